/*
 * Saves the signed-in user's profile to the server and then to the local session store. The one
 * method runs on the IO dispatcher and first fills the request's token, user id and property id
 * from DataManager. It sends the profile update, sends the picture update only if image data was
 * given, and then writes the changed fields into the "loginData" preferences. A non-200 code or
 * any exception ends the call with a Failure holding the server message or a generic string, so
 * callers get a Result instead of a throw.
 */
package com.garlero.riseliving.ui.common.editProfile

import android.content.Context

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.common.UpdateUserProfilePictureRequest
import com.garlero.riseliving.models.resident.common.UpdateUserProfileRequest
import com.garlero.riseliving.models.resident.common.UpdateUserProfileResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.ui.util.processNetworkCall

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EditProfileRepositoryImpl @Inject constructor(
    val context: Context,
    val serverAPI: ServerAPI,
    val dbHelper: DBHelper,
    val dataManager: DataManager
) : IEditProfileRepository {

    /**
     * Sends the names, phone and email first; the picture goes in a second call only when the
     * first one succeeded. The saved session values are updated after success.
     */
    override suspend fun updateUserProfileInformation(
        user: UpdateUserProfileRequest,
        imageData: String?
    ): Result<UpdateUserProfileResponse?> {
        return withContext(Dispatchers.IO) {
            try {
                // The caller's request object is changed in place, and these three values always
                // overwrite whatever the caller set.
                user.token = dataManager.token
                user.userId = dataManager.userId
                user.propertyId = dataManager.propertyId

                val response = processNetworkCall(context, serverAPI.updateUserProfile(user))
                // Only 200 counts as success; for example, a 400 with a null message gives the
                // generic something_went_wrong text, and the picture is not sent.
                if (response.code != 200) {
                    return@withContext Result.Failure(
                        Exception(response.message ?: context.resources.getString(R.string.something_went_wrong))
                    )
                }

                if (!imageData.isNullOrEmpty()) {
                    val pictureRequest = UpdateUserProfilePictureRequest().apply {
                        token = dataManager.token
                        userId = dataManager.userId
                        profileImg = imageData
                    }
                    // If this call fails, the profile fields are already saved on the server, but
                    // the preferences are left unchanged.
                    val pictureResponse = processNetworkCall(context, serverAPI.updateUserProfilePicture(pictureRequest))
                    if (pictureResponse.code != 200) {
                        return@withContext Result.Failure(
                            Exception(pictureResponse.message ?: context.resources.getString(R.string.something_went_wrong))
                        )
                    }
                }

                // Null fields are skipped, so a partial request keeps the stored value for that
                // key; apply() commits the editor.
                context.getSharedPreferences("loginData", Context.MODE_PRIVATE).edit().apply {
                    user.firstname?.let { putString("firstname", it) }
                    user.lastname?.let { putString("lastname", it) }
                    user.phoneNo?.let { putString("phone_no", it) }
                    user.email?.let { putString("email", it) }
                }.apply()

                // The Success carries the profile response, not the picture response.
                Result.Success(response)
            } catch (e: Exception) {
                Result.Failure(Exception(e.message ?: context.resources.getString(R.string.something_went_wrong)))
            }
        }
    }
}
