/*
 * Gson target for the delete group call: msg maps to message, and errorMessage has no server key.
 */
package com.garlero.riseliving.models.resident.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DeleteGroupResponse {
    @SerializedName("msg")
    @Expose
    var message: String? = null

    var errorMessage: String? = null
}
