/*
 * Wraps two OpenPath server calls so each call returns its own new LiveData that later receives
 * the outcome. Both calls go through ApiHelper.enqueueWithRetry and share one rule: a reply counts
 * as success only when it carries a non-empty OpenPath token. Any other reply, and any failure,
 * becomes a new response object whose message is set by setOpenPathErrorDataValue.
 */
package com.garlero.riseliving.ui.resident.automation.openpath.repository

import androidx.lifecycle.MutableLiveData

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.mobilekey.openpath.AddOpenPathUserResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener

import retrofit2.Call

open class OpenPathRepository {

    /**
     * Sends the endpoint id under the key endpoint_id, and a null id is still put into the map as
     * a null value.
     */
    fun registerUserOnOpenPath(endPointId: String?): MutableLiveData<AddOpenPathUserResponse> {
        val addOpenPathUserLiveData = MutableLiveData<AddOpenPathUserResponse>()
        val params = HashMap<String, String?>()
        params["endpoint_id"] = endPointId
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.addUserOnOpenPath(params), object :
            OnCallbackListener<AddOpenPathUserResponse> {
            override fun onResponse(response: AddOpenPathUserResponse?) {
                val openPathToken = response?.openPathData?.token
                // A null response, missing openPathData or an empty token all take the error
                // branch, which passes on the server's msg when one is present.
                if (!openPathToken.isNullOrEmpty()) {
                    addOpenPathUserLiveData.postValue(response)
                } else {
                    setOpenPathErrorDataValue(addOpenPathUserLiveData, response?.msg)
                }
            }

            override fun onFailure(
                call: Call<AddOpenPathUserResponse>,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                setOpenPathErrorDataValue(
                    addOpenPathUserLiveData,
                    errorModel?.msg
                )
            }
        })
        return addOpenPathUserLiveData
    }

    /**
     * Uses the same success and error rules as registerUserOnOpenPath, but passes the endpoint id
     * straight to the API call instead of through a parameter map.
     */
    fun getOpenPathToken(endPointId: String?): MutableLiveData<AddOpenPathUserResponse> {

        val openPathMobileCredentialTokenLiveData = MutableLiveData<AddOpenPathUserResponse>()
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.getOpenPathMobileCredentialToken(endPointId), object :
            OnCallbackListener<AddOpenPathUserResponse> {
            override fun onResponse(response: AddOpenPathUserResponse?) {
                val openPathToken = response?.openPathData?.token
                if (!openPathToken.isNullOrEmpty()) {
                    openPathMobileCredentialTokenLiveData.postValue(response)
                } else {
                    setOpenPathErrorDataValue(openPathMobileCredentialTokenLiveData, response?.msg)
                }
            }

            override fun onFailure(
                call: Call<AddOpenPathUserResponse>,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                setOpenPathErrorDataValue(
                    openPathMobileCredentialTokenLiveData,
                    errorModel?.msg
                )
            }
        })
        return openPathMobileCredentialTokenLiveData
    }

    /**
     * Builds a response with only msg set, using the common unexpected-error string when msg is
     * null, so observers always get a message to show.
     */
    fun setOpenPathErrorDataValue(
        data: MutableLiveData<AddOpenPathUserResponse>,
        msg: String? = null
    ) {
        val openPathUserResponse = AddOpenPathUserResponse().apply {
            this.msg = msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
        }
        // Assigning value, unlike the postValue used on success, is only allowed on the main
        // thread, so callers must invoke this there.
        data.value = openPathUserResponse
    }

}
