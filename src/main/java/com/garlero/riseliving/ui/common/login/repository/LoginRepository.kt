/*
 * Logs a user in by first fetching the Firebase instance id, then filling the injected login
 * request with credentials and device details and sending it through ApiHelper with retry. A
 * successful response goes to a new LiveData that the method creates and returns. Server errors go
 * to the error LiveData that the caller passes in. If the instance id cannot be fetched, a default
 * message is posted there instead. Every result is posted asynchronously, so the returned LiveData
 * is still empty when loginUser returns.
 */
package com.garlero.riseliving.ui.common.login.repository

import android.os.Build

import androidx.lifecycle.MutableLiveData

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.LoginResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.utils.BaseUtil

import java.util.UUID

import retrofit2.Call

import timber.log.Timber

object LoginRepository {

    /**
     * Fallback text used when no context or resources are available to read the localized error
     * string.
     */
    const val DEFAULT_ERROR = "Oops, something went wrong."

    fun loginUser(email: String, password: String,
                  mutableLoginErrorLiveData: MutableLiveData<ErrorModel>): MutableLiveData<LoginResponse> {
        // Handed back at once and filled later by postValue from the network callback, so it can
        // be set from a background thread.
        val data = MutableLiveData<LoginResponse>()
        FirebaseInstanceId.getInstance()
                .instanceId
                .addOnSuccessListener(object : OnSuccessListener<InstanceIdResult> {
                    override fun onSuccess(instanceIdResult: InstanceIdResult) {
                        val loginRequest = App.appComponent.getLoginRequest()
                        // Generated fresh on each login and copied onto the response, so the
                        // caller sees the same value that was sent in the device info.
                        val uuid = UUID.randomUUID().toString()
                        loginRequest.email = email
                        loginRequest.password = password
                        loginRequest.version = "21.08.100"
                        loginRequest.appType = "rise_native"

                        // If any setter throws, the remaining device fields are skipped, but the
                        // request is still sent.
                        try {
                            loginRequest.deviceInfo.setDeviceToken(instanceIdResult.token)
                            loginRequest.deviceInfo.setModel(Build.MODEL)
                            loginRequest.deviceInfo.setPlatform("Android")
                            loginRequest.deviceInfo.setUuid(uuid)
                            loginRequest.deviceInfo.setLocationSharingEnabled(BaseUtil.isLocationSharingEnabled(App.context))
                            loginRequest.deviceInfo.setEndPointId(App.dataManager?.getEndPointID())
                        } catch (e: Exception) {
                            Timber.d(" error "+e.message)
                        }

                        val call: Call<LoginResponse> = App.appComponent.getServerAPI().logIn(loginRequest)
                        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<LoginResponse> {
                            override fun onResponse(response: LoginResponse?) {
                                // A null response posts nothing to either LiveData, so observers
                                // get no result for that attempt.
                                if (response != null) {
                                    try {
                                        response.uuid = uuid
                                        data.postValue(response)
                                    } catch (e: Exception) {
                                        Timber.d("Login Exception "+e.message)
                                        e.printStackTrace()
                                    }
                                }
                            }

                            override fun onFailure(call: Call<LoginResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                                // The error model is posted as received, even when it is null. The
                                // retry flag is not used here.
                                mutableLoginErrorLiveData.postValue(errorModel)
                            }

                        })
                    }

                })
        // The failure listener is the only path that posts the default error.
        FirebaseInstanceId.getInstance()
                .instanceId
                .addOnFailureListener(object : OnFailureListener {
                    override fun onFailure(e: Exception) {
                        Timber.d("Instance id failed to get: "+e.message)
                        e.printStackTrace()
                        sendDefaultError(mutableLoginErrorLiveData)
                    }
                })

        return data
    }

    private fun sendDefaultError(mutableLoginErrorLiveData: MutableLiveData<ErrorModel>) {
        val error = ErrorModel()
        // Uses the localized string when the context and resources can be read, and otherwise
        // falls back to DEFAULT_ERROR.
        error.setMsg(ResourceProvider.getContext()?.resources?.getString(R.string.common_unexpected_error) ?: DEFAULT_ERROR)
        mutableLoginErrorLiveData.postValue(error)
    }

}
