/*
 * Gson target for the profile info call, of which only the package PIN under result is read.
 * ProfileResult is an inner class, so each instance belongs to an enclosing response.
 */
package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetProfileInfoResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("result")
    @Expose
    var profileResult: ProfileResult? = null

    inner class ProfileResult {
        @SerializedName("package_pin_code")
        @Expose
        var packagePinCode: String? = null
    }
}
