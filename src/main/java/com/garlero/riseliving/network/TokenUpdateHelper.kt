/*
 * Refreshes the auth bearer token. The refresh token is kept in the companion, set through
 * updateRefreshToken or, when still null, loaded with TokenHelper.decryptData(false). It goes into
 * an UpdateAuthTokenRequest along with the stored user id, and the request is sent with the
 * current auth token through ApiHelper. A non-empty returned token is handed to
 * TokenHelper.encryptData and its expiry is saved before the listener hears of success. An empty
 * token or a failed call reports an error instead.
 */
package com.garlero.riseliving.network

import com.garlero.riseliving.App
import com.garlero.riseliving.interfaces.OnTokenUpdateListener
import com.garlero.riseliving.models.common.UpdateAuthTokenRequest
import com.garlero.riseliving.models.common.UpdateAuthTokenResponse
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import retrofit2.Call

class TokenUpdateHelper {

    companion object {

        private var refreshToken: String? = null

        fun updateRefreshToken(refreshToken: String) {
            this.refreshToken = refreshToken
        }

        fun updateAuthBearerToken(onTokenUpdateListener: OnTokenUpdateListener? = null) {
            val request = UpdateAuthTokenRequest()
            refreshToken = refreshToken ?: TokenHelper.decryptData(false)

            refreshToken?.let {
                request.refreshToken = it
            }

            App.dataManager.userId?.let {
                request.userId = it
            }

            val call: Call<UpdateAuthTokenResponse> = App.appComponent.serverAPI.updateAuthBearerToken("Bearer " + App.dataManager?.authToken, request)
            // This three-argument overload skips the expiry check in the two-argument one, so the
            // renewal call is never parked in PRE_API_CALL_MAP waiting on itself. It allows one
            // retry.
            ApiHelper.enqueueWithRetry(call, 1, object : OnCallbackListener<UpdateAuthTokenResponse> {

                override fun onResponse(response: UpdateAuthTokenResponse?) {
                    val authToken = response?.authToken
                    // A null token and an empty token both count as a failed renewal.
                    if (!authToken.isNullOrEmpty()) {
                        TokenHelper.encryptData(authToken)
                        response?.authTokenExpiresAt?.let {
                            // Save token expiration time for user
                            App.dataManager.authBearerTokenExpirationTime = it
                        }
                        onTokenUpdateListener?.onTokenUpdateSuccess()
                    } else {
                        onTokenUpdateListener?.onTokenUpdateError()
                    }
                }

                override fun onFailure(call: Call<UpdateAuthTokenResponse>, errorModel: ErrorModel, isRetryOption: Boolean) {
                    onTokenUpdateListener?.onTokenUpdateError()
                }
            })
        }
    }
}
