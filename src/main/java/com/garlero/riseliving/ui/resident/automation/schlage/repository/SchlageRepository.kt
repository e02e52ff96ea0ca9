/*
 * Wraps the Schlage server calls so that each asynchronous Retrofit call fills a fresh
 * MutableLiveData, which is returned at once for the caller to observe. Every call goes through
 * ApiHelper.enqueueWithRetry. A parsed body is posted as it is, while a null body or a failure is
 * turned by the setError helpers into an empty response of the same type with errorMessage set.
 * The paged device-list fetch also records its Call in ongoingApiCalls under a tag so that
 * cancelOngoingRequest can stop it. That fetch's failure callback stays silent for cancelled
 * calls.
 */
package com.garlero.riseliving.ui.resident.automation.schlage.repository

import android.util.ArrayMap
import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.automation.schlage.model.CredentialsResponse
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageConfigInfoResponse
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageDevice
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageDeviceResponse
import com.garlero.riseliving.ui.resident.automation.schlage.model.UnlockDeviceResponse
import com.garlero.riseliving.ui.util.data.DataManager
import retrofit2.Call
import javax.inject.Inject

open class SchlageRepository @Inject constructor(
    private val serverResidentAPI: ServerResidentAPI,
    private val serverAPI: ServerAPI,
    private val dataManager: DataManager
) {
    /**
     * Holds the latest paged device-list call for each tag: "2" for unit-only fetches and "1"
     * otherwise. A newer call with the same tag overwrites the entry without cancelling the older
     * call.
     */
    private val ongoingApiCalls = ArrayMap<String, Call<*>>()
    open fun getConfigInfo() : MutableLiveData<SchlageConfigInfoResponse> {
        val data = MutableLiveData<SchlageConfigInfoResponse>()
        val call = serverResidentAPI.schlageConfigInfo
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<SchlageConfigInfoResponse> {
            override fun onResponse(response: SchlageConfigInfoResponse?) {
                // A null body becomes an error response instead of leaving the LiveData unset, so
                // observers still receive a value.
                response?.let {
                    data.value = it
                } ?: setErrorInConfigInfo(data)
            }

            override fun onFailure(call: Call<SchlageConfigInfoResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                setErrorInConfigInfo(data, errorModel?.msg)
            }
        })
        return data
    }

    open fun generateCredentials(): MutableLiveData<CredentialsResponse> {
        val data = MutableLiveData<CredentialsResponse>()
        // The request uses the DataManager endpoint id as read when this method runs.
        val call = serverResidentAPI.generateCredentials(dataManager.endPointID)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<CredentialsResponse> {
            override fun onResponse(response: CredentialsResponse?) {
                response?.let {
                    data.value = it
                } ?: setErrorForCredentials(data)
            }

            override fun onFailure(call: Call<CredentialsResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                setErrorForCredentials(data, errorModel?.msg)
            }
        })
        return data
    }

    open fun fetchDeviceList(): MutableLiveData<SchlageDeviceResponse> {
        val data = MutableLiveData<SchlageDeviceResponse>()
        // The request uses the DataManager property id as read when this method runs.
        val call = serverResidentAPI.getSchlageDeviceList(dataManager.propertyId)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<SchlageDeviceResponse> {
            override fun onResponse(response: SchlageDeviceResponse?) {
                response?.let {
                    data.value = it
                } ?: setErrorForDeviceList(data)

            }

            override fun onFailure(call: Call<SchlageDeviceResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                setErrorForDeviceList(data, errorModel?.msg)
            }
        })
        return data
    }

    open fun unlockSchlageDevice(deviceId: String, position: Int): MutableLiveData<UnlockDeviceResponse> {
        val data = MutableLiveData<UnlockDeviceResponse>()
        val call = serverResidentAPI.unlockSchlageDevice(deviceId)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<UnlockDeviceResponse> {
            override fun onResponse(response: UnlockDeviceResponse?) {
                response?.let {
                    // The list position is written onto both success and error responses, so the
                    // observer can tell which row the unlock result belongs to.
                    it.itemPosition = position
                    data.value = it
                } ?: setErrorForUnlockSchlageDevice(data, position)
            }

            override fun onFailure(call: Call<UnlockDeviceResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                setErrorForUnlockSchlageDevice(data, position, errorModel?.msg)
            }

        })
        return data
    }

    open fun fetchDeviceList(fetchUnitLockOnly: Boolean?, fetchLockOnly: Boolean?, page: Int?, searchTerm: String?): MutableLiveData<SchlageDeviceResponse> {
        val data = MutableLiveData<SchlageDeviceResponse>()
        // Page size depends on fetchLockOnly: 10 when it is true, and 100 when it is false or
        // null.
        val call = serverAPI.getSchlageDeviceList(fetchUnitLockOnly, fetchLockOnly, page, if (fetchLockOnly == true) 10 else 100, searchTerm)
        ongoingApiCalls[if (fetchUnitLockOnly == true) "2" else "1"] = call
        ApiHelper.enqueueWithRetry(call, object :
            OnCallbackListener<SchlageDeviceResponse> {
            override fun onResponse(response: SchlageDeviceResponse?) {
                response?.let {
                    // Each server device is wrapped as a SchlageDevice, marked unit-mapped only
                    // when fetchUnitLockOnly is true. If data or device is null, schlageDeviceList
                    // is left as it was and the response is still posted.
                    response.data?.device?.let {
                        response.schlageDeviceList = arrayListOf()
                        for (item in it) {
                            val device = SchlageDevice(fetchUnitLockOnly == true, item)
                            response.schlageDeviceList?.add(device)
                        }
                    }
                    data.value = it
                } ?: run {
                    setErrorForDeviceList(data)
                }
            }

            override fun onFailure(call: Call<SchlageDeviceResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                // A cancelled call reports nothing, so cancelling through cancelOngoingRequest
                // shows no error. A null call also reports nothing, because null compared with
                // false is not true.
                if (call?.isCanceled == false) {
                    setErrorForDeviceList(data, errorModel?.msg)
                }
            }
        })
        return data
    }

    fun setErrorInConfigInfo(data: MutableLiveData<SchlageConfigInfoResponse>, msg: String? = null) {
        val errorResponse = SchlageConfigInfoResponse()
        // Falls back to the generic unexpected-error string when no server message is passed, as
        // happens for a null body.
        errorResponse.errorMessage = msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
        data.value = errorResponse
    }

    fun setErrorForCredentials(data: MutableLiveData<CredentialsResponse>, msg: String? = null) {
        val errorResponse = CredentialsResponse()
        errorResponse.errorMessage = msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
        data.value = errorResponse
    }

    fun setErrorForDeviceList(data: MutableLiveData<SchlageDeviceResponse>, msg: String? = null) {
        val errorResponse = SchlageDeviceResponse()
        errorResponse.errorMessage = msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
        data.value = errorResponse
    }

    fun setErrorForUnlockSchlageDevice(data: MutableLiveData<UnlockDeviceResponse>, position: Int, msg: String? = null) {
        val errorResponse = UnlockDeviceResponse()
        errorResponse.itemPosition = position
        errorResponse.errorMessage = msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
        data.value = errorResponse
    }

    /**
     * Cancels and removes the call stored under tag, which is "1" or "2" from the paged fetch. A
     * tag that is not present leaves the map unchanged.
     */
    fun cancelOngoingRequest(tag: String) {
        // Removing an entry from the map while iterating over it can throw
        // ConcurrentModificationException or skip entries, so the loop runs over a copy.
        for ((key, ongoingApiCall) in ArrayMap<String, Call<*>>(ongoingApiCalls)) {
            if (key == tag) {
                ongoingApiCall.cancel()
                ongoingApiCalls.remove(key)
            }
        }
    }
}
