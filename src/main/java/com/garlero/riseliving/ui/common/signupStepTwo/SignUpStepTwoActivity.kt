/*
 * Validates the form locally, then sends one sign-up call built from the form and the propertyId
 * and unitId extras. On success it hands the email and password to LoginActivity for auto-login.
 * The sign-up button stays disabled while the call runs and is enabled again only on failure. When
 * the login screen returns, this screen closes only if a session is now active; otherwise it stays
 * open so the user can try again.
 */
package com.garlero.riseliving.ui.common.signupStepTwo

import android.content.Intent
import android.os.Bundle
import android.util.Patterns

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.APIResponse
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.user.SignUpRequest
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivityWithBackground
import com.garlero.riseliving.ui.common.login.LoginActivity

import kotlinx.android.synthetic.main.activity_sign_up_step_two.*

import org.json.JSONObject

import retrofit2.Call

/**
 * Second sign-up step: the person's name, email and password for the property and unit chosen in
 * step one. The new account is then signed in through the login screen's auto-login.
 */
class SignUpStepTwoActivity : BaseActivityWithBackground() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up_step_two)
        ivBack.setOnClickListener { onBackPressed() }
        btnSignUp.setOnClickListener { signUp() }
    }

    private fun signUp() {
        // The email is trimmed, but the password is sent as typed, spaces included.
        val email = etEmail.text.toString().trim()
        val password = etPassword.text.toString()
        // Every failure shows the same generic alert; for example, a two-letter password or an
        // email without an @ stops here.
        if (etFirstName.text.isNullOrBlank() || etLastName.text.isNullOrBlank()
            || !Patterns.EMAIL_ADDRESS.matcher(email).matches() || password.length < 3) {
            showDialogAlert(getString(R.string.common_field_validator), getString(R.string.common_alert))
            return
        }
        if (!checkConnection()) return
        // Disabled so that repeated taps send no second request.
        btnSignUp.isEnabled = false
        val request = SignUpRequest().apply {
            propertyId = intent.getStringExtra("propertyId")
            unitsId = intent.getStringExtra("unitId")
            firstname = etFirstName.text.toString().trim()
            lastname = etLastName.text.toString().trim()
            this.email = email
            this.password = password
        }
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.signUp(request), object : OnCallbackListener<APIResponse> {
            // Any answer delivered here, even a null body, counts as success and starts the login.
            override fun onResponse(response: APIResponse?) {
                val intentLogin = Intent(this@SignUpStepTwoActivity, LoginActivity::class.java)
                intentLogin.putExtra("email", email)
                intentLogin.putExtra("password", password)
                intentLogin.putExtra("is_autologin", true)
                startActivityForResult(intentLogin, 1022)
            }

            override fun onFailure(call: Call<APIResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                btnSignUp.isEnabled = true
                // errorResponse is read as a JSON object. Its "email" field, when present and
                // non-empty, is shown instead of the general message.
                val fieldError = errorModel?.errorResponse?.let { JSONObject(it).optString("email") }
                showDialogAlert(if (fieldError.isNullOrEmpty()) errorModel?.msg else fieldError, getString(R.string.common_alert))
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Step one and the welcome screen close in turn once the new session is active.
        if (dataManager.isActive()) {
            finish()
        }
    }
}
