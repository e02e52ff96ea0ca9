/*
 * Runs the settings upload in viewModelScope and reports it through updateSettingsEvent. Observers
 * first see Loading, then the Result returned by the repository. userProfileEvent is exposed
 * read-only, but nothing in this class posts to it.
 */
package com.garlero.riseliving.ui.common.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.UserProfileMaster
import com.garlero.riseliving.models.resident.common.UpdateUserProfileRequest
import com.garlero.riseliving.models.resident.common.UpdateUserProfileResponse

import kotlinx.coroutines.launch

class SettingsViewModel(val repo: ISettingsRepository) : ViewModel() {

    private var mutableUpdateSettingsEvent = MutableLiveData<Result<UpdateUserProfileResponse>>()
    val updateSettingsEvent: LiveData<Result<UpdateUserProfileResponse>>
        get() = mutableUpdateSettingsEvent

    private var mutableUserProfileEvent = MutableLiveData<UserProfileMaster>()
    val userProfileEvent: LiveData<UserProfileMaster>
        get() = mutableUserProfileEvent

    fun uploadSettingsToServer(updateUserProfileRequest: UpdateUserProfileRequest) {
        viewModelScope.launch {
            try {
                // Loading is set before the suspend call, so observers see it before the upload's
                // outcome arrives.
                mutableUpdateSettingsEvent.value = Result.Loading
                mutableUpdateSettingsEvent.value = repo.uploadSettingsToServer(updateUserProfileRequest)
            } catch (e: Exception) {
                // This only catches exceptions that escape the repository instead of being
                // returned as a Failure, and it wraps the exception as is.
                mutableUpdateSettingsEvent.value = Result.Failure(e)
            }
        }
    }
}
