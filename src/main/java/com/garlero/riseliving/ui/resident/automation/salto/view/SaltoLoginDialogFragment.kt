/*
 * Runs the Salto mobile-key login dialog through a SaltoViewModel scoped to the host activity, so
 * other screens using that ViewModel see its signals. On view creation it posts that the dialog is
 * open, shows the stored Salto email in the email hint, and wires the login, resend-verification
 * and cancel controls. A login sends the stored email, typed password, endpoint ID and the
 * SaltoHelper public key. A reply carrying mkey data updates the dataManager flags, stores the
 * data, signals success and closes the dialog. Any other reply shows its message on the password
 * field. onDestroy hides the progress dialog and cancels any pending request.
 */
package com.garlero.riseliving.ui.resident.automation.salto.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.mobilekey.salto.SaltoLoginRequest
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.ui.resident.automation.salto.SaltoHelper
import com.garlero.riseliving.ui.resident.automation.salto.viewModel.SaltoViewModel

class SaltoLoginDialogFragment : BaseDialogFragment() {
    /**
     * Stays null when there is no activity, and every ViewModel call below then becomes a no-op
     * through the safe calls.
     */
    private var saltoViewModel: SaltoViewModel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.salto_login_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.let {
            saltoViewModel = ViewModelProvider(it)[SaltoViewModel::class.java]
        }

        // postValue delivers later on the main thread, so observers learn the dialog is open after
        // this method returns.
        saltoViewModel?.observeOnLoginDialog()?.postValue(true)

        val saltoUserEmail = dataManager.saltoUserEmailId
        if (saltoUserEmail != null) {
            requireView().findViewById<TextInputEditText>(R.id.etEmail)?.apply {
                // Only the hint carries the email, and the request below takes the stored email
                // rather than anything typed into this field.
                hint = "${resources.getString(R.string.common_email)} : $saltoUserEmail"
            }
        }

        requireView().findViewById<Button>(R.id.btnLogin)?.setOnClickListener {
            requireView().findViewById<TextInputLayout?>(R.id.passwordWrapper)?.apply {
                error = null
            }
            // An empty or missing password sends nothing and shows no error, because the error was
            // just cleared.
            if (!requireView().findViewById<TextInputEditText?>(R.id.etPassword)?.text.isNullOrEmpty()) {
                context?.let {
                    showDialog()
                    hideKeyboard(it, requireView().findViewById(R.id.etPassword))

                    val loginRequest = SaltoLoginRequest().apply {
                        userEmail = dataManager.saltoUserEmailId
                        password = requireView().findViewById<TextInputEditText?>(R.id.etPassword)?.text?.toString()
                        endpointId = dataManager.endPointID
                        saltoSDKPublicKey = SaltoHelper.getInstance(it).getSaltoPublicKey()
                    }

                    // The observer is bound to the view lifecycle, so replies that arrive after
                    // the view is destroyed are not delivered here.
                    saltoViewModel?.observeOnUserLogin(loginRequest)?.observe(viewLifecycleOwner) { loginResponse ->
                        hideDialog()
                        // Success depends only on non-empty saltoMkeyData, whatever msg says. A
                        // null reply takes the else branch and sets the error to null.
                        if (!loginResponse?.saltoMkeyData.isNullOrEmpty()) {
                            dataManager.isSaltoLoginRequired = false
                            dataManager.isSaltoUserLoggedIn = true
                            dataManager.isSaltoUserRegistered = true
                            SaltoHelper.getInstance(it).resetSaltoMkeyData(loginResponse?.saltoMkeyData)
                            // setValue notifies observers synchronously, before dismiss runs.
                            saltoViewModel?.observeOnLoginSuccess()?.setValue(true)
                            dismiss()
                        } else {
                            requireView().findViewById<TextInputLayout?>(R.id.passwordWrapper)?.apply {
                                error = loginResponse?.msg
                            }
                        }
                    }
                }
            }
        }

        requireView().findViewById<TextView>(R.id.tvResend)?.setOnClickListener {
            context?.let { context ->
                showDialog()

                saltoViewModel?.observeOnResendVerification()?.observe(viewLifecycleOwner) {
                    hideDialog()

                    // Text is msg if non-empty, else errorMessage, else the generic string. For
                    // example, msg "" with errorMessage null shows the generic error.
                    Toast.makeText(
                        context, (
                                (if (!it?.msg.isNullOrEmpty()) it?.msg else it?.errorMessage)
                                    ?: context.resources.getString(R.string.common_unexpected_error)), Toast.LENGTH_SHORT
                    ).show()

                }
            }
        }

        requireView().findViewById<ImageView>(R.id.ivCancel)?.apply {
            setOnClickListener {
                dismiss()
            }
        }
        // When the email-exists flag is set, the resend-verification row is hidden.
        if (dataManager.isSaltoEmailExist) {
            requireView().findViewById<LinearLayout?>(R.id.llResendVerification)?.gone()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        hideDialog()
        // Cancels any login or resend request still in flight once the fragment is gone.
        saltoViewModel?.cancelRequest()
    }
}
