/*
 * Sends an access-log record to the resident API and exposes the outcome as LiveData. The returned
 * MutableLiveData starts empty. On success it receives the server response. On failure it receives
 * an otherwise blank response that carries only the error message.
 */
package com.garlero.riseliving.ui.resident.automation.common.repository

import androidx.lifecycle.MutableLiveData

import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.mobilekey.AccessLogRequest
import com.garlero.riseliving.models.common.mobilekey.AccessLogResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener

import retrofit2.Call

open class AccessLogRepositoryImpl : IAccessLogRepository {

    override fun saveAccessLog(accessLogRequest: AccessLogRequest): MutableLiveData<AccessLogResponse> {
        val accessLogResponse = MutableLiveData<AccessLogResponse>()
        val call = App.serverResidentAPI.saveAccessLog(accessLogRequest)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<AccessLogResponse> {
            override fun onResponse(response: AccessLogResponse?) {
                accessLogResponse.value = response
            }

            // Failures are folded into the same response type, so observers read message rather
            // than handle a separate error path. A null errorModel leaves message null.
            override fun onFailure(call: Call<AccessLogResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                val cardResponse = AccessLogResponse()
                cardResponse.message = errorModel?.msg
                accessLogResponse.value = cardResponse
            }
        })
        return accessLogResponse
    }

}
