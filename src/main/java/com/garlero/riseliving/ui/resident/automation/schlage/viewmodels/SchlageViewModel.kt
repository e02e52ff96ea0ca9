/*
 * Holds the shared LiveData for the Schlage door screens and forwards network calls to
 * SchlageRepository. Screens exchange values directly through its public fields: for example, the
 * nearby fragment posts its door count to mutableSchlage. The observeOn getters hand out those
 * same field instances. Each fetch method swaps its field for the LiveData that the repository
 * returns and passes that instance back. Observers therefore have to attach to the instance
 * returned by each call.
 */
package com.garlero.riseliving.ui.resident.automation.schlage.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.ui.resident.automation.schlage.model.CredentialsResponse
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageConfigInfoResponse
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageDevice
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageDeviceResponse
import com.garlero.riseliving.ui.resident.automation.schlage.model.UnlockDeviceResponse
import com.garlero.riseliving.ui.resident.automation.schlage.repository.SchlageRepository

class SchlageViewModel(
    private val schlageRepository: SchlageRepository
) : ViewModel() {
    /**
     * The door count that SchlageStaffNearbyDoorFragment posts after receiving a non-empty nearby
     * list.
     */
    var mutableSchlage = MutableLiveData<Int>()
    var mutableSchlageStateLiveData = MutableLiveData<String>()
    var schlageDoorListLiveData = MutableLiveData<Int>()
    var schlageDoorListNearbyLiveData = MutableLiveData<ArrayList<SchlageDevice>>()
    var schlageDoorListOnlineLiveData = MutableLiveData<ArrayList<SchlageDevice>>()
    var configInfoLiveData = MutableLiveData<SchlageConfigInfoResponse>()
    var credentialsResponseLiveData = MutableLiveData<CredentialsResponse>()
    var schlageDeviceResponseLiveData = MutableLiveData<SchlageDeviceResponse>()
    var schlageReaderDeviceResponseLiveData = MutableLiveData<SchlageDeviceResponse>()
    var unlockDeviceResponseLiveData = MutableLiveData<UnlockDeviceResponse>()
    var mutableFilterLiveData = MutableLiveData<String>()
    var schlageStaffSdkOperationUpdateLiveData = MutableLiveData<Boolean>()

    /**
     * The getters return the field itself, so callers can both observe it and post to it.
     */
    fun observeOnSchlageState(): MutableLiveData<String> {
        return mutableSchlageStateLiveData
    }

    fun observeOnSchlageDoorList(): MutableLiveData<Int> {
        return schlageDoorListLiveData
    }

    fun observeOnSchlageDoorListNearby(): MutableLiveData<ArrayList<SchlageDevice>> {
        return schlageDoorListNearbyLiveData
    }

    fun observeOnSchlageDoorListOnline(): MutableLiveData<ArrayList<SchlageDevice>> {
        return schlageDoorListOnlineLiveData
    }

    fun getSchlageConfigInfo(): MutableLiveData<SchlageConfigInfoResponse> {
        // Each call replaces configInfoLiveData, so observers of an earlier instance get no
        // results from later calls.
        configInfoLiveData = schlageRepository.getConfigInfo()
        return configInfoLiveData
    }

    fun generateCredentials(): MutableLiveData<CredentialsResponse> {
        credentialsResponseLiveData = schlageRepository.generateCredentials()
        return credentialsResponseLiveData
    }

    fun fetchDeviceList(): MutableLiveData<SchlageDeviceResponse> {
        schlageDeviceResponseLiveData = schlageRepository.fetchDeviceList()
        return schlageDeviceResponseLiveData
    }

    /**
     * position is passed through to the repository unchanged along with the device id.
     */
    fun unlockSchlageDevice(deviceId: String, position: Int): MutableLiveData<UnlockDeviceResponse> {
        unlockDeviceResponseLiveData = schlageRepository.unlockSchlageDevice(deviceId, position)
        return unlockDeviceResponseLiveData
    }

    /**
     * Calls the same repository method as the reader variant below with true as the second
     * argument. The result goes into schlageDeviceResponseLiveData, the same field used by
     * fetchDeviceList(), so the latest of these calls decides what that field holds.
     */
    fun fetchStaffSchlageDeviceList(
        fetchUnitLockOnly: Boolean?,
        page: Int?,
        searchTerm: String? = null,
    ): MutableLiveData<SchlageDeviceResponse> {
        schlageDeviceResponseLiveData = schlageRepository.fetchDeviceList(
            fetchUnitLockOnly, true, page, searchTerm)
        return schlageDeviceResponseLiveData
    }

    /**
     * Passes false instead of true and stores the result in a separate field, so reader results do
     * not overwrite the responses above.
     */
    fun fetchStaffSchlageReaderDeviceList(
        fetchUnitLockOnly: Boolean?,
        page: Int?,
        searchTerm: String? = null,
    ): MutableLiveData<SchlageDeviceResponse> {
        schlageReaderDeviceResponseLiveData = schlageRepository.fetchDeviceList(
            fetchUnitLockOnly, false, page, searchTerm)
        return schlageReaderDeviceResponseLiveData
    }

    fun observeOnDeviceFilter(): MutableLiveData<String> {
        return mutableFilterLiveData
    }

    fun observeOnStaffSchlageSdkOperation(): MutableLiveData<Boolean> {
        return schlageStaffSdkOperationUpdateLiveData
    }

    /**
     * tag identifies which repository request to cancel.
     */
    fun cancelRequest(tag: String) {
        schlageRepository.cancelOngoingRequest(tag)
    }

    fun resetPreviousInstances() {
        // Swapping in a fresh instance detaches everyone who observed the old one through
        // observeOnDeviceFilter. The new instance also holds no value, so observers attached later
        // do not receive the last filter.
        mutableFilterLiveData = MutableLiveData<String>()
    }
}
