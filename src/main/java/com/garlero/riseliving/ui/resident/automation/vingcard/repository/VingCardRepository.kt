/*
 * Issues VingCard resident API calls and gives the caller a fresh MutableLiveData for each one.
 * Each request method fills its ids from App.dataManager and enqueues the call through
 * ApiHelper.enqueueWithRetry. It then returns the LiveData at once, before any result exists.
 * Later the callback sets either the server body or an error object made by one of the two helpers
 * at the end. Observers therefore always get one value type and detect failure by its err field.
 * Three of the four methods also record their call in onGoingApiCallList.
 */
package com.garlero.riseliving.ui.resident.automation.vingcard.repository

import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.vinCard.SaveVingCardCredentialVisionLineResponse
import com.garlero.riseliving.models.resident.vinCard.SaveVingcardCredentialVisionLineRequest
import com.garlero.riseliving.models.resident.vinCard.VingCardInvitationCodeRequest
import com.garlero.riseliving.models.resident.vinCard.VingCardInvitationCodeResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import retrofit2.Call
import timber.log.Timber

class VingCardRepository {

    /**
     * Entries are only added in this class and never removed or cancelled here.
     * putInfoAboutVingCard does not add its call.
     */
    private val onGoingApiCallList = ArrayList<Call<*>>()

    /**
     * On a response the body is set unchanged, even when it is null or carries a non-200 code. On
     * failure an error object holding errorModel.msg is set, or the generic unexpected-error text
     * if that message is null.
     */
    fun getVingCardInvitationCode(): MutableLiveData<VingCardInvitationCodeResponse> {
        val data = MutableLiveData<VingCardInvitationCodeResponse>()

        val vingCardInvitationCodeRequest = VingCardInvitationCodeRequest()
        // The ids are read with ?., so a null dataManager sends null ids instead of throwing.
        vingCardInvitationCodeRequest.propertyId = App.dataManager?.propertyId
        vingCardInvitationCodeRequest.userTypeId = App.dataManager?.userType
        vingCardInvitationCodeRequest.endPointId = App.dataManager?.endPointID

        val inviteToVingCardCall: Call<VingCardInvitationCodeResponse> = App.serverResidentAPI.getVinCardInvitationCode(App.dataManager?.userId, vingCardInvitationCodeRequest)
        onGoingApiCallList.add(inviteToVingCardCall)

        ApiHelper.enqueueWithRetry(inviteToVingCardCall, object : OnCallbackListener<VingCardInvitationCodeResponse> {
            override fun onResponse(response: VingCardInvitationCodeResponse?) {
                data.value = response
            }

            override fun onFailure(call: Call<VingCardInvitationCodeResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                Timber.d("getInviteToVingCard error ${errorModel?.msg}")

                setVingCardInvitationCodeErrorDataValue(data, errorModel?.msg)
            }
        })

        return data
    }

    /**
     * This follows the same path as getVingCardInvitationCode without any code check. Its failures
     * go through the save-specific helper because the response type differs.
     */
    fun saveVingCardCode(): MutableLiveData<SaveVingCardCredentialVisionLineResponse> {
        val data = MutableLiveData<SaveVingCardCredentialVisionLineResponse>()

        val saveVingcardCredentialVisionLineRequest = SaveVingcardCredentialVisionLineRequest()
        saveVingcardCredentialVisionLineRequest.propertyId = App.dataManager?.propertyId
        saveVingcardCredentialVisionLineRequest.userTypeId = App.dataManager?.userType
        saveVingcardCredentialVisionLineRequest.endPointId = App.dataManager?.endPointID

        val inviteToVingCardCall: Call<SaveVingCardCredentialVisionLineResponse> = App.serverResidentAPI.createCredsForVisionlineVingCard(App.dataManager?.userId, saveVingcardCredentialVisionLineRequest)
        onGoingApiCallList.add(inviteToVingCardCall)

        ApiHelper.enqueueWithRetry(inviteToVingCardCall, object : OnCallbackListener<SaveVingCardCredentialVisionLineResponse> {
            override fun onResponse(response: SaveVingCardCredentialVisionLineResponse?) {
                data.value = response
            }

            override fun onFailure(call: Call<SaveVingCardCredentialVisionLineResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                setVingCardSaveCardCodeErrorDataValue(data, errorModel?.msg)
            }
        })

        return data
    }

    fun revokeVingCard(): MutableLiveData<VingCardInvitationCodeResponse> {
        val data = MutableLiveData<VingCardInvitationCodeResponse>()

        // Unlike the two calls above, the ids here are passed as separate arguments rather than
        // inside a request object.
        val inviteToVingCardCall: Call<VingCardInvitationCodeResponse> = App.serverResidentAPI.revokeKeyVingCard(App.dataManager?.userId
                , App.dataManager?.propertyId,
                App.dataManager?.endPointID,
                App.dataManager?.userType)
        onGoingApiCallList.add(inviteToVingCardCall)

        ApiHelper.enqueueWithRetry(inviteToVingCardCall, object : OnCallbackListener<VingCardInvitationCodeResponse> {
            override fun onResponse(response: VingCardInvitationCodeResponse?) {
                // A null body also fails this test. Any other code, for example 400, is replaced
                // by the generic unexpected-error object because no message is passed, so the
                // server's own err text is dropped.
                if (response?.code == 200) {
                    data.value = response
                } else {
                    setVingCardInvitationCodeErrorDataValue(data)
                }

            }

            override fun onFailure(call: Call<VingCardInvitationCodeResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                setVingCardInvitationCodeErrorDataValue(data, errorModel?.msg)
            }
        })

        return data
    }

    fun putInfoAboutVingCard(lastCommunicationTime: String?, batteryStatus: String?): MutableLiveData<VingCardInvitationCodeResponse> {
        val data = MutableLiveData<VingCardInvitationCodeResponse>()

        // The argument order differs from revokeVingCard, starting with the endpoint and then
        // property, user type and user id. It must match the API method's parameter order.
        val putAboutVingCard: Call<VingCardInvitationCodeResponse> = App.serverResidentAPI.putInfoAboutVingCard(
                App.dataManager?.endPointID,
                App.dataManager?.propertyId,
                App.dataManager?.userType,
                App.dataManager?.userId,
                "7.4.7",
                lastCommunicationTime,
                batteryStatus)

        // This call is not added to onGoingApiCallList.
        ApiHelper.enqueueWithRetry(putAboutVingCard, object : OnCallbackListener<VingCardInvitationCodeResponse> {
            override fun onResponse(response: VingCardInvitationCodeResponse?) {
                if (response?.code == 200) {
                    data.value = response
                } else {
                    // Unlike revokeVingCard, a non-200 reply here forwards the server's err text.
                    // If that text is null, the helper falls back to the generic string.
                    setVingCardInvitationCodeErrorDataValue(data, response?.err)
                }
            }

            override fun onFailure(call: Call<VingCardInvitationCodeResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                setVingCardInvitationCodeErrorDataValue(data, errorModel?.msg)
            }
        })

        return data
    }

    /**
     * Builds an otherwise empty response whose only filled field is err. A null msg becomes the
     * localized common_unexpected_error string. Setting value this way is only allowed on the main
     * thread.
     */
    fun setVingCardInvitationCodeErrorDataValue(data: MutableLiveData<VingCardInvitationCodeResponse>, msg: String? = null) {
        val error = VingCardInvitationCodeResponse()
        error.err = msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
        data.value = error
    }

    /**
     * This mirrors the helper above for the save-credential response type and uses the same
     * fallback text.
     */
    fun setVingCardSaveCardCodeErrorDataValue(data: MutableLiveData<SaveVingCardCredentialVisionLineResponse>, msg: String? = null) {
        val error = SaveVingCardCredentialVisionLineResponse()
        error.err = msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
        data.value = error
    }
}
