/*
 * Reply to a marketplace sold-status change, holding a status code and a server message, both null
 * when absent.
 */
package com.garlero.riseliving.models.resident.marketplace

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UpdateMatketplaceSoldStatusResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null
}
