/*
 * Wraps the Salto SVN endpoints of ServerResidentAPI for user registration, mobile-key fetch, the
 * door list and door opening, each returning a fresh MutableLiveData that the
 * ApiHelper.enqueueWithRetry callback fills. A successful reply is passed through only when the
 * field the caller needs is present; otherwise, and on failure, one of the two error helpers posts
 * a bare response whose msg is the server message or the common unexpected-error string. Selected
 * failure actions are instead copied into a response with action set, so observers can tell them
 * from generic errors by checking action.
 */
package com.garlero.riseliving.ui.resident.automation.saltoSvn.repository

import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnDoorResponse
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnMKeyDataResponse
import javax.inject.Inject
import retrofit2.Call

class SaltoSvnRepository @Inject constructor(
    private val serverResidentAPI: ServerResidentAPI,
) {

    fun registerUserOnSalto(): MutableLiveData<SaltoSvnMKeyDataResponse> {
        val responseLiveData: MutableLiveData<SaltoSvnMKeyDataResponse> = MutableLiveData()

        val call = serverResidentAPI.registerUserOnSaltoSvn()

        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<SaltoSvnMKeyDataResponse?> {
            override fun onResponse(response: SaltoSvnMKeyDataResponse?) {
                // A reply counts as success only if it carries a non-empty mobileKey; a null reply
                // or a missing key goes to the error helper.
                if (response?.saltoMkeyData?.mobileKey.isNullOrEmpty().not()) {
                    responseLiveData.value = response
                } else {
                    // No message is passed here, so the common unexpected-error text is used even
                    // when the reply carried its own msg, unlike getMkeyData, which forwards
                    // response?.msg.
                    setSaltoSvnMkeyErrorDataValue(responseLiveData)
                }
            }

            override fun onFailure(
                call: Call<SaltoSvnMKeyDataResponse?>,
                errorModel: ErrorModel?,
                isRetryOption: Boolean,
            ) {
                // An already-registered user is surfaced with action set, so the caller can treat
                // it differently from other failures; every other error gets a response without an
                // action.
                if (errorModel?.action == "salto_svn_user_already_registered") {
                    val errorResponse = SaltoSvnMKeyDataResponse()
                    errorResponse.action = errorModel.action
                    errorResponse.msg = errorModel.msg.orDefault(ResourceProvider.getString(R.string.common_unexpected_error))
                    responseLiveData.value = errorResponse
                } else {
                    setSaltoSvnMkeyErrorDataValue(responseLiveData, errorModel?.msg)
                }
            }
        })

        return responseLiveData
    }

    fun getMkeyData(): MutableLiveData<SaltoSvnMKeyDataResponse> {
        val mkeyDataLiveData: MutableLiveData<SaltoSvnMKeyDataResponse> = MutableLiveData()

        val call = serverResidentAPI.saltoSvnMkeyData

        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<SaltoSvnMKeyDataResponse?> {
            override fun onResponse(response: SaltoSvnMKeyDataResponse?) {
                if (response?.saltoMkeyData?.mobileKey.isNullOrEmpty().not()) {
                    mkeyDataLiveData.value = response
                } else {
                    setSaltoSvnMkeyErrorDataValue(mkeyDataLiveData, response?.msg)
                }
            }

            override fun onFailure(
                call: Call<SaltoSvnMKeyDataResponse?>,
                errorModel: ErrorModel?,
                isRetryOption: Boolean,
            ) {
                // The server's salto_svn_user_register action is passed through with its message,
                // so an observer can branch on action rather than only on msg.
                if (errorModel?.action == "salto_svn_user_register") {
                    val errorResponse = SaltoSvnMKeyDataResponse()
                    errorResponse.action = errorModel.action
                    errorResponse.msg = errorModel.msg.orDefault(
                        ResourceProvider.getString(R.string.common_unexpected_error)
                    )
                    mkeyDataLiveData.value = errorResponse
                } else {
                    setSaltoSvnMkeyErrorDataValue(mkeyDataLiveData, errorModel?.msg)
                }
            }
        })

        return mkeyDataLiveData
    }

    fun getSaltoSvnDoors(): MutableLiveData<SaltoSvnDoorResponse> {
        val responseLiveData: MutableLiveData<SaltoSvnDoorResponse> = MutableLiveData()

        val call = serverResidentAPI.saltoSvnDoorList

        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<SaltoSvnDoorResponse?> {
            override fun onResponse(response: SaltoSvnDoorResponse?) {
                // Only a null door list is treated as failure; an empty list is posted as a
                // success.
                if (response?.saltoSvnDoorList != null) {
                    responseLiveData.value = response
                } else {
                    setSaltoDoorListResponseErrorDataValue(responseLiveData, response?.msg)
                }
            }

            override fun onFailure(
                call: Call<SaltoSvnDoorResponse?>,
                errorModel: ErrorModel?,
                isRetryOption: Boolean,
            ) {
                setSaltoDoorListResponseErrorDataValue(responseLiveData, errorModel?.msg)
            }
        })

        return responseLiveData
    }

    fun openSaltoSvnDoor(doorId: String): MutableLiveData<SaltoSvnDoorResponse> {
        val responseLiveData: MutableLiveData<SaltoSvnDoorResponse> = MutableLiveData()

        val call = serverResidentAPI.openSaltoSvnDoor(doorId)

        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<SaltoSvnDoorResponse?> {
            override fun onResponse(response: SaltoSvnDoorResponse?) {
                // Door opening has no payload to check, so a non-empty msg is the success signal;
                // a reply without msg becomes the generic error.
                if (response?.msg.isNullOrEmpty().not()) {
                    responseLiveData.value = response
                } else {
                    setSaltoDoorListResponseErrorDataValue(responseLiveData)
                }
            }

            override fun onFailure(
                call: Call<SaltoSvnDoorResponse?>,
                errorModel: ErrorModel?,
                isRetryOption: Boolean,
            ) {
                // The same salto_svn_user_register pass-through as in getMkeyData, but built as a
                // SaltoSvnDoorResponse so it fits this LiveData's type.
                if (errorModel?.action == "salto_svn_user_register") {
                    val errorResponse = SaltoSvnDoorResponse()
                    errorResponse.action = errorModel.action
                    errorResponse.msg = errorModel.msg.orDefault(
                        ResourceProvider.getString(R.string.common_unexpected_error)
                    )
                    responseLiveData.value = errorResponse
                } else {
                    setSaltoDoorListResponseErrorDataValue(responseLiveData, errorModel?.msg)
                }
            }
        })

        return responseLiveData
    }

    /**
     * Builds a response with only msg set, leaving saltoMkeyData and action null, so observers can
     * tell this error from success by the missing mobileKey. When msg is null, the common
     * unexpected-error string from resources is passed as the default.
     */
    fun setSaltoSvnMkeyErrorDataValue(
        data: MutableLiveData<SaltoSvnMKeyDataResponse>,
        msg: String? = null,
    ) {
        val errorResponse = SaltoSvnMKeyDataResponse()
        errorResponse.msg =
            msg.orDefault(ResourceProvider.getString(R.string.common_unexpected_error))
        data.value = errorResponse
    }

    /**
     * Door counterpart of the helper above: saltoSvnDoorList stays null and action stays unset,
     * which matches the null check getSaltoSvnDoors uses to detect failure.
     */
    fun setSaltoDoorListResponseErrorDataValue(
        data: MutableLiveData<SaltoSvnDoorResponse>,
        msg: String? = null,
    ) {
        val errorResponse = SaltoSvnDoorResponse()
        errorResponse.msg =
            msg.orDefault(ResourceProvider.getString(R.string.common_unexpected_error))
        data.value = errorResponse
    }
}
