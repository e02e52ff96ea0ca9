/*
 * Request body naming, under users_id, the user who leaves a chat.
 */
package com.garlero.riseliving.models.resident.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ExitChatRequest {
    @SerializedName("users_id")
    @Expose
    var usersId: String? = null
}
