/*
 * Change-password screen: as the user types, it passes the new and confirm fields to
 * ChangePasswordViewModel, which posts per-rule results that restyle the criteria labels and
 * toggle the mismatch error. Tapping save builds a ChangePasswordRequest from the three fields and
 * asks the view model to save. savePasswordEvent then drives a progress indicator, an alert on
 * failure, or a snackbar that navigates back when dismissed. Listeners and observers are wired in
 * onViewCreated, after binding is inflated in onCreateView, and observers follow
 * viewLifecycleOwner.
 */
package com.garlero.riseliving.ui.common.changePassword

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentChangePasswordBinding
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.staff.ChangePasswordRequest
import com.garlero.riseliving.setBackgroundResourceForPasswordCriteria
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.utils.views.SnackbarUtil
import com.garlero.riseliving.visible

class ChangePasswordFragment : BaseFragment(), View.OnClickListener {

    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentChangePasswordBinding
    /**
     * Scoped to this fragment by viewModels(), so it survives configuration changes and is cleared
     * when the fragment is destroyed.
     */
    private val viewModel: ChangePasswordViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentChangePasswordBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setOnTextChangeListeners()
        setOnClickListeners()
        observeLivedata()
    }


    override fun onResume() {
        super.onResume()
        // The analytics screen name depends on whether the signed-in user is a resident or staff.
        if (dataManager.isResident()){
            sendFirebaseAnalyticsScreenView(analyticsNames.residentMyProfileChangePassword)
        }else{
            sendFirebaseAnalyticsScreenView(analyticsNames.staffMyProfileChangePassword)
        }
    }

    private fun setOnTextChangeListeners() {
        binding.etNewPassword.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                viewModel.verifyNewPassword(charSequence.toString())
                // The mismatch check only re-runs once the confirm field has text, so typing the
                // first password does not raise a mismatch against an empty confirm field.
                if (binding.etConfirmNewPassword.text.toString().isNotEmpty()) {
                    viewModel.validatePassword(charSequence.toString(), binding.etConfirmNewPassword.text.toString())
                }
                // The criteria panel appears on the first keystroke and stays shown; nothing here
                // hides it again.
                if (binding.clPasswordCriteria.isVisible().not()) {
                    binding.clPasswordCriteria.visible()
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {

            }
        })

        binding.etConfirmNewPassword.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                // Always compares against the current new-password text, so edits in either field
                // keep the match state current.
                viewModel.validatePassword(binding.etNewPassword.text.toString(), charSequence.toString())
            }

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {

            }
        })
    }

    private fun setOnClickListeners() {
        binding.ivBack.setOnClickListener(this)
        binding.tvSavePassword.setOnClickListener(this)
    }

    private fun observeLivedata() {
        // Each criteria observer passes the view model's value to
        // setBackgroundResourceForPasswordCriteria to restyle its label.
        viewModel.eightCharactersEvent.observe(viewLifecycleOwner) {
            binding.tvEightCharacters.setBackgroundResourceForPasswordCriteria(it)
        }

        viewModel.specialCharEvent.observe(viewLifecycleOwner) {
            binding.tvOneSpecial.setBackgroundResourceForPasswordCriteria(it)
        }

        viewModel.numericEvent.observe(viewLifecycleOwner) {
            binding.tvOneNumeric.setBackgroundResourceForPasswordCriteria(it)
        }

        viewModel.upperCaseEvent.observe(viewLifecycleOwner) {
            binding.tvOneUpperCase.setBackgroundResourceForPasswordCriteria(it)
        }

        viewModel.lowerCaseEvent.observe(viewLifecycleOwner) {
            binding.tvOneLowercase.setBackgroundResourceForPasswordCriteria(it)
        }

        // Loading shows progress; Failure hides it and shows the exception message, or a generic
        // string when the message is null; Success hides it and shows the returned message.
        viewModel.savePasswordEvent.observe(viewLifecycleOwner) { result ->
            if (result is Result.Failure) {
                hideProgress()
                showDialogAlert(result.exception.message ?: context?.resources?.getString(R.string.something_went_wrong), "")
            }
            else if (result == Result.Loading) showProgress(getString(R.string.updating_password_wait))
            else if (result is Result.Success) {
                hideProgress()
                view?.let {
                    context?.let { context->
                    SnackbarUtil.displaySnackbarShortWithListener(context, it, result.data.message.toString(), object : SnackbarUtil.OnSnackbarDismissListener{
                        override fun onSnackbarDismissed() {
                            // Navigates back after the snackbar closes unless the activity is
                            // finishing; when activity is null the ?. call does nothing.
                            if (activity == null || !activity?.isFinishing!!) activity?.onBackPressed()
                        }})
                    }
                }
            }
        }

        viewModel.snackBarEvent.observe(viewLifecycleOwner){
            displayError(it)
        }
        viewModel.confirmPasswordEvent.observe(viewLifecycleOwner){
            // The mismatch error view is found by id on the root view rather than through binding;
            // the boolean shows or hides it.
            requireView().findViewById<View>(R.id.tvConfirmNewPasswordError).setVisible(it)
        }

    }

    override fun onClick(view: View?) {
        when (view?.id) {
            binding.ivBack.id -> {
                activity?.onBackPressed()
            }
            binding.tvSavePassword.id -> {
                // Hides the keyboard before the request is built and sent.
                hideKeyboard(getView())
                val changePasswordRequest = ChangePasswordRequest()
                changePasswordRequest.currentPassword = binding.etCurrentPassword.text.toString()
                changePasswordRequest.password = binding.etNewPassword.text.toString()
                changePasswordRequest.confirmPassword = binding.etConfirmNewPassword.text.toString()
                // The request is sent whatever the criteria results show; only checkConnection
                // gates it, and when it returns false nothing is sent.
                if (checkConnection(context)) viewModel.savePassword(changePasswordRequest)
            }
        }
    }

    companion object {
        /**
         * Attaches the given bundle as the fragment's arguments.
         */
        fun newInstance(bundle: Bundle) = ChangePasswordFragment().apply { arguments = bundle }
    }

    override fun onStop() {
        super.onStop()
        // Hides the keyboard whenever the fragment stops, such as when leaving the screen or going
        // to the background.
        hideKeyboard(getView())
    }
}
