/*
 * Contract for profile editing: one suspend call saves the profile fields and an optional picture,
 * and reports the outcome as a Result.
 */
package com.garlero.riseliving.ui.common.editProfile

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.common.UpdateUserProfileRequest
import com.garlero.riseliving.models.resident.common.UpdateUserProfileResponse

interface IEditProfileRepository {

    /**
     * imageData is the new profile picture as Base64, or null to keep the current one.
     */
    suspend fun updateUserProfileInformation(user: UpdateUserProfileRequest, imageData: String?): Result<UpdateUserProfileResponse?>
}
