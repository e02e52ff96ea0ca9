/*
 * A Retrofit callback that retries a call up to totalRetries extra times. It routes each outcome
 * to one of three hooks: success, transport failure, or HTTP error. A non-success response is
 * first shown to ApiHelper, which may park the call for replay after token renewal instead of
 * retrying it.
 */
package com.garlero.riseliving.network.apiHelper

import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.constants.Constants
import java.text.ParseException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class RetryableCallback<T>(private val call: Call<T>, var totalRetries: Int) : Callback<T> {
    /**
     * Both failure paths share this counter. With totalRetries 1, the first failure checks 0 < 1
     * and retries, and the second checks 1 < 1 and ends, so at most two attempts are made.
     */
    private var retryCount = 0

    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (response.isSuccessful) {
            onFinalResponse(call, response)
        } else {
            // The error body is read once here and reused, because an OkHttp body can be consumed
            // only once.
            val rawStringResponse = if (response.errorBody() != null) response.errorBody()!!.string() ?: "" else ""
            // Short-circuiting means isErrorOccurred, which may start a renewal or log out, runs
            // only for an active user and a listed status code.
            if (response.errorBody() != null &&
                    App.dataManager.isActive == true &&
                    Constants.RESPONSE_ERROR_CODE_LIST.contains(response.code()) &&
                    ApiHelper.isErrorOccurred(rawStringResponse)) {
                // No final hook fires here; the callback waits in PENDING_CALL_MAP to be replayed
                // or failed.
                ApiHelper.addRequestApiInQueue<T>(call, this)
            } else {
                checkRetry(call, rawStringResponse, response.code())
            }
        }
    }

    override fun onFailure(call: Call<T>, throwable: Throwable) {
        if (retryCount++ < totalRetries) retry() else onFinalFailure(call, throwable)
    }

    private fun checkRetry(call: Call<T>, rawJSON: String = "", responseCode: Int) {
        if (retryCount++ < totalRetries) retry() else onFinalError(call, ApiHelper.getErrorResponse(rawJSON, responseCode))
    }

    @Throws(ParseException::class)
    abstract fun onFinalResponse(call: Call<T>, response: Response<T>)
    abstract fun onFinalFailure(call: Call<T>, throwable: Throwable)
    abstract fun onFinalError(call: Call<T>, errorModel: ErrorModel)

    private fun retry() {
        // The retry clones the call given to the constructor, because a call that has run cannot
        // be enqueued again.
        call.clone().enqueue(this)
    }
}
