/*
 * Coordinates Retrofit calls with bearer-token renewal. The two-argument enqueueWithRetry reads
 * the stored expiry time and either sends the call at once, sends it while also starting a
 * renewal, or parks it in PRE_API_CALL_MAP until renewal ends. RetryableCallback passes error
 * bodies to isErrorOccurred, and calls whose token expired on the server land in PENDING_CALL_MAP.
 * The isRequestExecuting flag limits renewal to one at a time; when renewal finishes, the maps are
 * replayed or failed and then cleared.
 */
package com.garlero.riseliving.network.apiHelper

import android.util.ArrayMap
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.di.module.NetworkModule
import com.garlero.riseliving.interfaces.OnTokenUpdateListener
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.TokenUpdateHelper
import com.garlero.riseliving.utils.BaseUtil
import java.io.IOException
import java.text.ParseException
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response
import timber.log.Timber

object ApiHelper {

    /**
     * Set at the start of executeTokenUpdateRequest and reset in both listener callbacks and on
     * logout. While it is true, no second renewal is started.
     */
    private var isRequestExecuting = false

    private const val isRetry = true
    private const val DEFAULT_RETRIES = 0
    /**
     * Holds calls that already received a bearer_token_expired response. They are keyed by the
     * sent call and replayed by cloning.
     */
    private val PENDING_CALL_MAP: ArrayMap<Call<Any?>, RetryableCallback<Any?>> = ArrayMap<Call<Any?>, RetryableCallback<Any?>>()
    /**
     * Holds calls never sent because the token had already expired. They are later sent through
     * the three-argument enqueueWithRetry.
     */
    private val PRE_API_CALL_MAP: ArrayMap<Call<Any?>, OnCallbackListener<Any?>> = ArrayMap<Call<Any?>, OnCallbackListener<Any?>>()

    fun <T> enqueueWithRetry(call: Call<T>, retryCount: Int, callbackListener: OnCallbackListener<T>) {
        call.enqueue(object : RetryableCallback<T>(call, retryCount) {

            @Throws(ParseException::class)
            override fun onFinalResponse(call: Call<T>, response: Response<T>) {
                callbackListener.onResponse(response.body())
            }

            override fun onFinalFailure(call: Call<T>, throwable: Throwable) {
                // A canceled call, for example after cancelOngoingApiCalls on logout, is only
                // logged, and the listener is never told.
                if (!call.isCanceled) {
                    // Call other method  containing business logic
                    callbackListener.onFailure(call, BaseUtil.getErrorResponseBody(throwable), true)
                    Timber.d("onFinalFailure - URL: ${call.request().url}, throwable: $throwable")
                } else {
                    Timber.d("onFinalFailure - URL: ${call.request().url}, isCanceled: ${call.isCanceled}")
                }
            }

            // Unlike onFinalFailure, which passes true, an HTTP error reaches the listener with
            // isRetryOption false.
            override fun onFinalError(call: Call<T>, errorModel: ErrorModel) {
                if (!call.isCanceled) {
                    // Call other method  containing business logic
                    callbackListener.onFailure(call, errorModel, false)
                    Timber.d("onFinalError - URL: ${call.request().url}, msg:  ${errorModel.msg}")
                } else {
                    Timber.d("onFinalError - URL: ${call.request().url}, isCanceled: ${call.isCanceled}")
                }
            }
        })
    }

    fun <T> enqueueWithRetry(call: Call<T>, callback: OnCallbackListener<T>) {
        // Without a refresh token no renewal can be made, so the call is sent as is.
        if (App.dataManager.refreshToken == null) {
            // No refresh token: enqueue directly without token renewal
            enqueueWithRetry(call, DEFAULT_RETRIES, callback)
        } else if (BaseUtil.minutesDifferenceFromCurrentTime(App.dataManager.authBearerTokenExpirationTime) > 1) {
            // The thresholds work as follows. A difference of 3 (above 1 and below 5) sends the
            // call and also starts a renewal. A difference of 10 only sends the call. A difference
            // of 1 or less takes the else branch and parks the call.
            if (BaseUtil.minutesDifferenceFromCurrentTime(App.dataManager.authBearerTokenExpirationTime) < 5) {
                // Start a separate flow for Token renewal
                if (!isRequestExecuting) {
                    // isTokenExpired is false here, so only calls waiting in PRE_API_CALL_MAP are
                    // replayed or failed when it ends.
                    executeTokenUpdateRequest(false, false)
                }
            }

            // The call is sent with the current token even while a renewal is in flight.
            enqueueWithRetry(call, DEFAULT_RETRIES, callback)
        } else {
            // First, update auth bearer token and then add to PRE_API_CALL_MAP for later call when the token is updated
            if (!isRequestExecuting) {
                // Start a separate flow for Token renewal
                executeTokenUpdateRequest(true, true)
            }

            // The unchecked cast lets calls of any type share one map. Keys are call objects, so
            // adding the same call twice keeps only the last callback.
            PRE_API_CALL_MAP[call as Call<Any?>] = callback as OnCallbackListener<Any?>
        }
    }

    /**
     * Returns true only when this method took over the response, either by starting a renewal or
     * by logging out. A bearer_token_expired body that arrives while a renewal is already running
     * returns false, so the caller retries or reports it as a normal error.
     */
    fun isErrorOccurred(rawJSON: String): Boolean {
        try {
            if (BaseUtil.isValidJsonObject(rawJSON)) {
                val jsonObject = JSONObject(rawJSON)
                if (jsonObject.optString("code") == "bearer_token_expired") {
                    if (!isRequestExecuting) {
                        //call update auth bearer token API
                        executeTokenUpdateRequest(isTokenExpired = true, isPreRequest = false)
                        return true
                    }
                } else if (jsonObject.optString("action").equals("logout", ignoreCase = true)) {
                    // The flag is cleared so later renewals are not blocked. Canceling calls makes
                    // their callbacks see isCanceled and stay silent.
                    isRequestExecuting = false
                    cancelOngoingApiCalls()
                    BaseUtil.logoutUnAuthorizedUser(App.context, jsonObject.optString("code"), null)
                    return true
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * The callers pass three combinations: (false, false) near expiry, (true, true) after expiry,
     * and (true, false) from an error response. Only the last replays PENDING_CALL_MAP.
     */
    private fun executeTokenUpdateRequest(isTokenExpired: Boolean, isPreRequest: Boolean) {
        isRequestExecuting = true

        TokenUpdateHelper.updateAuthBearerToken(object : OnTokenUpdateListener {
            override fun onTokenUpdateSuccess() {
                isRequestExecuting = false

                // Pending calls are replayed only when the renewal was started for an expired
                // token response; calls waiting in PRE_API_CALL_MAP are always replayed.
                if (isTokenExpired && !isPreRequest) {
                    // A failed API call is executed again, which was failed due to Token expired error
                    executePendingApiRequest()
                }
                executePreApiRequest()
            }

            override fun onTokenUpdateError() {
                isRequestExecuting = false
                // A failed renewal fails the calls in both maps, whichever flags started it.
                executeFailedApiRequest()
            }
        })
    }

    /**
     * This function calls when the updateAuthBearerToken api fails to update the token.
     * So this send the error to all the pending or pre api calls.
     */
    private fun executeFailedApiRequest() {
        //For pre calls
        for ((key, value) in PRE_API_CALL_MAP.entries) {
            val call = key
            val callBack = value
            val errorModel = ErrorModel()
            errorModel.code = "token_update_request_failed"
            errorModel.msg = ResourceProvider.getString(R.string.oops_please_try_again_in_a_few_minutes)
            // Waiting pre-calls get the listener's onFailure directly, with isRetryOption false.
            callBack.onFailure(call, errorModel, false)
        }
        PRE_API_CALL_MAP.clear()

        //For pending calls
        for ((key, value) in PENDING_CALL_MAP.entries) {
            val call = key
            val callBack = value
            val errorModel = ErrorModel()
            errorModel.code = "token_update_request_failed"
            errorModel.msg = ResourceProvider.getString(R.string.oops_please_try_again_in_a_few_minutes)
            // Pending calls go through onFinalError, which, for a call that is not canceled, ends
            // at the same listener onFailure.
            callBack.onFinalError(call, errorModel)
        }
        PENDING_CALL_MAP.clear()
    }

    /**
     * Stores the RetryableCallback itself, so replay keeps its retry count.
     */
    fun <T> addRequestApiInQueue(call: Call<*>, retryableCallback: RetryableCallback<*>) {
        @Suppress("UNCHECKED_CAST")
        PENDING_CALL_MAP[call as Call<Any?>] = retryableCallback as RetryableCallback<Any?>
    }

    fun executePendingApiRequest() {
        for ((key, value) in PENDING_CALL_MAP.entries) {
            val call = key
            val callBack = value
            // A Retrofit Call can run only once, so a clone is enqueued with the same callback.
            val clone = call.clone()
            clone.enqueue(callBack)
        }
        PENDING_CALL_MAP.clear()
    }

    fun executePreApiRequest() {
        for ((key, value) in PRE_API_CALL_MAP.entries) {
            val call = key
            val callBack = value
            // This uses the three-argument overload with zero retries, so the expiry time is not
            // checked again.
            enqueueWithRetry(call, DEFAULT_RETRIES, callBack)
        }
        PRE_API_CALL_MAP.clear()
    }

    /**
     * Turns an error body into an ErrorModel. For example, a JSON body with code 400 is parsed by
     * Gson, gets responseCode 400, and keeps the raw text in errorResponse. An empty or non-JSON
     * body gives the default server_error model without a responseCode.
     */
    fun getErrorResponse(rawJSON: String, code: Int): ErrorModel {
        var errorModel = ErrorModel()
        errorModel = try {
            Timber.d(" getErrorResponse: rawJSON:- $rawJSON")
            if (rawJSON.isNotEmpty() && BaseUtil.isValidJsonObject(rawJSON)) {
                val gson = Gson()
                val parsedModel = try {
                    gson.fromJson(rawJSON, ErrorModel::class.java).apply { responseCode = code }
                } catch (e: JsonSyntaxException) {
                    //ErrorResponse is not like ErrorModel.class
                    setDefaultError(errorModel)
                }
                // The raw body is kept even when the default model was used because the JSON did
                // not match ErrorModel.
                parsedModel.errorResponse = rawJSON
                parsedModel
            } else {
                setDefaultError(errorModel)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            setDefaultError(errorModel)
        } catch (e: JSONException) {
            e.printStackTrace()
            setDefaultError(errorModel)
        }
        return errorModel
    }

    private fun setDefaultError(errorModel: ErrorModel): ErrorModel {
        errorModel.code = "server_error"
        errorModel.msg = ResourceProvider.getString(R.string.oops_please_try_again_in_a_few_minutes)
        return errorModel
    }

    /**
     * This method will be used to cancel ongoing http request calls
     */
    fun cancelOngoingApiCalls() {
        // Cancels every queued and running call on the shared OkHttp client; does nothing when no
        // client exists.
        NetworkModule.okHttpClientInstance?.dispatcher?.cancelAll()
    }
}
