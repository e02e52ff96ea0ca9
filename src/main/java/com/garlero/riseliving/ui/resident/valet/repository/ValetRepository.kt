/*
 * Fetches, creates and cancels resident valet requests through ServerResidentAPI and reports each
 * outcome as LiveData. Every public method builds a Retrofit Call, hands it to enqueueWithRetry
 * with a listener, and returns a new MutableLiveData at once. That listener later sets the
 * LiveData either to the server response or to an empty response object carrying an error message.
 * The private helpers at the end build those error objects, using the server's message when one
 * exists and a localized generic message otherwise, so callers tell success from failure by
 * inspecting the published object.
 */
package com.garlero.riseliving.ui.resident.valet.repository

import androidx.lifecycle.MutableLiveData

import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.valet.AddValetRequest
import com.garlero.riseliving.models.resident.valet.AddValetResponse
import com.garlero.riseliving.models.resident.valet.ResidentCancelValetRequest
import com.garlero.riseliving.models.resident.valet.ResidentCancelValetResponse
import com.garlero.riseliving.models.resident.valet.ResidentValetDetailsRequest
import com.garlero.riseliving.models.resident.valet.ResidentValetDetailsResponse
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper.enqueueWithRetry
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.valet.model.Assignments
import com.garlero.riseliving.ui.resident.valet.model.ValetAssignmentsCategoryResponse
import com.garlero.riseliving.ui.resident.valet.model.ValetListResponse
import com.garlero.riseliving.ui.util.data.DataManager

import javax.inject.Inject

import retrofit2.Call

/**
 * addValetRequest is a single injected object that addValetRequest(...) refills and resends on
 * every call, so its fields hold the values of the latest call.
 */
open class ValetRepository @Inject constructor(
    private val serverResidentAPI: ServerResidentAPI,
    private val dataManager: DataManager,
    private val addValetRequest: AddValetRequest
) {

    //region Valet

    /**
     * Get valet assignments categories
     */
    open fun getValetAssignmentCategories(): MutableLiveData<ValetAssignmentsCategoryResponse> {
        // A fresh LiveData per call, so observers of an earlier call never receive this call's
        // result.
        val valetAssignmentsCategoryResponse = MutableLiveData<ValetAssignmentsCategoryResponse>()
        // The category id comes from DataManager, not from the caller.
        val call =
            serverResidentAPI.getValetAssignmentCategories(dataManager.getValetAssignmentCategoryId())
        enqueueWithRetry(call, object : OnCallbackListener<ValetAssignmentsCategoryResponse?> {
            override fun onResponse(response: ValetAssignmentsCategoryResponse?) {
                // A null response or a null getData() counts as failure and is replaced by an
                // error object, so observers only get the server object when it carries data.
                if (response?.getData() != null) valetAssignmentsCategoryResponse.value = response
                else setValetCategoryApiError(valetAssignmentsCategoryResponse)
            }

            // isRetryOption is not consulted; any failure publishes an error object carrying
            // errorModel's msg when present.
            override fun onFailure(
                call: Call<ValetAssignmentsCategoryResponse?>,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) = setValetCategoryApiError(valetAssignmentsCategoryResponse, msg = errorModel?.msg)
        })
        // Returned before the request completes; its value stays unset until one of the callbacks
        // runs.
        return valetAssignmentsCategoryResponse
    }

    /**
     * Get valet request list
     */
    open fun getValetRequestList(): MutableLiveData<ValetListResponse> {
        val valetListResponse = MutableLiveData<ValetListResponse>()
        val call = serverResidentAPI.getValetRequestListing()
        enqueueWithRetry(call, object : OnCallbackListener<ValetListResponse?> {
            override fun onResponse(response: ValetListResponse?) {
                // Same rule as the categories call: a missing response or missing data becomes an
                // error object with the generic message.
                if (response?.getData() != null) valetListResponse.value = response
                else setValetRequestListApiError(valetListResponse)
            }

            override fun onFailure(
                call: Call<ValetListResponse?>, errorModel: ErrorModel?, isRetryOption: Boolean
            ) = setValetRequestListApiError(valetListResponse, msg = errorModel?.msg)
        })
        return valetListResponse
    }

    /**
     * Get Valet Details
     */
    open fun getValetDetail(valetDetailsRequest: ResidentValetDetailsRequest): MutableLiveData<ResidentValetDetailsResponse> {
        val mutableValetDetailResponseLiveData = MutableLiveData<ResidentValetDetailsResponse>()
        val call = serverResidentAPI.getResidentValetDetails(valetDetailsRequest)
        enqueueWithRetry(call, object : OnCallbackListener<ResidentValetDetailsResponse?> {
            override fun onResponse(response: ResidentValetDetailsResponse?) {
                // Unlike the two list calls, any non-null response is published as is, even one
                // whose data is empty.
                if (response != null) mutableValetDetailResponseLiveData.value = response
                else setValetDetailsApiError(mutableValetDetailResponseLiveData)
            }

            override fun onFailure(
                failedCall: Call<ResidentValetDetailsResponse?>,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) = setValetDetailsApiError(
                mutableLiveData = mutableValetDetailResponseLiveData,
                msg = errorModel?.msg
            )
        })
        return mutableValetDetailResponseLiveData
    }

    /**
     * Add valet request
     */
    open fun addValetRequest(
        time: Int, message: String?, assignmentService: Assignments?
    ): MutableLiveData<AddValetResponse> {


        // Fills the shared injected request in place from the session values stored in DataManager
        // plus the three arguments.
        addValetRequest.apply {
            units_id = dataManager.getUnitsId()
            users_id = dataManager.getUserId()
            // notifyId gets the same user id as users_id.
            notifyId = dataManager.getUserId()
            property_id = dataManager.getPropertyId()
            // The minutes are sent as text, e.g. time = 15 becomes "15".
            minutes = time.toString()
            // this. is required because the parameter message shadows the request's own property;
            // the same holds for assignmentService below.
            this.message = message
            firstname = dataManager.getFirstName()
            lastname = dataManager.getLastName()
            token = dataManager.getToken()
            userTypeId = dataManager.getUserType()
            this.assignmentService = assignmentService
        }
        val mutableAddValetResponseLiveData = MutableLiveData<AddValetResponse>()
        // The same shared object, just refilled above, is passed as the request body.
        val call = serverResidentAPI.addValetRequest(addValetRequest)
        enqueueWithRetry(call, object : OnCallbackListener<AddValetResponse?> {
            override fun onResponse(response: AddValetResponse?) {
                // A null body takes the error path with the generic message.
                if (response != null) mutableAddValetResponseLiveData.value = response
                else setAddValetRequestError(mutableAddValetResponseLiveData)
            }

            override fun onFailure(
                failedCall: Call<AddValetResponse?>, errorModel: ErrorModel?, isRetryOption: Boolean
            ) = setAddValetRequestError(
                mutableLiveData = mutableAddValetResponseLiveData,
                msg = errorModel?.msg
            )
        })
        return mutableAddValetResponseLiveData
    }

    /**
     * Cancel Valet Request via retrofit call
     */
    open fun cancelValetRequest(valetId: String?): MutableLiveData<ResidentCancelValetResponse> {
        val mutableCancelValetResponseLiveData = MutableLiveData<ResidentCancelValetResponse>()

        // A new body on each call, with only requestToCancel set to true.
        val request = ResidentCancelValetRequest()
        request.requestToCancel = true

        // valetId may be null and is passed to the API as given.
        val call = serverResidentAPI.cancelValetRequest(valetId, request)
        enqueueWithRetry(call, object : OnCallbackListener<ResidentCancelValetResponse?> {
            override fun onResponse(response: ResidentCancelValetResponse?) {
                if (response != null) mutableCancelValetResponseLiveData.value = response
                else setCancelValetRequestError(mutableCancelValetResponseLiveData)
            }

            override fun onFailure(
                failedCall: Call<ResidentCancelValetResponse?>,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) = setCancelValetRequestError(
                mutableLiveData = mutableCancelValetResponseLiveData,
                msg = errorModel?.msg
            )
        })
        return mutableCancelValetResponseLiveData
    }
    //endregion

    //region Error handling

    private fun setValetCategoryApiError(
        mutableLiveData: MutableLiveData<ValetAssignmentsCategoryResponse>, msg: String? = null
    ) {
        // Each helper follows the same steps: create a blank response object, set its error
        // message, then publish it to the caller's LiveData.
        val valetAssignmentsCategoryResponse = ValetAssignmentsCategoryResponse()
        // Falls back to the localized common_unexpected_error string when msg is null, as on every
        // onResponse path and whenever errorModel or its msg is null.
        valetAssignmentsCategoryResponse.setErrorMessage(
            msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
        )
        // LiveData.setValue must run on the main thread, so these helpers rely on the listener
        // callbacks arriving there.
        mutableLiveData.value = valetAssignmentsCategoryResponse
    }

    private fun setValetRequestListApiError(
        mutableLiveData: MutableLiveData<ValetListResponse>, msg: String? = null
    ) {
        val valetListResponse = ValetListResponse()
        valetListResponse.setErrorMessage(
            msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
        )
        mutableLiveData.value = valetListResponse
    }

    private fun setCancelValetRequestError(
        mutableLiveData: MutableLiveData<ResidentCancelValetResponse>, msg: String? = null
    ) {
        val residentCancelValetResponse = ResidentCancelValetResponse()
        residentCancelValetResponse.setErrorMessage(
            msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
        )
        mutableLiveData.value = residentCancelValetResponse
    }

    private fun setAddValetRequestError(
        mutableLiveData: MutableLiveData<AddValetResponse>, msg: String? = null
    ) {
        val addValetResponse = AddValetResponse()
        addValetResponse.setErrorMessage(
            msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
        )
        mutableLiveData.value = addValetResponse
    }

    private fun setValetDetailsApiError(
        mutableLiveData: MutableLiveData<ResidentValetDetailsResponse>, msg: String? = null
    ) {
        // A null details response or any failure thus reaches observers as a
        // ResidentValetDetailsResponse whose only set content is the error message.
        val residentValetDetailsResponse = ResidentValetDetailsResponse()
        residentValetDetailsResponse.setErrorMessage(
            msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
        )
        mutableLiveData.value = residentValetDetailsResponse
    }
    //endregion
}
