/*
 * Reply to a cancel request; code and message come from the JSON, and errorMessage is not bound to
 * a response key.
 */
package com.garlero.riseliving.models.resident.reservations

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CancelBookingResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    var errorMessage: String? = null
}
