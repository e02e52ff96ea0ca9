/*
 * Sends nearby-beacon sightings to the resident API, one call per sighting. Each call carries the
 * beacon's uuid, major and minor and the background flag in a parameter map. A success is only
 * logged; a failure hands the beacon back through the LiveData the caller supplies.
 */
package com.garlero.riseliving.ui.common.doorAccess.repository

import androidx.lifecycle.MutableLiveData

import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.doorAccess.ActiveBeacon
import com.garlero.riseliving.models.resident.iBeacon.AddNearIBeaconResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener

import retrofit2.Call

import timber.log.Timber

open class DoorAccessRepository {

    /**
     * Reports a beacon seen nearby to the server. When the report fails the beacon is posted to
     * failedBeaconData, so the one who tracks it can drop it and report it again on a later
     * sighting; a report that got through posts nothing.
     */
    fun addNearbyBeacon(activeBeacon: ActiveBeacon, isFromBackground: Boolean, failedBeaconData: MutableLiveData<ActiveBeacon>) {
        // The values are copied from activeBeacon now, so later changes to it do not alter this
        // report.
        val params = HashMap<String, Any?>()
        params["uuid"] = activeBeacon.uuid
        params["major"] = activeBeacon.major
        params["minor"] = activeBeacon.minor
        params["is_background"] = isFromBackground
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.addNearIBeacon(params), object : OnCallbackListener<AddNearIBeaconResponse> {
            override fun onResponse(response: AddNearIBeaconResponse?) {
                Timber.d("addNearbyBeacon, ${activeBeacon.uuid}, doorController: ${response?.data?.doorController?.message}")
            }

            override fun onFailure(call: Call<AddNearIBeaconResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                Timber.d("addNearbyBeacon, ${activeBeacon.uuid} failed: ${errorModel?.msg}")
                // postValue works from any thread and hands the value to the main thread; failures
                // posted in quick succession may collapse, so observers may see only the last
                // beacon.
                failedBeaconData.postValue(activeBeacon)
            }
        })
    }
}
