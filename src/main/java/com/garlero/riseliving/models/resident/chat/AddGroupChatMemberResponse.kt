/*
 * Gson target for the add group member call; only the server's msg key is read, into message.
 */
package com.garlero.riseliving.models.resident.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * selectedMember and errorMessage are filled in by the app, not by the server.
 */
class AddGroupChatMemberResponse {
    @SerializedName("msg")
    @Expose
    var message: String? = null

    var errorMessage: String? = null
    var selectedMember: ArrayList<String>? = null
}
