/*
 * Contract for sending the user's changed settings to the server as a profile update, suspending
 * until the answer comes and returning it as a Result.
 */
package com.garlero.riseliving.ui.common.settings

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.common.UpdateUserProfileRequest
import com.garlero.riseliving.models.resident.common.UpdateUserProfileResponse

interface ISettingsRepository {

    suspend fun uploadSettingsToServer(updateUserProfileRequest: UpdateUserProfileRequest): Result<UpdateUserProfileResponse>
}
