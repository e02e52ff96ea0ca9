/*
 * Checks the typed email locally, then posts it as a ForgotPasswordRequest through
 * ApiHelper.enqueueWithRetry. The Send button is disabled while the request is out and is enabled
 * again in both callbacks, so one tap starts at most one request. A success text goes into
 * tvResult, and every failure is shown as an alert dialog.
 */
package com.garlero.riseliving.ui.common.forgotPassword

import android.os.Bundle
import android.util.Patterns

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.ForgotPasswordRequest
import com.garlero.riseliving.models.staff.ForgotPasswordResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivityWithBackground

import kotlinx.android.synthetic.main.activity_forgot_password.*

import retrofit2.Call

/**
 * Sends a password reset for the email given (the login screen passes what was typed there).
 */
class ForgotPasswordActivity : BaseActivityWithBackground() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        // Filled from the "email" extra; when the extra is missing the field stays empty.
        etEmail.setText(intent.getStringExtra("email"))
        ivBack.setOnClickListener { onBackPressed() }
        btnSend.setOnClickListener { sendRequest() }
    }

    private fun sendRequest() {
        val email = etEmail.text.toString().trim()
        // The address is trimmed first, so surrounding spaces do not fail the check. An invalid
        // address shows the validator alert, and no request is sent.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showDialogAlert(getString(R.string.common_field_validator), getString(R.string.common_alert))
            return
        }
        if (!checkConnection()) return
        // Disabled only after both checks pass, so a rejected address never leaves the button
        // disabled.
        btnSend.isEnabled = false
        val request = ForgotPasswordRequest().apply { this.email = email }
        ApiHelper.enqueueWithRetry(App.appComponent.serverAPI.forgotPassword(request), object : OnCallbackListener<ForgotPasswordResponse> {
            override fun onResponse(response: ForgotPasswordResponse?) {
                btnSend.isEnabled = true
                // Only code 200 counts as success; an empty server message falls back to the
                // default sent text.
                if (response?.code == 200) {
                    tvResult.text = response.message.ifEmpty { getString(R.string.forgot_password_sent) }
                } else {
                    // A null response, or any code other than 200, shows the server's message, or
                    // the generic text when there is none.
                    showDialogAlert(response?.message ?: getString(R.string.something_went_wrong), getString(R.string.common_alert))
                }
            }

            // isRetryOption is ignored; the error's msg, or the generic text, is shown.
            override fun onFailure(call: Call<ForgotPasswordResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                btnSend.isEnabled = true
                showDialogAlert(errorModel?.msg ?: getString(R.string.something_went_wrong), getString(R.string.common_alert))
            }
        })
    }
}
