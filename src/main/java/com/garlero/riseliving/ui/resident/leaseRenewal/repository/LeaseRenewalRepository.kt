/*
 * Wraps the lease renewal network calls and a local Realm lookup, and each method returns a fresh
 * MutableLiveData that its callback fills later. The network methods hand their call to
 * ApiHelper.enqueueWithRetry. A usable body is posted as it is; otherwise a new, empty response of
 * the same type is posted, carrying only an error message (and, for offers, an error code), so
 * observers read success and failure from one type. The setError helpers build those error objects
 * and fall back to the common unexpected-error string when no message is given.
 */
package com.garlero.riseliving.ui.resident.leaseRenewal.repository

import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.leaseRenewal.model.LeaseOffers
import com.garlero.riseliving.ui.resident.leaseRenewal.model.LeaseSubmitRequest
import com.garlero.riseliving.ui.resident.leaseRenewal.model.LeaseSubmitResponse
import com.garlero.riseliving.ui.resident.leaseRenewal.model.RenewalOfferListResponse
import com.garlero.riseliving.ui.resident.leaseRenewal.model.RentableItemsResponse
import com.garlero.riseliving.ui.util.data.DBHelper
import javax.inject.Inject
import retrofit2.Call

open class LeaseRenewalRepository @Inject constructor(
    private val serverResidentAPI: ServerResidentAPI,
    private val dbHelper : DBHelper
) {

    /**
     * Posts the response only when renewalData.renewalList is present. A response that carries
     * only msg is reported with the code required_permission_missing and that msg. Anything else,
     * including a null body, is reported as the generic unexpected error.
     */
    fun getRenewalOfferList(): MutableLiveData<RenewalOfferListResponse> {
        val renewalListLiveData = MutableLiveData<RenewalOfferListResponse>()
        val call = serverResidentAPI.renewalOfferList
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<RenewalOfferListResponse?> {

            override fun onResponse(response: RenewalOfferListResponse?) {
                when {
                    response?.renewalData?.renewalList != null -> {
                        renewalListLiveData.value = response
                    }
                    response?.msg != null -> {
                        val errorModel = ErrorModel()
                        errorModel.code = "required_permission_missing"
                        errorModel.msg = response.msg
                        setErrorDataValue(renewalListLiveData, errorModel)
                    }
                    else -> {
                        val errorModel = ErrorModel()
                        errorModel.msg =
                            ResourceProvider.getString(R.string.common_unexpected_error)
                        setErrorDataValue(renewalListLiveData, errorModel)
                    }
                }
            }

            // Failures go straight to setErrorDataValue, and a null errorModel leaves errorCode
            // null and falls back to the generic message.
            override fun onFailure(
                call: Call<RenewalOfferListResponse?>,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                setErrorDataValue(renewalListLiveData, errorModel)
            }
        })
        return renewalListLiveData
    }

    fun setErrorDataValue(
        data: MutableLiveData<RenewalOfferListResponse>,
        errorModel: ErrorModel?
    ) {
        val renewalOfferListResponse = RenewalOfferListResponse()
        renewalOfferListResponse.errorCode = errorModel?.code
        renewalOfferListResponse.errorMessage = errorModel?.msg
            ?: ResourceProvider.getString(R.string.common_unexpected_error)
        data.setValue(renewalOfferListResponse)
    }

    /**
     * Looks up a stored offer by termId through dbHelper. The value is set only when a valid
     * LeaseOffers comes back, so for a missing or deleted object the returned LiveData is never
     * set.
     */
    fun getRenewalOfferDetails(termId: String): MutableLiveData<LeaseOffers> {
        val data = MutableLiveData<LeaseOffers>()
        dbHelper.getObjectById(
            "termId",
            termId, LeaseOffers()
        ) { realmModel ->
            if(realmModel != null
                && realmModel is LeaseOffers
                && realmModel.isValid) {
                data.setValue(realmModel)
            }
        }
        return data
    }

    /**
     * Treats a response as successful only when rentableData is non-null. Otherwise, and on
     * failure, it posts an error-only RentableItemsResponse, and a null failure message becomes
     * the generic text.
     */
    fun getRentableItems(): MutableLiveData<RentableItemsResponse> {
        val mutableLiveData = MutableLiveData<RentableItemsResponse>()
        val call = serverResidentAPI.rentableItems

        ApiHelper.enqueueWithRetry(call, object: OnCallbackListener<RentableItemsResponse>{
            override fun onResponse(response: RentableItemsResponse?) {
                when {
                    response?.rentableData != null -> {
                        mutableLiveData.value = response
                    }
                    else -> {
                        setErrorValueInData(mutableLiveData,
                            ResourceProvider.getString(R.string.common_unexpected_error))
                    }
                }
            }
            override fun onFailure(
                call: Call<RentableItemsResponse>,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                setErrorValueInData(mutableLiveData, errorModel?.msg)
            }
        })
        return mutableLiveData
    }

    fun submitLeaseRequest(
        leaseSubmitRequest: LeaseSubmitRequest
    ): MutableLiveData<LeaseSubmitResponse> {
        val mutableLiveData: MutableLiveData<LeaseSubmitResponse> = MutableLiveData()
        val call: Call<LeaseSubmitResponse?> =
            serverResidentAPI.submitLeaseRequest(leaseSubmitRequest)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<LeaseSubmitResponse?> {
            override fun onResponse(response: LeaseSubmitResponse?) {
                // Success here is judged by msg alone: a null or empty msg is reported as the
                // generic error even if the rest of the body is filled, while any non-empty msg
                // posts the response as it is.
                if (response?.msg.isNullOrEmpty()) {
                    setErrorDataValueLeaseSubmit(
                        mutableLiveData,
                        ResourceProvider.getString(R.string.common_unexpected_error)
                    )
                } else {
                    mutableLiveData.value = response
                }
            }

            override fun onFailure(
                call: Call<LeaseSubmitResponse?>,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                setErrorDataValueLeaseSubmit(mutableLiveData, errorModel?.msg)
            }
        })
        return mutableLiveData
    }

    /**
     * Both helpers below use setValue, which LiveData requires on the main thread, and their
     * default null errorMsg resolves to the common unexpected-error string.
     */
    fun setErrorValueInData(data: MutableLiveData<RentableItemsResponse>,
                            errorMsg: String? = null
    ) {
        val rentableItemsResponse = RentableItemsResponse()
        rentableItemsResponse.errorMessage = errorMsg?: ResourceProvider.getString(R.string.common_unexpected_error)
        data.setValue(rentableItemsResponse)
    }

    /**
     * Every field of the new LeaseSubmitResponse except errorMessage stays at its default.
     */
    fun setErrorDataValueLeaseSubmit(data: MutableLiveData<LeaseSubmitResponse>,
                                     errorMsg: String? = null
    ) {
        val leaseSubmitResponse = LeaseSubmitResponse()
        leaseSubmitResponse.errorMessage = errorMsg?: ResourceProvider.getString(R.string.common_unexpected_error)
        data.setValue(leaseSubmitResponse)
    }
}
