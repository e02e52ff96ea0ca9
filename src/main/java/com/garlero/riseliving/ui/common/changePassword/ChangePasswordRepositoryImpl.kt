/*
 * Sends a change-password request to the server and wraps the outcome in a Result. It first stamps
 * the request with the current user's id, then runs the call through processNetworkCall. Response
 * code 200 becomes Success. Any other code, and any thrown exception, becomes Failure carrying the
 * server or exception message, or a generic string resource when that message is null.
 */
package com.garlero.riseliving.ui.common.changePassword

import android.content.Context

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.staff.ChangePasswordRequest
import com.garlero.riseliving.models.staff.ChangePasswordResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.util.processNetworkCall
import com.garlero.riseliving.ui.util.data.DataManager

import javax.inject.Inject

class ChangePasswordRepositoryImpl @Inject constructor(
    val serverAPI: ServerAPI,
    val manager: DataManager,
    val context: Context
) : IChangePasswordRepository {

    override suspend fun savePasswordToServer(saveRequest: ChangePasswordRequest): Result<ChangePasswordResponse> {
        return try {
            // This overwrites whatever usersId the caller set, so callers need not fill it in.
            saveRequest.usersId = manager.getUserId()
            val request = serverAPI.changePassword(saveRequest)
            // A failed call throws, and the catch below turns that into a Failure.
            val response = processNetworkCall(context, request)
            // Only 200 counts as success. For example, a returned body with code 401 still becomes
            // Failure.
            when (response.code) {
                200 -> Result.Success(data = response)
                else -> Result.Failure(
                    error = Exception(
                        response.message
                            ?: context.resources.getString(R.string.something_went_wrong)
                    )
                )
            }
        } catch (exception: Exception) {
            Result.Failure(
                error = Exception(
                    exception.message
                        ?: context.resources.getString(R.string.something_went_wrong)
                )
            )
        }
    }
}
