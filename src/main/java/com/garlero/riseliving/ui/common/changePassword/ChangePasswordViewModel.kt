/*
 * Backs the change-password screen through LiveData streams. As the user types, verifyNewPassword
 * pushes five rule flags and validatePassword flags a mismatch between the new and confirm fields.
 * savePassword first checks the request locally, then calls the repository, emitting Loading
 * followed by the repository's Result on savePasswordEvent. Validation messages go out on
 * snackBarEvent, and every save attempt ends by setting that stream to an empty string.
 */
package com.garlero.riseliving.ui.common.changePassword

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.garlero.riseliving.R
import com.garlero.riseliving.containNumbers
import com.garlero.riseliving.containLowerCaseCharacters
import com.garlero.riseliving.containSpecialCharacters
import com.garlero.riseliving.containUpperCaseCharacters
import com.garlero.riseliving.fulfillsCriteria
import com.garlero.riseliving.hasEightCharacters
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.staff.ChangePasswordRequest
import com.garlero.riseliving.models.staff.ChangePasswordResponse

import kotlinx.coroutines.launch

class ChangePasswordViewModel(
    val context: Application,
    val repo: IChangePasswordRepository
) : AndroidViewModel(context) {

    private var mutableSpecialCharEvent = MutableLiveData<Boolean>()
    val specialCharEvent: LiveData<Boolean> get() = mutableSpecialCharEvent

    private var mutableNumericEvent = MutableLiveData<Boolean>()
    val numericEvent: LiveData<Boolean> get() = mutableNumericEvent

    private var mutable8CharactersEvent = MutableLiveData<Boolean>()
    val eightCharactersEvent: LiveData<Boolean> get() = mutable8CharactersEvent

    private var mutableLowerCaseEvent = MutableLiveData<Boolean>()
    val lowerCaseEvent: LiveData<Boolean> get() = mutableLowerCaseEvent

    private var mutableUpperCaseEvent = MutableLiveData<Boolean>()
    val upperCaseEvent: LiveData<Boolean> get() = mutableUpperCaseEvent


    private var mutableSnackBarEvent = MutableLiveData<String>()
    val snackBarEvent: LiveData<String> get() = mutableSnackBarEvent

    private var mutableSavePasswordEvent = MutableLiveData<Result<ChangePasswordResponse>>()
    val savePasswordEvent: LiveData<Result<ChangePasswordResponse>> get() = mutableSavePasswordEvent


    private var mutableConfirmPasswordEvent = MutableLiveData<Boolean>()
    val confirmPasswordEvent: LiveData<Boolean> get() = mutableConfirmPasswordEvent

    /**
     * All five flags are recomputed from the whole string on each call, so observers always
     * reflect the latest text.
     */
    fun verifyNewPassword(password: String) {
        mutable8CharactersEvent.value = password.hasEightCharacters()
        mutableNumericEvent.value = password.containNumbers()
        mutableSpecialCharEvent.value = password.containSpecialCharacters()
        mutableUpperCaseEvent.value = password.containUpperCaseCharacters()
        mutableLowerCaseEvent.value = password.containLowerCaseCharacters()
    }

    fun savePassword(saveRequest: ChangePasswordRequest) {
        // Setting .value inside the coroutine works because viewModelScope runs on the main
        // dispatcher. The job is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            try {
                // When validation fails, nothing is emitted on savePasswordEvent; only the
                // snackbar message is set.
                if (isValidPasswordDetails(saveRequest)) {
                    mutableSavePasswordEvent.value = Result.Loading
                    val response = repo.savePasswordToServer(saveRequest)
                    mutableSavePasswordEvent.value = response
                }
            } catch (exception: Exception) {
                // This catches anything thrown outside a repository Result, such as an exception
                // from isValidPasswordDetails.
                mutableSavePasswordEvent.value = Result.Failure(exception)
            } finally {
                // This runs on every path, so an empty string always follows any validation
                // message on snackBarEvent.
                mutableSnackBarEvent.value = ""
            }
        }
    }

    /**
     * The checks run in a fixed order and only the first failing one sets a message. For example,
     * an empty current password together with mismatched new passwords reports only the
     * current-password message.
     */
    fun isValidPasswordDetails(saveRequest: ChangePasswordRequest): Boolean {
        when {
            saveRequest.currentPassword.isNullOrEmpty() -> {
                mutableSnackBarEvent.value = context.getString(R.string.message_enter_current_password)
            }
            saveRequest.password.isNullOrEmpty() -> {
                mutableSnackBarEvent.value = context.getString(R.string.message_enter_new_password)
            }
            saveRequest.confirmPassword.isNullOrEmpty() -> {
                mutableSnackBarEvent.value = context.getString(R.string.message_confirm_new_password)
            }
            saveRequest.confirmPassword != saveRequest.password -> {
                mutableSnackBarEvent.value = context.getString(R.string.message_password_dont_match)
            }
            // By this branch password is non-empty, so toString yields the typed text.
            !saveRequest.password.toString().fulfillsCriteria() -> {
                mutableSnackBarEvent.value = context.getString(R.string.message_password_must_fulfill_criteria)
            }
            else -> return true
        }
        return false
    }

    fun validatePassword(newPassword: String, confirmNewPassword: String) {
        // True means the fields differ. For example, "abc" vs "abd" emits true, and two empty
        // strings emit false.
        mutableConfirmPasswordEvent.value = newPassword != confirmNewPassword
    }

}
