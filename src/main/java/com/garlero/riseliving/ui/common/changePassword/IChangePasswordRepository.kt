/*
 * Contract for sending a password change to the server as a suspend call whose outcome comes back
 * wrapped in Result.
 */
package com.garlero.riseliving.ui.common.changePassword

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.staff.ChangePasswordRequest
import com.garlero.riseliving.models.staff.ChangePasswordResponse

interface IChangePasswordRepository {

    suspend fun savePasswordToServer(saveRequest: ChangePasswordRequest): Result<ChangePasswordResponse>
}
