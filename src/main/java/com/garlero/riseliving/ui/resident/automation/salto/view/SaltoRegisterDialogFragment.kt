/*
 * Runs the Salto user registration dialog, prefilled with the app user's email and sharing the
 * activity-scoped SaltoViewModel. Register sends the field's email as a create-user request. A
 * reply with no errorMessage shows its msg and records registration state in dataManager. It also
 * stores the email that the login dialog later sends, and posts registration success. Otherwise
 * the errorMessage appears on the email field. This code closes the dialog only through the cancel
 * icon.
 */
package com.garlero.riseliving.ui.resident.automation.salto.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.mobilekey.salto.SaltoCreateUserRequest
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.ui.resident.automation.salto.viewModel.SaltoViewModel

class SaltoRegisterDialogFragment : BaseDialogFragment() {
    private var saltoViewModel: SaltoViewModel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.salto_register_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            saltoViewModel = ViewModelProvider(it)[SaltoViewModel::class.java]
        }
        // Fills the field only when a user email is stored, and the user may still edit it before
        // registering.
        dataManager.userEmail?.let { email ->
            requireView().findViewById<TextInputEditText>(R.id.etEmail)?.apply {
                setText(email)
            }
        }
        requireView().findViewById<Button>(R.id.btnRegister)?.setOnClickListener {
            requireView().findViewById<TextInputLayout?>(R.id.emailWrapper)?.apply {
                error = null
            }
            // A blank email sends nothing and shows no error, because the error was cleared just
            // above.
            if (!requireView().findViewById<TextInputEditText?>(R.id.etEmail)?.text.isNullOrEmpty()) {
                context?.let {
                    showDialog()
                    hideKeyboard(it, requireView().findViewById(R.id.etEmail))
                    val createUserRequest = SaltoCreateUserRequest().apply {
                        userEmail = requireView().findViewById<TextInputEditText?>(R.id.etEmail)?.text?.toString()
                    }
                    saltoViewModel?.observeOnUserRegistration(createUserRequest)?.observe(viewLifecycleOwner) { createUsersResponse ->
                        hideDialog()
                        // Success means errorMessage is null or empty, even when msg is also
                        // empty.
                        if (createUsersResponse?.errorMessage.isNullOrEmpty()) {
                            Toast.makeText(
                                it,
                                createUsersResponse?.msg,
                                Toast.LENGTH_SHORT
                            ).show()
                            // action decides two opposite flags. With a null or empty action,
                            // registered is true and email-exists is false. With action "X",
                            // registered is false and email-exists is true.
                            dataManager.isSaltoUserRegistered = createUsersResponse?.action.isNullOrEmpty()
                            dataManager.isSaltoUserEmailExist = !(createUsersResponse?.action.isNullOrEmpty())
                            // Login is always marked as required after any successful registration
                            // reply.
                            dataManager.isSaltoLoginRequired = true
                            // Saves the email actually sent, which the login dialog reads for its
                            // hint and request.
                            dataManager.saltoUserEmailId = createUserRequest.userEmail
                            saltoViewModel?.observeOnRegistrationSuccess()?.setValue(true)
                        } else {
                            requireView().findViewById<TextInputLayout?>(R.id.emailWrapper)?.apply {
                                error = createUsersResponse?.errorMessage
                            }
                        }
                    }
                }
            }
        }

        requireView().findViewById<ImageView?>(R.id.ivCancel)?.apply {
            setOnClickListener {
                dismiss()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        hideDialog()
        // Cancels a registration request still pending when the fragment is destroyed.
        saltoViewModel?.cancelRequest()
    }
}
