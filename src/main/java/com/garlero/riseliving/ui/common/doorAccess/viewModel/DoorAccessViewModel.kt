/*
 * Two request methods each return a new LiveData that receives one value from the API callback:
 * the response on success, or an empty response with errorMessage set on failure. The other four
 * LiveData fields live as long as the view model and are handed out as mutable objects, so whoever
 * holds them can both set values and observe. getDoorAccessList is the one the host activity sets.
 */
package com.garlero.riseliving.ui.common.doorAccess.viewModel

import androidx.lifecycle.MutableLiveData

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconAccessResponse
import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconItem
import com.garlero.riseliving.models.resident.iBeacon.OpenAuthenticatedDoorResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.util.data.DataManager

import androidx.lifecycle.ViewModel

import retrofit2.Call

/**
 * The door access screen's state, shared by the fragments of one activity: the backend's door
 * list, the opening of a door through the backend, and the signals the host posts (load the
 * doors, Bluetooth and location on or off, the booking's date holding).
 */
class DoorAccessViewModel : ViewModel() {

    private val doorBeaconList = MutableLiveData<List<DoorBeaconItem>>()
    private val doorAccessList = MutableLiveData<Boolean>()
    private val bluetoothAndLocation = MutableLiveData<Boolean>()
    private val bookingDate = MutableLiveData<Boolean>()

    fun observeOnDoorBeaconList(): MutableLiveData<List<DoorBeaconItem>> = doorBeaconList

    /** A value posted here asks the screen to load its doors. */
    fun getDoorAccessList(): MutableLiveData<Boolean> = doorAccessList

    fun observeOnBluetoothAndLocation(): MutableLiveData<Boolean> = bluetoothAndLocation

    fun observeOnBookingDate(): MutableLiveData<Boolean> = bookingDate

    /** The doors the backend lets this user open; a failure comes back as errorMessage. */
    @Suppress("UNUSED_PARAMETER")
    fun getDoorAccessData(doorAccessType: String, dataManager: DataManager): MutableLiveData<DoorBeaconAccessResponse> {
        // A new LiveData per call keeps the answers to separate requests apart; the caller must
        // observe it to get the result.
        val result = MutableLiveData<DoorBeaconAccessResponse>()
        ApiHelper.enqueueWithRetry(App.appComponent.serverAPI.getDoorsAccessList(), object : OnCallbackListener<DoorBeaconAccessResponse> {
            override fun onResponse(response: DoorBeaconAccessResponse?) {
                // A null body becomes an empty response, so observers always get a non-null value.
                result.postValue(response ?: DoorBeaconAccessResponse())
            }

            override fun onFailure(call: Call<DoorBeaconAccessResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                // errorModel's msg is used when present; otherwise the generic unexpected-error
                // string is used.
                result.postValue(DoorBeaconAccessResponse().apply { errorMessage = errorModel?.msg ?: App.context.getString(R.string.common_unexpected_error) })
            }
        })
        return result
    }

    /**
     * Opens the door through the backend; the answer carries the door's id so the screen can reset
     * that door's row when the backend refuses.
     */
    @Suppress("UNUSED_PARAMETER")
    fun openDoorAccess(isNfc: Boolean, reservationId: String?, doorId: String): MutableLiveData<OpenAuthenticatedDoorResponse> {
        val result = MutableLiveData<OpenAuthenticatedDoorResponse>()
        ApiHelper.enqueueWithRetry(App.appComponent.serverAPI.openAuthenticatedDoor(doorId, isNfc), object : OnCallbackListener<OpenAuthenticatedDoorResponse> {
            override fun onResponse(response: OpenAuthenticatedDoorResponse?) {
                // The requested doorId is written onto the response in both outcomes, so the
                // answer names its door even when the body is null or the call fails.
                result.postValue((response ?: OpenAuthenticatedDoorResponse()).apply { this.doorId = doorId })
            }

            override fun onFailure(call: Call<OpenAuthenticatedDoorResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                result.postValue(OpenAuthenticatedDoorResponse().apply {
                    this.doorId = doorId
                    // Same fallback as in getDoorAccessData: the server's msg when present,
                    // otherwise the generic unexpected-error string.
                    errorMessage = errorModel?.msg ?: App.context.getString(R.string.common_unexpected_error)
                })
            }
        })
        // The LiveData is returned before the call finishes; postValue fills it later, from
        // whatever thread runs the callback.
        return result
    }
}
