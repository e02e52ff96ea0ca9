/*
 * Gson fills this from the server's reply to an add-assignment call, which carries a message, a
 * status flag and an id.
 */
package com.garlero.riseliving.models.common.assignments

import com.google.gson.annotations.SerializedName

data class AddAssignmentResponse(
    @SerializedName("message")
    var message: String,
    @SerializedName("status")
    var status: Boolean,
    @SerializedName("id")
    var id: String
)
