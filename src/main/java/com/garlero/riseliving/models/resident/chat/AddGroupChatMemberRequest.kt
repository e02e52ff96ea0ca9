/*
 * Request body listing the user ids to add to a group chat, sent under the users key.
 */
package com.garlero.riseliving.models.resident.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddGroupChatMemberRequest {
    @SerializedName("users")
    @Expose
    var chatMembersList: ArrayList<String>? = null
}
