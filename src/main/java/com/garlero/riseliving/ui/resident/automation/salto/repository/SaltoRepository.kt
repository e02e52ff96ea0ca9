/*
 * Wraps the resident server's Salto endpoints (SDK key, user registration, verification resend,
 * login with mobile-key data, and mobile-key fetch) as LiveData results for callers to observe.
 * Each fetch method creates a fresh MutableLiveData, records its Retrofit call in a shared list,
 * enqueues it through ApiHelper.enqueueWithRetry and returns the LiveData at once. Each callback
 * sets exactly one value: the server response or an error object built by one of the three setter
 * methods, so errors arrive on the same LiveData as results. cancelOngoingRequest cancels every
 * recorded call and empties the list.
 */
package com.garlero.riseliving.ui.resident.automation.salto.repository

import androidx.lifecycle.MutableLiveData

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.mobilekey.salto.SaltoCreateUserRequest
import com.garlero.riseliving.models.common.mobilekey.salto.SaltoLoginRequest
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.automation.salto.model.SaltoCreateUserResponse
import com.garlero.riseliving.ui.resident.automation.salto.model.SaltoMkeyDataResponse
import com.garlero.riseliving.ui.resident.automation.salto.model.SaltoSdkApiKeyResponse

import retrofit2.Call

class SaltoRepository {

    /**
     * Holds every call started by this instance, of any response type, so cancelOngoingRequest can
     * stop them; entries are removed only by that method.
     */
    private val onGoingApiCallList = ArrayList<Call<*>>()

    //region get Salto Api Key
    fun getSaltoSdkApiKey(): MutableLiveData<SaltoSdkApiKeyResponse> {

        val response = MutableLiveData<SaltoSdkApiKeyResponse>()

        val caller = App.serverResidentAPI.getSaltoSdkApiKey()

        onGoingApiCallList.add(caller)

        // The LiveData is returned before the callback runs, so the caller must observe it rather
        // than read its value right away; it stays null until onResponse or onFailure sets it.
        ApiHelper.enqueueWithRetry(caller, object : OnCallbackListener<SaltoSdkApiKeyResponse> {

            override fun onResponse(result: SaltoSdkApiKeyResponse?) {
                // Success means a non-empty saltoApiKey; a null body or an empty key becomes an
                // error object carrying the server's msg, or the generic unexpected-error string
                // when msg is null.
                if (!result?.data?.saltoApiKey.isNullOrEmpty()) {
                    response.value = result
                } else {
                    setSaltoSdkApiKeyErrorDataValue(data = response, msg = result?.msg)
                }
            }

            override fun onFailure(caller: Call<SaltoSdkApiKeyResponse>?, errorModel: ErrorModel?, isRetry: Boolean) {
                setSaltoSdkApiKeyErrorDataValue(data = response, msg = errorModel?.msg)
            }
        })
        return response
    }
    //endregion

    //region Create Salto User
    fun registerUserOnSalto(saltoCreateUserRequest: SaltoCreateUserRequest): MutableLiveData<SaltoCreateUserResponse>{

        val result = MutableLiveData<SaltoCreateUserResponse>()

        val caller = App.serverResidentAPI.registerUserOnSalto(request = saltoCreateUserRequest)

        onGoingApiCallList.add(caller)

        ApiHelper.enqueueWithRetry(caller, object : OnCallbackListener<SaltoCreateUserResponse> {

            override fun onResponse(response: SaltoCreateUserResponse?) {
                // Here success is judged by a non-empty msg, not by any payload: a body whose msg
                // is "" or null is replaced by an error object with the generic string, since no
                // msg is passed on.
                if (response?.msg.isNullOrEmpty().not()) {
                    result.value = response
                } else {
                    setSaltoRegisterErrorDataValue(data = result)
                }
            }

            override fun onFailure(caller: Call<SaltoCreateUserResponse>?, errorModel: ErrorModel?, isRetry: Boolean) {
                // Either condition turns the failure into a response with msg and action set
                // instead of errorMessage, so the observer can tell it from a plain error; e.g.
                // code "email_already_exist" with a null msg yields the email_already_exist
                // string.
                if (errorModel?.code == "email_already_exist" || errorModel?.action == "salto_login") {
                    val response = SaltoCreateUserResponse()
                    response.msg = errorModel.msg ?: ResourceProvider.getString(R.string.email_already_exist)
                    response.action = errorModel.action
                    result.value = response
                } else {
                    setSaltoRegisterErrorDataValue(data = result, msg = errorModel?.msg)
                }
            }
        })
        return result
    }
    //endregion

    //region Resend Verification Link Salto User
    fun resendVerificationLink(): MutableLiveData<SaltoCreateUserResponse>{

        val result = MutableLiveData<SaltoCreateUserResponse>()

        val caller = App.serverResidentAPI.resendVerificationLink()

        onGoingApiCallList.add(caller)

        ApiHelper.enqueueWithRetry(caller, object : OnCallbackListener<SaltoCreateUserResponse> {

            override fun onResponse(response: SaltoCreateUserResponse?) {
                if (response?.msg.isNullOrEmpty().not()) {
                    result.value = response
                } else {
                    setSaltoRegisterErrorDataValue(data = result)
                }
            }

            override fun onFailure(caller: Call<SaltoCreateUserResponse>?, errorModel: ErrorModel?, isRetry: Boolean) {
                // Unlike registerUserOnSalto, every failure here becomes an error object; no
                // action value is passed through.
                setSaltoRegisterErrorDataValue(data = result, msg = errorModel?.msg)
            }
        })
        return result
    }
    //endregion

    //region Login And Get Mkey Data
    fun loginAndGetMkeyData(saltoLoginRequest: SaltoLoginRequest): MutableLiveData<SaltoMkeyDataResponse>{

        val result = MutableLiveData<SaltoMkeyDataResponse>()

        val caller = App.serverResidentAPI.loginUserOnSalto(request = saltoLoginRequest)

        onGoingApiCallList.add(caller)

        ApiHelper.enqueueWithRetry(caller, object : OnCallbackListener<SaltoMkeyDataResponse> {

            override fun onResponse(response: SaltoMkeyDataResponse?) {
                // Success requires non-empty saltoMkeyData; otherwise the error object keeps the
                // server's msg, which lands in the same msg field a successful response uses.
                if (response?.saltoMkeyData.isNullOrEmpty().not()) {
                    result.value = response
                } else {
                    setSaltoLoginMkeyErrorDataValue(data = result, msg = response?.msg)
                }
            }

            override fun onFailure(caller: Call<SaltoMkeyDataResponse>?, errorModel: ErrorModel?, isRetry: Boolean) {
                setSaltoLoginMkeyErrorDataValue(data = result, msg = errorModel?.msg)
            }
        })
        return result
    }
    //endregion

    //region Get Mkey Data
    fun getMkeyData(saltoLoginRequest: SaltoLoginRequest): MutableLiveData<SaltoMkeyDataResponse>{

        val result = MutableLiveData<SaltoMkeyDataResponse>()

        // Only endpointId and saltoSDKPublicKey are taken from the login request; its other fields
        // are not sent by this call.
        val caller = App.serverResidentAPI.getMkeyData(endpointId = saltoLoginRequest.endpointId, saltoSDKPublicKey = saltoLoginRequest.saltoSDKPublicKey)

        onGoingApiCallList.add(caller)

        ApiHelper.enqueueWithRetry(caller, object : OnCallbackListener<SaltoMkeyDataResponse> {

            override fun onResponse(response: SaltoMkeyDataResponse?) {
                if (response?.saltoMkeyData.isNullOrEmpty().not()) {
                    result.value = response
                } else {
                    setSaltoLoginMkeyErrorDataValue(data = result, msg = response?.msg)
                }
            }

            override fun onFailure(caller: Call<SaltoMkeyDataResponse>?, errorModel: ErrorModel?, isRetry: Boolean) {
                // A failure whose action is "salto_login" becomes a response with only action set,
                // no msg and no saltoMkeyData, which differs from the error object that always
                // carries a msg.
                if (errorModel?.action == "salto_login") {
                    val response = SaltoMkeyDataResponse()
                    response.action = errorModel.action
                    result.value = response
                } else {
                    setSaltoLoginMkeyErrorDataValue(data = result, msg = errorModel?.msg)
                }
            }
        })
        return result
    }
    //endregion

    //region Api Error Data Setter
    fun setSaltoSdkApiKeyErrorDataValue(data: MutableLiveData<SaltoSdkApiKeyResponse>, msg: String? = null) {
        val response = SaltoSdkApiKeyResponse()
        // A null msg falls back to the generic unexpected-error string, so errorMessage is never
        // null on this path.
        response.errorMessage = msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
        data.value = response
    }

    fun setSaltoRegisterErrorDataValue(data: MutableLiveData<SaltoCreateUserResponse>, msg: String? = null) {
        val response = SaltoCreateUserResponse()
        response.errorMessage = msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
        data.value = response
    }

    fun setSaltoLoginMkeyErrorDataValue(data: MutableLiveData<SaltoMkeyDataResponse>, msg: String? = null) {
        val response = SaltoMkeyDataResponse()
        // Unlike the other two setters, this writes msg rather than errorMessage, so for
        // mobile-key results an observer separates success from error by saltoMkeyData, not by
        // which field is set.
        response.msg = msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
        data.value = response
    }
    //endregion

    //region cancel Any Ongoing Request
    fun cancelOngoingRequest() {
        for (call in onGoingApiCallList) {
            call?.cancel()
        }
        // Clearing after cancelling keeps the list from growing with finished calls and avoids
        // cancelling the same calls again; later fetches add to the emptied list.
        onGoingApiCallList.clear()
    }
    //endregion

}
