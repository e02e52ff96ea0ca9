/*
 * Loads elevator data through ServerResidentAPI: the terminal list, ongoing floors for a terminal,
 * recent elevator requests, terminal detail, and the result of calling an elevator. Each public
 * method creates its own MutableLiveData, enqueues the Retrofit call with
 * ApiHelper.enqueueWithRetry, and returns that LiveData at once, before any data has arrived. A
 * non-null response body is posted as is. On failure, the matching helper stores a new, otherwise
 * empty response whose only field set is errorMessage. This means observers get the same response
 * type for success and failure.
 */
package com.garlero.riseliving.ui.resident.schindler.repository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.schindler.CallElevatorRequest
import com.garlero.riseliving.models.resident.schindler.CallElevatorResponse
import com.garlero.riseliving.models.resident.schindler.FloorResponse
import com.garlero.riseliving.models.resident.schindler.RecentElevatorResponse
import com.garlero.riseliving.models.resident.schindler.TerminalDetailResponse
import com.garlero.riseliving.models.resident.schindler.TerminalResponse
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import retrofit2.Call

/**
 * The application context is used only to read the fallback error string; all requests go through
 * serverResidentAPI.
 */
open class SchindlerRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val serverResidentAPI: ServerResidentAPI,
) {

    /**
     * Each call returns a new LiveData, so two calls start two requests and give two independent
     * streams.
     */
    open fun getTerminalList(): MutableLiveData<TerminalResponse> {
        val terminalData = MutableLiveData<TerminalResponse>()
        val call: Call<TerminalResponse> = serverResidentAPI.getTerminalList()
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<TerminalResponse> {

            override fun onResponse(response: TerminalResponse?) {
                // A successful call with a null body posts nothing, so observers of the returned
                // LiveData are never notified.
                response?.let {
                    terminalData.postValue(it)
                }
            }

            // isRetryOption is ignored here; only the error message is passed on.
            override fun onFailure(call: Call<TerminalResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                setTerminalErrorDataValue(terminalData, errorModel?.msg)
            }
        })
        return terminalData
    }

    /**
     * terminalId is passed unchanged to getOnGoingFloor; the floors come back as one
     * FloorResponse.
     */
    open fun getOnGoingFloorList(terminalId : String): MutableLiveData<FloorResponse> {
        val floorData = MutableLiveData<FloorResponse>()
        val call: Call<FloorResponse> = serverResidentAPI.getOnGoingFloor(terminalId)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<FloorResponse> {

            override fun onResponse(response: FloorResponse?) {
                response?.let {
                    floorData.postValue(it)
                }
            }

            override fun onFailure(call: Call<FloorResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                setOnGoingFloorErrorDataValue(floorData, errorModel?.msg)
            }
        })
        return floorData
    }

    /**
     * Same pattern as getTerminalList, with no parameters, for recent elevator requests.
     */
    open fun getRecentElevatorRequest(): MutableLiveData<RecentElevatorResponse> {
        val recentElevatorData = MutableLiveData<RecentElevatorResponse>()
        val call: Call<RecentElevatorResponse> = serverResidentAPI.getRecentElevatorList()
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<RecentElevatorResponse> {

            override fun onResponse(response: RecentElevatorResponse?) {
                response?.let {
                    recentElevatorData.postValue(it)
                }
            }

            override fun onFailure(call: Call<RecentElevatorResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                setRecentElevatorErrorDataValue(recentElevatorData, errorModel?.msg)
            }
        })
        return recentElevatorData
    }

    /**
     * The request object is sent as given; the outcome arrives only through the returned LiveData,
     * either a response or one carrying errorMessage.
     */
    open fun callElevator(callElevatorRequest: CallElevatorRequest): MutableLiveData<CallElevatorResponse> {
        val callElevatorData = MutableLiveData<CallElevatorResponse>()
        val call: Call<CallElevatorResponse> = serverResidentAPI.callElevator(callElevatorRequest)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<CallElevatorResponse> {

            override fun onResponse(response: CallElevatorResponse?) {
                response?.let {
                    callElevatorData.postValue(it)
                }
            }

            override fun onFailure(call: Call<CallElevatorResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                setCallElevatorErrorDataValue(callElevatorData, errorModel?.msg)
            }
        })
        return callElevatorData
    }

    /**
     * Detail for a single terminal, looked up by terminalId with the same success and failure
     * handling as the other loaders.
     */
    open fun getTerminalDetail(terminalId : String): MutableLiveData<TerminalDetailResponse> {
        val terminalDetailData = MutableLiveData<TerminalDetailResponse>()
        val call: Call<TerminalDetailResponse> = serverResidentAPI.getTerminalDetail(terminalId)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<TerminalDetailResponse> {

            override fun onResponse(response: TerminalDetailResponse?) {
                response?.let {
                    terminalDetailData.postValue(it)
                }
            }

            override fun onFailure(call: Call<TerminalDetailResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                setTerminalDetailErrorDataValue(terminalDetailData, errorModel?.msg)
            }
        })
        return terminalDetailData
    }


    /**
     * Utility
     */


    fun setTerminalErrorDataValue(data : MutableLiveData<TerminalResponse>, msg: String?= null){
        // Assigning value directly, rather than posting it, is allowed by LiveData only on the
        // main thread, so this relies on onFailure being called there.
        data.value = TerminalResponse().apply {
            // For example, if errorModel is null, then errorModel?.msg is null and the generic
            // "something went wrong" string is stored instead.
            errorMessage = msg ?: context.resources?.getString(R.string.oops_something_went_wrong)
        }
    }

    /**
     * Same as the terminal helper: an empty FloorResponse carrying only the error text or the
     * fallback string.
     */
    fun setOnGoingFloorErrorDataValue(data : MutableLiveData<FloorResponse>, msg: String?= null){
        data.value = FloorResponse().apply {
            errorMessage = msg ?: context.resources?.getString(R.string.oops_something_went_wrong)
        }
    }

    /**
     * Error result for recent requests, built the same way: message if present, otherwise the
     * fallback string.
     */
    fun setRecentElevatorErrorDataValue(data : MutableLiveData<RecentElevatorResponse>, msg: String?= null){
        data.value = RecentElevatorResponse().apply {
            errorMessage = msg ?: context.resources?.getString(R.string.oops_something_went_wrong)
        }
    }

    /**
     * Gives the elevator-call observer an empty CallElevatorResponse that carries only the error
     * text.
     */
    fun setCallElevatorErrorDataValue(data : MutableLiveData<CallElevatorResponse>, msg: String?= null){
        data.value = CallElevatorResponse().apply {
            errorMessage = msg ?: context.resources?.getString(R.string.oops_something_went_wrong)
        }
    }

    /**
     * Error result for terminal detail: a new TerminalDetailResponse whose errorMessage holds msg
     * or the fallback string.
     */
    fun setTerminalDetailErrorDataValue(data : MutableLiveData<TerminalDetailResponse>, msg: String?= null){
        data.value = TerminalDetailResponse().apply {
            errorMessage = msg ?: context.resources?.getString(R.string.oops_something_went_wrong)
        }
    }
}
