/*
 * Exposes the shared repository calls to the UI through LiveData, launching each one in
 * viewModelScope so the work is cancelled when the view model is cleared. Home-check results go to
 * homeCheckEvent and QR code results go to qrCodeEvent, while the pin code reset publishes
 * nothing. userSelectedLocale is plain mutable state kept here for callers.
 */
package com.garlero.riseliving.ui.common.shared

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.models.common.GetQRCodeResponse
import com.garlero.riseliving.models.common.LanguageMaster
import com.garlero.riseliving.models.common.Result
import kotlinx.coroutines.launch

class SharedViewModel(val repo: SharedRepository) : ViewModel() {

    private var mHomeCheckEvent = MutableLiveData<Boolean>()
    val homeCheckEvent: LiveData<Boolean>
        get() = mHomeCheckEvent

    private var mQrCodeEvent = MutableLiveData<Result<GetQRCodeResponse>>()
    val qrCodeEvent: LiveData<Result<GetQRCodeResponse>>
        get() = mQrCodeEvent

    var userSelectedLocale: LanguageMaster? = null

    fun homeCheckApi() {
        viewModelScope.launch {
            try {
                // Active observers get the check result first, then false from the finally block.
                mHomeCheckEvent.value = repo.homeCheckApi()
            } catch (e: Exception) {
                mHomeCheckEvent.value = false
            } finally {
                // Reset once it has been delivered; with no active observer the result waits for
                // one instead.
                if (mHomeCheckEvent.hasActiveObservers()) mHomeCheckEvent.value = false
            }
        }
    }

    /**
     * Posts no event, so the UI cannot tell whether the reset succeeded.
     */
    fun resetPinCode() {
        viewModelScope.launch {
            try {
                repo.resetPinCode()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Failures normally arrive as Result.Failure from the repository. If an exception still
     * escapes, nothing is posted and observers keep the last value.
     */
    fun getQrCode() {
        viewModelScope.launch {
            try {
                mQrCodeEvent.value = repo.getQRCode()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
