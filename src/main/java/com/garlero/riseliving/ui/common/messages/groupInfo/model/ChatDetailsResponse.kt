/*
 * Gson model of the chat details answer. ChatDetailActivity treats a null chatDetailsData as a
 * failure and then shows errorMessage, which carries neither a JSON name nor @Expose.
 */
package com.garlero.riseliving.ui.common.messages.groupInfo.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.UserContact

open class ChatDetailsResponse {

    @SerializedName("data")
    @Expose
    var chatDetailsData: ChatDetailsData? = null

    @SerializedName("msg")
    @Expose
    var message: String? = null

    var errorMessage: String? = null

    /**
     * Rows on the group screen come only from chatUsers; chatAdminUsers supplies just the ids that
     * mark which of those users are admins.
     */
    inner class ChatDetailsData {
        @SerializedName("_id")
        @Expose
        var id: String? = null

        @SerializedName("chat_groupname")
        @Expose
        var chatGroupName: String? = null

        @SerializedName("chat_type")
        @Expose
        var chatType: Int? = null

        @SerializedName("chat_group_image")
        @Expose
        var chatGroupImage: List<ChatGroupImage>? = null

        @SerializedName("chat_users")
        @Expose
        var chatUsers: List<UserContact>? = null

        @SerializedName("chat_admin_users")
        @Expose
        var chatAdminUsers: List<UserContact>? = null
    }
}
