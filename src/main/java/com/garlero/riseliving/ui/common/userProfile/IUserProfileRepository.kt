/*
 * Contract for the profile screen's data: the local profile, plus suspend server calls for the QR
 * code, the pin code, sign-out and profile info, each answered as a Result.
 */
package com.garlero.riseliving.ui.common.userProfile

import com.garlero.riseliving.models.common.GetQRCodeResponse
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.UserProfileMaster
import com.garlero.riseliving.models.resident.common.GenerateAddPinCodeResponse
import com.garlero.riseliving.models.resident.common.GetProfileInfoResponse
import com.garlero.riseliving.models.staff.LogOutResponse

interface IUserProfileRepository {

    /**
     * Reads the signed-in user and the property from local storage only.
     */
    fun getUserProfile(): UserProfileMaster

    suspend fun getQRCode(): Result<GetQRCodeResponse>

    suspend fun generatePinCode(): Result<GenerateAddPinCodeResponse>

    suspend fun logoutUser(): Result<LogOutResponse>

    /**
     * Returns nothing; whatever it loads is not handed back through this call.
     */
    suspend fun homeCheckApi()

    suspend fun getProfileInfo(): Result<GetProfileInfoResponse>
}
