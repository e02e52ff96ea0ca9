/*
 * Fetches data for adding a work order from ServerAPI in two styles. The assignee lookup is queued
 * through ApiHelper.enqueueWithRetry, and its result, or an error response carrying only a
 * message, is pushed into a new MutableLiveData made for each call. Suites and locations are
 * suspend calls run through processNetworkCall and wrapped in Result, with any caught exception
 * turned into Result.Failure. Only the assignee calls are kept in onGoingApiCallList, so
 * cancelOngoingRequest reaches those alone.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.repository

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.workorder.GetRiseLocationsRespose
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.model.WorkOrderAssigneeResponse
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.model.suites.SuitesListResponse
import com.garlero.riseliving.ui.util.processNetworkCall
import dagger.hilt.android.qualifiers.ApplicationContext
import retrofit2.Call
import javax.inject.Inject

class WorkOrderRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val serverAPI: ServerAPI
) {
    /**
     * Holds every assignee Call queued since the last cancelOngoingRequest; entries are not
     * removed when a call finishes, only when that method clears the list.
     */
    private val onGoingApiCallList = ArrayList<Call<*>>()

    /**
     * RISE [GET] api for work order assignee.
     * @return MutableLiveData<WorkOrderAssigneeResponse> instance
     */
    fun getWorkOrderAssignee(
        unitId: String?,
        categoryId: String?,
        propertyId: String?
    ): MutableLiveData<WorkOrderAssigneeResponse> {
        // A new LiveData is made for each request, so an observer sees only this request's
        // outcome.
        val getWorkOrderAssigneeResponseLiveData: MutableLiveData<WorkOrderAssigneeResponse> =
            MutableLiveData()
        // Null ids are sent as empty strings rather than failing here.
        val call = serverAPI.getWorkOrderAssignee(unitId.orEmpty(), categoryId.orEmpty(), propertyId.orEmpty())

        // Add API call in list
        onGoingApiCallList.add(call)

        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<WorkOrderAssigneeResponse> {
            override fun onResponse(response: WorkOrderAssigneeResponse?) {
                getWorkOrderAssigneeResponseLiveData.value = response
            }

            override fun onFailure(
                call: Call<WorkOrderAssigneeResponse>?,
                error: ErrorModel?,
                isRetryOption: Boolean
            ) {
                // Errors are posted only for calls that were not cancelled, so after
                // cancelOngoingRequest the LiveData stays silent; a null call also posts nothing.
                if (call?.isCanceled == false) {
                    setWorkOrderAssigneeErrorDataValue(
                        getWorkOrderAssigneeResponseLiveData, error?.msg
                    )
                }
            }
        })

        return getWorkOrderAssigneeResponseLiveData
    }

    /**
     * Builds an otherwise empty response whose msg is the given text or, when that is null, the
     * common unexpected-error string, so observers read failures from msg; it sets value rather
     * than posting, so it must run on the main thread.
     */
    fun setWorkOrderAssigneeErrorDataValue(
        data: MutableLiveData<WorkOrderAssigneeResponse>,
        errorMessage: String? = null
    ) {
        val mGetWorkOrderAssigneeResponse = WorkOrderAssigneeResponse().apply {
            msg = errorMessage ?: ResourceProvider.getString(R.string.common_unexpected_error)
        }

        data.value = mGetWorkOrderAssigneeResponse
    }

    /**
     * RISE [GET] api for suites.
     *
     * @return SuitesListResponse
     */
    suspend fun getSuites(propertyId: String?, unitId: String?): Result<SuitesListResponse> {
        return try {
            val response =
                processNetworkCall(context, serverAPI.getSuits(propertyId.orEmpty(), unitId.orEmpty()))

            if (response.suitListData.count >= 0) {
                Result.Success(response)
            } else {
                Result.Failure(Exception(response.msg))
            }
        } catch (exception: java.lang.Exception) {
            exception.printStackTrace()
            // Any exception, including one thrown by the network helper, is logged and returned as
            // a Failure whose message falls back to the generic string when the exception has
            // none.
            Result.Failure(
                Exception(
                    exception.message
                        ?: context.resources.getString(R.string.something_went_wrong)
                )
            )
        }
    }

    /**
     * Cancels each tracked call, which makes their failure callbacks skip posting, then empties
     * the list so later requests start fresh.
     */
    fun cancelOngoingRequest() {
        onGoingApiCallList.forEach {
            it?.cancel()
        }
        onGoingApiCallList.clear()
    }

    /**
     * RISE [GET] api for entrata locations.
     * @param locationId
     * @return GetRiseLocationsRespose
     */
    suspend fun getEntrataLocation(locationId: String?):
            Result<GetRiseLocationsRespose> {
        return try {
            val response = processNetworkCall(context, serverAPI.getEntrataLocation(locationId.orEmpty()))
            // A null location list yields a Failure carrying the response's message.
            if (response.entrataLocationList != null && response.entrataLocationList?.size!! >= 0) {
                Result.Success(response)
            } else {
                Result.Failure(Exception(response.message))
            }
        } catch (exception: java.lang.Exception) {
            exception.printStackTrace()
            Result.Failure(
                Exception(
                    exception.message
                        ?: context.resources.getString(R.string.something_went_wrong)
                )
            )
        }
    }

}
