/*
 * Sends a user-profile update to the server and turns the outcome into a Result. Before the call,
 * it overwrites the request's token, ids, names, phone and email with the values held by
 * DataManager. processNetworkCall then performs the request, and the code checks the response
 * code. Any exception, or any code other than 200, becomes a Failure. That Failure carries the
 * server's or the exception's message, or falls back to a localized "something went wrong" string.
 */
package com.garlero.riseliving.ui.common.settings

import android.content.Context

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.common.UpdateUserProfileRequest
import com.garlero.riseliving.models.resident.common.UpdateUserProfileResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.util.processNetworkCall
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager

import javax.inject.Inject

class SettingsRepositoryImpl @Inject constructor(val context: Context, val serverAPI: ServerAPI, val dataManager: DataManager, val dbHelper: DBHelper) : ISettingsRepository {

    override suspend fun uploadSettingsToServer(updateUserProfileRequest: UpdateUserProfileRequest): Result<UpdateUserProfileResponse> {
        return try {
            // Whatever the caller put in these seven fields is replaced. Only the request's other
            // fields carry the caller's own settings.
            updateUserProfileRequest.token = dataManager.token
            updateUserProfileRequest.userId = dataManager.userId
            updateUserProfileRequest.propertyId = dataManager.propertyId
            updateUserProfileRequest.firstname = dataManager.firstName
            updateUserProfileRequest.lastname = dataManager.lastName
            updateUserProfileRequest.phoneNo = dataManager.userPhone
            updateUserProfileRequest.email = dataManager.userEmail

            // A failed call throws, and the catch below turns that into a Failure.
            val data = processNetworkCall(context, serverAPI.updateUserProfile(updateUserProfileRequest))
            // Only exactly 200 counts as success. For example, a response with code 201 still
            // becomes a Failure using its message.
            if (data.code == 200) {
                Result.Success(data)
            } else Result.Failure(Exception(data.message ?: context.resources.getString(R.string.something_went_wrong)))
        } catch (e: Exception) {
            // A new Exception is built from the message alone, so the original exception type and
            // cause are not kept in the Failure.
            Result.Failure(Exception(e.message ?: context.resources.getString(R.string.something_went_wrong)))
        }
    }

}
