/*
 * Gson target for the PIN generation reply: a numeric code and the PIN as text, so leading zeros
 * are kept.
 */
package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GenerateAddPinCodeResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("pin_code")
    @Expose
    var pinCode: String? = null
}
