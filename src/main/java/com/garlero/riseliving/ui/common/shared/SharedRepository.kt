/*
 * Wraps the home-check call and two resident-server calls that several screens share, reading the
 * user and property identifiers from DataManager and storing results back there. homeCheckApi and
 * resetPinCode absorb their own exceptions: the first returns false and the second does nothing.
 * getQRCode runs on the IO dispatcher and reports either outcome as a Result. Both resident-server
 * responses pass through processNetworkCall along with the context.
 */
package com.garlero.riseliving.ui.common.shared

import android.content.Context
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.GetQRCodeResponse
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.common.GenerateAddPinCodeRequest
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.ui.util.fetchHomeCheckData
import com.garlero.riseliving.ui.util.processNetworkCall
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * All four dependencies are injected, and context is used both for the network calls and for the
 * fallback error string.
 */
class SharedRepository @Inject constructor(
    val context: Context,
    val helper: DBHelper,
    val dataManager: DataManager,
    val residentAPI: ServerResidentAPI,
) {

    /**
     * Returns true only when both user and property data are present; any exception yields false.
     */
    suspend fun homeCheckApi(): Boolean {
        return try {
            val response = context.fetchHomeCheckData(dataManager = dataManager)
            response.usersData != null && response.propertyData != null
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Sends the stored user name, property id and user id as a pin code update. Only a non-null
     * returned pin code overwrites dataManager.packagePinCode, and failures are printed and
     * dropped, so callers never see them.
     */
    suspend fun resetPinCode() {
        try {
            val packagePinCode = GenerateAddPinCodeRequest()
            packagePinCode.pmUserName = dataManager.userName
            packagePinCode.propertyId = dataManager.propertyId
            packagePinCode.staffUserId = dataManager.userId
            val pinCodeResponse = processNetworkCall(context, residentAPI.updatePinCode(packagePinCode))
            pinCodeResponse.pinCode?.let {
                dataManager.packagePinCode = it
            }
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * Moves the request to Dispatchers.IO. A failure becomes Result.Failure carrying the
     * exception's message, or the localized generic error string when that message is null.
     */
    suspend fun getQRCode(): Result<GetQRCodeResponse> {
        return withContext(Dispatchers.IO) {
            try {
                val users = processNetworkCall(
                    context,
                    residentAPI.getQRCode()
                )
                Result.Success(users)
            } catch (e: Exception) {
                Result.Failure(
                    Exception(
                        e.message ?: context.resources.getString(R.string.something_went_wrong)
                    )
                )
            }
        }
    }

}
