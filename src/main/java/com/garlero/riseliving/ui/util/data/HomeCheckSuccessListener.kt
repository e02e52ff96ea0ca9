/*
 * Runs once the instance-id lookup succeeds. It builds a home-check request from the device token
 * and device details and sends it under the stored auth token. When the reply has both user and
 * property data, the tokens are encrypted and then blanked, the data is written to shared
 * preferences and the data manager, and the features are refreshed in the database before the
 * listener is called. A reply missing either part gives the listener null. A failed call goes
 * either to the login and settings status check or to the listener's failure message.
 */
package com.garlero.riseliving.ui.util.data

import android.content.Context
import android.os.Build
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.iid.InstanceIdResult
import com.garlero.riseliving.App
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.common.HomeCheckRequest
import com.garlero.riseliving.models.resident.common.HomeCheckResponse
import com.garlero.riseliving.network.TokenHelper
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.automation.saltoSvn.SaltoSvnHelper
import com.garlero.riseliving.utils.BaseUtil
import retrofit2.Call
import timber.log.Timber

internal class HomeCheckSuccessListener constructor(
    private val context: Context,
    private val checkForSoftUpgrade: Boolean,
    private val dataManager: DataManager,
    private val dbDataLoadedListener: OnDBDataLoadedListener,
    private val listener: BaseServerDataHelper.Listener?) : OnSuccessListener<InstanceIdResult> {

    override fun onSuccess(instanceIdResult: InstanceIdResult) {

        // The request holds the token from the instance-id result plus model, platform, UUID,
        // location-sharing state and endpoint id, all read at send time.
        val request = HomeCheckRequest()
        request.version = "21.08.100"
        request.deviceInfo.deviceToken = instanceIdResult.token
        request.deviceInfo.model = Build.MODEL
        request.deviceInfo.platform = "Android"
        request.deviceInfo.uuid = App.dataManager?.deviceUUID
        request.deviceInfo.locationSharingEnabled = BaseUtil.isLocationSharingEnabled(context)
        request.deviceInfo.endPointId = App.dataManager?.endPointID

        // lastValidatedAt is set only when a validation timestamp is stored; otherwise it keeps
        // the request's default.
        App.dataManager?.validateSettingLastValidateTimeStamp?.let {
            request.lastValidatedAt = it
        }
        // usingToken is set only when no refresh token is stored; otherwise it keeps its default.
        if (App.dataManager.refreshToken == null) {
            request.usingToken = true
        }
        request.checkForUpgrade = checkForSoftUpgrade

        val call = App.appComponent.serverAPI.homeCheck("Bearer " + App.dataManager?.authToken, request)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<HomeCheckResponse> {
            override fun onResponse(response: HomeCheckResponse?) {
                try {
                    // This runs before the data check, so the validation timestamp is kept even
                    // when the reply lacks user or property data.
                    response?.lastValidatedAt?.let { App.dataManager.validateSettingLastValidateTimeStamp = it }
                    if (response?.usersData != null && response.propertyData != null) {
                        val authToken: String? = response.usersData?.authToken
                        val refreshToken: String? = response.usersData?.refreshToken
                        // Each token is encrypted only when it is present and non-empty; isAuth
                        // false marks the refresh token.
                        if (!authToken.isNullOrEmpty()) TokenHelper.encryptData(value = authToken.toString())

                        if (!refreshToken.isNullOrEmpty()) TokenHelper.encryptData(value = refreshToken.toString(), isAuth = false)

                        // Tokens are kept encrypted only, so clear them from the response
                        response.usersData?.authToken = ""
                        response.usersData?.refreshToken = ""

                        // This runs after the tokens are blanked, so this save and the later
                        // database save both get the response without them.
                        BaseServerDataHelper.saveUpdateDataInSharedPreference(checkForSoftUpgrade, response.usersData, response.propertyData, context, dataManager)

                        // The Salto values are copied only when saltoUser is present; a missing
                        // email leaves the stored one unchanged.
                        response.usersData?.saltoUser?.let { App.dataManager.saltoUserRegistered = it.isSaltoUser }
                        response.usersData?.saltoUser?.let { App.dataManager.saltoLoginRequired = it.isSaltoLoginRequired }
                        response.usersData?.saltoUser?.let { it.email?.let { App.dataManager.saltoUserEmailId = it } }
                        // These three values go to the injected dataManager, while the Salto and
                        // Kastle values go to App.dataManager.
                        response.usersData?.isTenantAdmin?.let { dataManager.isTenantAdmin = it }
                        response.usersData?.userLocale?.let { dataManager.userLocale = it }
                        response.propertyData?.propertyManagerLocale?.let { dataManager.propertyManagerLocale = it }

                        response.usersData?.saltoSvnUser?.let {
                            App.dataManager.saltoSvnUser = it.isSaltoUser
                            // When the user is no longer a Salto SVN user, the running Salto
                            // process is stopped.
                            if (!it.isSaltoUser) SaltoSvnHelper.getInstance(context).stopSaltoProcess()
                        }

                        response.usersData?.kastleProperty?.kastleUserGuid?.let { App.dataManager.kastleUserGUID = it }

                        // Stored features are cleared first, and then the whole response is passed
                        // to the save; completion is reported to dbDataLoadedListener.
                        BaseServerDataHelper.dbHelper?.deleteAllFeatures()
                        BaseServerDataHelper.dbHelper?.saveHomeCheckResponseToDBAsync(response, dbDataLoadedListener)
                        // The listener is called as soon as the save call returns, without waiting
                        // for dbDataLoadedListener.
                        listener?.onUserDataLoad(response)
                    } else listener?.onUserDataLoad(null)
                } catch (ex: Exception) {
                    // An exception while storing is only logged, and the listener is not told of
                    // it.
                    Timber.e("getHomeCheckAndSave error " + ex.message)
                }
            }

            override fun onFailure(call: Call<HomeCheckResponse>, error: ErrorModel?, isRetryOption: Boolean) {
                Timber.e("getHomeCheckAndSave error " + error?.msg)

                // An error with both a code and a store URL goes to the status check instead of
                // the listener. Any other error passes its message, if it has one, to
                // onUserDataFailed. A null error calls nothing.
                if (error != null && !error.code.isNullOrEmpty() && !error.playStoreUrl.isNullOrEmpty()) {
                    error.playStoreUrl?.let { BaseServerDataHelper.checkLoginAndValidateSettingsStatus(context, error.code, error.msg, it) }
                } else if (error != null) error.msg?.let { listener?.onUserDataFailed(it) }
            }
        })
    }
}
