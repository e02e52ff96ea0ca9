/*
 * Request body carrying the new group chat name under chat_groupname.
 */
package com.garlero.riseliving.models.resident.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UpdateGroupChatNameRequest {
    @SerializedName("chat_groupname")
    @Expose
    var chatGroupName: String? = null
}
