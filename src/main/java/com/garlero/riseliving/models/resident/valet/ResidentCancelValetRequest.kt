/*
 * Carries one flag, request_to_cancel, that asks the server to cancel a valet request.
 */
package com.garlero.riseliving.models.resident.valet

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ResidentCancelValetRequest {
    @SerializedName("request_to_cancel")
    @Expose
    var requestToCancel: Boolean? = null
}
