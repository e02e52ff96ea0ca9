/*
 * Repository for the signed-in user's profile: it reads cached user and property data from the
 * local database helper and runs network calls for the QR code, PIN generation, logout, profile
 * info and home check on the IO dispatcher. Most suspend methods send their call through
 * processNetworkCall and turn the response, or any thrown exception, into Result.Success or
 * Result.Failure, using a localized generic message when none is available. Logout is the one path
 * that also changes local state: after a 200 response it runs clearObjects on the main thread to
 * stop services, clear notifications and wipe session data. DataManager supplies the user,
 * property and device ids for requests and is cleared on logout.
 */
package com.garlero.riseliving.ui.common.userProfile

import android.app.NotificationManager
import android.content.Context
import com.google.firebase.iid.FirebaseInstanceId
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.GetQRCodeResponse
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.UserProfileMaster
import com.garlero.riseliving.models.resident.common.GenerateAddPinCodeRequest
import com.garlero.riseliving.models.resident.common.GenerateAddPinCodeResponse
import com.garlero.riseliving.models.resident.common.GetProfileInfoResponse
import com.garlero.riseliving.models.resident.common.HomeCheckResponse
import com.garlero.riseliving.models.staff.LogOutRequest
import com.garlero.riseliving.models.staff.LogOutResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.ui.common.beacon.BeaconHelper
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.ui.util.processNetworkCall
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.anko.doAsync
import timber.log.Timber

class UserProfileRepositoryImpl @Inject constructor(
    private val context: Context,
    private val helper : DBHelper?,
    private val dataManager : DataManager,
    private val residentAPI : ServerResidentAPI,
    private val serverAPI : ServerAPI ) : IUserProfileRepository {


    /**
     * Builds a new snapshot on every call; when helper is null, both usersData and propertyData
     * stay null.
     */
    override fun getUserProfile() : UserProfileMaster {
        return UserProfileMaster().apply {
            usersData = helper?.userData
            propertyData = helper?.validateSettingPropertyData

        }
    }

    override suspend fun getQRCode(): Result<GetQRCodeResponse> {
      return  withContext(Dispatchers.IO){
          try {
              val call = residentAPI.getQRCode()
              val response = processNetworkCall(context, call)
              return@withContext Result.Success(response)

          }catch (e:Exception){
              // Prefers the exception's own message and uses the generic string resource only when
              // that message is null.
              return@withContext Result.Failure(Exception(e.message?:context.resources.getString(R.string.something_went_wrong)))
          }
      }
    }

    override suspend fun generatePinCode(): Result<GenerateAddPinCodeResponse> {
        return  withContext(Dispatchers.IO){
            try {
                // Request fields are read from DataManager at call time, so they reflect whichever
                // user is stored at that moment.
                val requestModel = GenerateAddPinCodeRequest().apply {
                    pmUserName = dataManager.userName
                    propertyId = dataManager.propertyId
                    staffUserId = dataManager.userId
                }
                val call = residentAPI.updatePinCode(requestModel)
                val response = processNetworkCall(context, call)
                // A response without a pinCode counts as failure even though the call itself
                // succeeded.
                if (response.pinCode != null){
                    return@withContext Result.Success(response)
                }else{
                    return@withContext Result.Failure(Exception(context.resources.getString(R.string.something_went_wrong)))
                }

            }catch (e:Exception){
                return@withContext Result.Failure(Exception(e.message?:context.resources.getString(R.string.something_went_wrong)))
            }
        }
    }

    override suspend fun logoutUser(): Result<LogOutResponse> {
      return  withContext(Dispatchers.IO){
          try {
              val logOutRequest = LogOutRequest().apply {
                  // Only non-null values are copied, so any missing id keeps whatever default
                  // LogOutRequest holds.
                  dataManager.userId?.let { userId = it }
                  dataManager.endPointID?.let { deviceInfo.endPointId = it }
                  dataManager.getDeviceUUID()?.let { deviceInfo.uuid = it }
              }

              val call = serverAPI.logOut(logOutRequest)
              val response = processNetworkCall(context, call)

              // Any code other than 200, e.g. 401, returns a Failure with the server's message and
              // leaves local data untouched.
              if (response.code != 200) {
                  return@withContext Result.Failure(Exception(response.message?:context.resources.getString(R.string.something_went_wrong)))
              } else {
                  // clear data
                  withContext(Dispatchers.Main){
                      clearObjects()
                  }
                  return@withContext Result.Success(response)
              }


          }catch (e:Exception){
              return@withContext Result.Failure(Exception(e.message?:context.resources.getString(R.string.something_went_wrong)))
          }
      }
    }

    /**
     * Pending API calls are cancelled first, and the current email is stored as previousUser
     * before clearAllData runs later in this method.
     */
    fun clearObjects() {
        ApiHelper.cancelOngoingApiCalls()
        dataManager.previousUser = dataManager.userEmail
        Timber.d("checkIfIsAnotherUser dataManager.previousUser " + dataManager.previousUser)

        // deleteInstanceId is a blocking Firebase call, so it runs on a background thread and does
        // not wait for completion.
        doAsync {
            FirebaseInstanceId.getInstance()
                    .deleteInstanceId()
        }

        // Clear all existing notifications
        val nMgr = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nMgr.cancelAll()

        var context = context.applicationContext

        // The integration and beacon singletons are obtained with the application context and told
        // to stop.
        if (context != null) {
            IntegrationHelper.getInstance(context).stopMobileAccessProcess()
            BeaconHelper.getInstance(context).stopBeaconService()
        }

        // DataManager is cleared first, then the database helper's session info, which is skipped
        // when helper is null.
        dataManager.clearAllData()
        helper?.removeBaseInfoAboutUserSession()

    }

    override suspend fun homeCheckApi() {
       return withContext(Dispatchers.IO){
            // Delegates to BaseServerDataHelper, which fetches and saves the home check; on
            // success getUserProfile is called, and failures are ignored.
            BaseServerDataHelper.getHomeCheckAndSave(
                    context.applicationContext,
                    listener = object : BaseServerDataHelper.Listener {
                override fun onUserDataLoad(homeCheckResponse: HomeCheckResponse?) {
                    getUserProfile()
                }

                override fun onUserDataFailed(errorMessage: String) {}
            }, dataManager = dataManager
            )
        }
    }

    override suspend fun getProfileInfo(): Result<GetProfileInfoResponse> {
        return withContext(Dispatchers.IO){
            try {
                val call = residentAPI.getProfileInfo(dataManager.userId)
                val response = processNetworkCall(context,call)
                // Only code 200 counts as success; any other code gives the generic message, not
                // the server's text.
                if (response.code == 200){
                    Result.Success(response)
                }else{
                    Result.Failure(Exception(context.resources.getString(R.string.something_went_wrong)))
                }
            }catch (e:Exception){
                Result.Failure(Exception(e.message?:context.resources.getString(R.string.something_went_wrong)))
            }
        }
    }
}
