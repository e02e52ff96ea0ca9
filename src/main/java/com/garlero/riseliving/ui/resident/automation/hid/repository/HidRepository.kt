/*
 * Requests an HID invitation code and saves the HID card to the access-control system. Each call
 * picks one of two API endpoints depending on whether the local database marks the property as
 * HID. Each public call builds its request from the app's data manager, records the Retrofit call
 * in a list, enqueues it with retry, and returns a fresh MutableLiveData. That LiveData later
 * receives either the server response or a synthesized error response. Failures go through the two
 * error helpers, which fall back to a generic unexpected-error text when no message arrives.
 */
package com.garlero.riseliving.ui.resident.automation.hid.repository

import androidx.lifecycle.MutableLiveData

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.hid.HidInvitationCodeRequest
import com.garlero.riseliving.models.resident.hid.HidInvitationCodeResponse
import com.garlero.riseliving.models.resident.hid.SaveHidCardCodeToAccessControlResponse
import com.garlero.riseliving.models.resident.hid.SaveHidCardRequest
import com.garlero.riseliving.models.resident.hid.subscription.HidSubscriptionInvitationCodeRequest
import com.garlero.riseliving.models.resident.hid.subscription.SaveHidSubscriptionCardRequest
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener

import retrofit2.Call

import timber.log.Timber

open class HidRepository {
    /**
     * Collects each call started by getHidInvitationCode and saveHidCardCode, in the order they
     * were started.
     */
    private val onGoingApiCallList: ArrayList<Call<*>> = ArrayList()

    /**
     * The LiveData is returned before the network call finishes, so callers must observe it.
     * LiveData.setValue must run on the main thread, so the callbacks below are expected to arrive
     * there.
     */
    open fun getHidInvitationCode(): MutableLiveData<HidInvitationCodeResponse> {
        val hidInvitationCodeResponse = MutableLiveData<HidInvitationCodeResponse>()

        val isHidProperty = App.dbHelper.isHidProperty
        // HID properties use the per-user endpoint, which sends the user id and user type. Other
        // properties use the subscription endpoint, which sends only the property and endpoint
        // ids.
        if (isHidProperty) {
            val hidRequestPayload = HidInvitationCodeRequest().apply {
                propertyId = App.dataManager?.propertyId
                userTypeId = App.dataManager?.userType
                endPointId = App.dataManager?.endPointID
            }
            val getHidInvitationCodeApi = App.serverResidentAPI.getHIDInvitationCode(App.dataManager?.userId, hidRequestPayload)
            onGoingApiCallList.add(getHidInvitationCodeApi)
            ApiHelper.enqueueWithRetry(getHidInvitationCodeApi, object : OnCallbackListener<HidInvitationCodeResponse> {
                override fun onResponse(response: HidInvitationCodeResponse?) {
                    hidInvitationCodeResponse.value = response
                }

                override fun onFailure(call: Call<HidInvitationCodeResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    Timber.d("getInviteToHID error ${errorModel?.msg}")
                    // A null error model still yields an error response, carrying the generic
                    // unexpected-error text.
                    setHidInvitationCodeErrorDataValue(hidInvitationCodeResponse, errorModel?.msg)
                }
            })
        } else {
            // Both branches deliver the same HidInvitationCodeResponse type, so observers need not
            // know which endpoint answered.
            val hidSubscriptionInvitationCodeRequest = HidSubscriptionInvitationCodeRequest().apply {
                propertyId = App.dataManager?.propertyId
                endPointId = App.dataManager?.endPointID
            }
            val getHidInvitationCodeApi = App.serverResidentAPI.getHIDSubscriptionInvitationCode(hidSubscriptionInvitationCodeRequest)
            onGoingApiCallList.add(getHidInvitationCodeApi)
            ApiHelper.enqueueWithRetry(getHidInvitationCodeApi, object : OnCallbackListener<HidInvitationCodeResponse> {
                override fun onResponse(response: HidInvitationCodeResponse?) {
                    hidInvitationCodeResponse.value = response
                }

                override fun onFailure(call: Call<HidInvitationCodeResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    Timber.d("getInviteToHID error ${errorModel?.msg}")
                    setHidInvitationCodeErrorDataValue(hidInvitationCodeResponse, errorModel?.msg)
                }
            })
        }
        return hidInvitationCodeResponse
    }

    /**
     * Follows the same property check and per-branch request fields as getHidInvitationCode, but
     * posts to the save-card endpoints and reports a SaveHidCardCodeToAccessControlResponse.
     */
    open fun saveHidCardCode(): MutableLiveData<SaveHidCardCodeToAccessControlResponse> {
        val hidSaveCardToAccessControlResponse = MutableLiveData<SaveHidCardCodeToAccessControlResponse>()

        val isHidProperty = App.dbHelper.isHidProperty
        if (isHidProperty) {
            val saveHidCardRequest = SaveHidCardRequest().apply {
                propertyId = App.dataManager?.propertyId
                userTypeId = App.dataManager?.userType
                endPointId = App.dataManager?.endPointID
            }
            val saveHIDCardCode = App.serverResidentAPI.saveHIDCardCodeToAccessControlSystem(App.dataManager?.userId, saveHidCardRequest)
            onGoingApiCallList.add(saveHIDCardCode)
            ApiHelper.enqueueWithRetry(saveHIDCardCode, object : OnCallbackListener<SaveHidCardCodeToAccessControlResponse> {
                override fun onResponse(response: SaveHidCardCodeToAccessControlResponse?) {
                    hidSaveCardToAccessControlResponse.value = response
                }

                override fun onFailure(
                    call: Call<SaveHidCardCodeToAccessControlResponse>?,
                    errorModel: ErrorModel?,
                    isRetryOption: Boolean
                ) {
                    // Unlike the invitation flow, this failure is not logged before the error
                    // response is built.
                    setHidSaveCardCodeErrorDataValue(hidSaveCardToAccessControlResponse, errorModel?.msg)
                }
            })
        } else {
            val saveHidSubscriptionCardRequest = SaveHidSubscriptionCardRequest().apply {
                propertyId = App.dataManager?.propertyId
                endPointId = App.dataManager?.endPointID
            }
            // The subscription save call takes no user id, matching the subscription invitation
            // request.
            val saveHIDCardCode = App.serverResidentAPI.saveHIDSubscriptionCard(saveHidSubscriptionCardRequest)
            onGoingApiCallList.add(saveHIDCardCode)
            ApiHelper.enqueueWithRetry(saveHIDCardCode, object : OnCallbackListener<SaveHidCardCodeToAccessControlResponse> {
                override fun onResponse(response: SaveHidCardCodeToAccessControlResponse?) {
                    hidSaveCardToAccessControlResponse.value = response
                }

                override fun onFailure(
                    call: Call<SaveHidCardCodeToAccessControlResponse>?,
                    errorModel: ErrorModel?,
                    isRetryOption: Boolean
                ) {
                    setHidSaveCardCodeErrorDataValue(hidSaveCardToAccessControlResponse, errorModel?.msg)
                }
            })
        }
        return hidSaveCardToAccessControlResponse
    }

    /**
     * Builds a response whose only populated field is err and publishes it, so err is never null
     * in an error response. For example, a null msg gives the localized common_unexpected_error
     * string, while a msg of "Timeout" is used as is.
     */
    fun setHidInvitationCodeErrorDataValue(
        hidInvitationCodeResponse: MutableLiveData<HidInvitationCodeResponse>,
        msg: String? = null
    ) {
        HidInvitationCodeResponse().apply {
            err = msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
        }.also {
            hidInvitationCodeResponse.value = it
        }
    }

    /**
     * Applies the same rule to save-card results. err is msg when present and otherwise the
     * generic unexpected-error string, and the new value replaces whatever the LiveData held.
     */
    fun setHidSaveCardCodeErrorDataValue(
        hidSaveCardToAccessControlResponse: MutableLiveData<SaveHidCardCodeToAccessControlResponse>,
        msg: String? = null
    ) {
        SaveHidCardCodeToAccessControlResponse().apply {
            err = msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
        }.also {
            hidSaveCardToAccessControlResponse.value = it
        }
    }
}
