/*
 * Holds the user profile screen's state as LiveData streams that a UI observes, and runs
 * repository calls in viewModelScope. Network actions publish Loading first and then the
 * repository's Result, or Failure if the call throws. Navigation, snackbar and screenshot events
 * go through their own streams. The activity, snackbar and screenshot streams are set and then
 * reset at once, so a late observer sees only the reset value.
 */
package com.garlero.riseliving.ui.common.userProfile

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.GetQRCodeResponse
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.ScreenshotState
import com.garlero.riseliving.models.common.UserProfileMaster
import com.garlero.riseliving.models.resident.common.GenerateAddPinCodeResponse
import com.garlero.riseliving.models.resident.common.GetProfileInfoResponse
import com.garlero.riseliving.models.staff.LogOutResponse
import com.garlero.riseliving.utils.BaseUtil
import kotlinx.coroutines.launch

class UserProfileViewModel (val app: Application, val repo : IUserProfileRepository): AndroidViewModel(app) {

    private val _qrCodeEvent = MutableLiveData<Result<GetQRCodeResponse>>()
    val qrCodeEvent: LiveData<Result<GetQRCodeResponse>> get() = _qrCodeEvent

    private val _userProfileEvent = MutableLiveData<UserProfileMaster>()
    val  userProfileEvent: LiveData<UserProfileMaster> get() = _userProfileEvent

    private val _generatePinCodeEvent = MutableLiveData<Result<GenerateAddPinCodeResponse>>()
    val generatePinCodeEvent: LiveData<Result<GenerateAddPinCodeResponse>> get() = _generatePinCodeEvent

    private val _openScreenEvent = MutableLiveData<Int>()
    val openScreenEvent: LiveData<Int> get() = _openScreenEvent

    private val _openActivity = MutableLiveData<String>()
    val openActivityEvent: LiveData<String> get() = _openActivity

    private val _logOutEvent = MutableLiveData<Result<LogOutResponse>>()
    val logOutEvent: LiveData<Result<LogOutResponse>> get() = _logOutEvent

    private val _showSnackBar = MutableLiveData<String>()
    val snackBarEvent : LiveData<String> get() = _showSnackBar

    private val _getProfileEvent = MutableLiveData<Result<GetProfileInfoResponse>>()
    val profileInfoEvent: LiveData<Result<GetProfileInfoResponse>> get() = _getProfileEvent

    private val _security = MutableLiveData<ScreenshotState>()
    val screenshotEvent: LiveData<ScreenshotState> get() = _security

    fun homeCheckApi() {
        // Runs the repository check without publishing anything, so no observer learns its
        // outcome.
        viewModelScope.launch { repo.homeCheckApi() }
    }

    fun openScreen(fragmentId: Int) {
        // Unlike the activity and screenshot events, this value is never reset, so an observer
        // that re-subscribes gets the last fragment id again.
        _openScreenEvent.value = fragmentId
    }

    fun getQrCode() {
        viewModelScope.launch {
            try {
                // Loading goes out before the suspending call, so observers can show progress
                // while getQRCode runs.
                _qrCodeEvent.value = Result.Loading
                _qrCodeEvent.value = repo.getQRCode()
            } catch (e: Exception) {
                _qrCodeEvent.value = Result.Failure(e)
            }
        }
    }

    // The event is cleared right after being emitted so it is handled only once
    fun startActivity(name: String) {
        try {
            _openActivity.value = name
        } finally {
            // An active observer gets the name and then the empty string, and must skip the empty
            // one.
            _openActivity.value = ""
        }
    }

    fun logout() {
        viewModelScope.launch {
            try {
                // When offline, neither Loading nor a result is emitted; only the snackbar message
                // is shown.
                if (BaseUtil.checkConnection(app)) {
                    _logOutEvent.value = Result.Loading
                    _logOutEvent.value = repo.logoutUser()
                } else {
                    _showSnackBar.value = app.getString(R.string.common_enable_internet)
                }
            } catch (e: Exception) {
                _logOutEvent.value = Result.Failure(e)
            } finally {
                // Runs on every path, including success and failure, so the snackbar stream always
                // ends on the empty string.
                _showSnackBar.value = ""
            }
        }
    }

    fun resetPinCode() {
        viewModelScope.launch {
            try {
                _generatePinCodeEvent.value = Result.Loading
                // A throw from generatePinCode is caught below and replaces Loading with Failure.
                _generatePinCodeEvent.value = repo.generatePinCode()
            } catch (e: Exception) {
                _generatePinCodeEvent.value = Result.Failure(e)
            }
        }
    }

    fun fetchProfileInfo() {
        viewModelScope.launch {
            try {
                // No Loading is published here, unlike the other fetches, so observers see only
                // the final Result or Failure.
                _getProfileEvent.value = repo.getProfileInfo()
            } catch (e: Exception) {
                _getProfileEvent.value = Result.Failure(e)
            }
        }
    }

    fun enableScreenshot() {
        try {
            _security.value = ScreenshotState.Enabled
        }finally {
            // Observers get Enabled and then Idle, so only an active observer sees the Enabled
            // state.
            _security.value = ScreenshotState.Idle
        }
    }
}
