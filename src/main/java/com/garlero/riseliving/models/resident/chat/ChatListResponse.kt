/*
 * Gson-mapped chat list reply made of a data object and a message. The data holds a list of
 * results and a count. Each result describes one chat: its name, last update, unread flag, type,
 * group images, last message and users. Each user carries a profile image and a name, and computes
 * a display name and initials from those names.
 */
package com.garlero.riseliving.models.resident.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.ui.common.messages.groupInfo.model.ChatGroupImage

open class ChatListResponse {
    @SerializedName("data")
    @Expose
    var chatListData: ChatListData? = null

    @SerializedName("msg")
    @Expose
    var message: String? = null

    var errorMessage: String? = null

    inner class ChatListData {
        @SerializedName("results")
        @Expose
        var results: List<AllResult>? = null

        @SerializedName("count")
        @Expose
        var count: Int? = null

        inner class AllResult {
            @SerializedName("_id")
            @Expose
            var id: String? = null

            @SerializedName("chat_groupname")
            @Expose
            var chatGroupName: String? = null

            @SerializedName("last_updated")
            @Expose
            var lastUpdated: String? = null

            @SerializedName("is_unread")
            @Expose
            var isUnread: Boolean? = null

            @SerializedName("chat_type")
            @Expose
            var chatType: Int? = null

            @SerializedName("chat_group_image")
            @Expose
            var chatGroupImage: List<ChatGroupImage>? = null

            @SerializedName("last_message")
            @Expose
            var lastMessage: String? = null

            @SerializedName("chat_users")
            @Expose
            var chatUsersArr: List<ChatUsersArr>? = null

            inner class ChatUsersArr {
                @SerializedName("profile_img")
                @Expose
                var profileImg: String? = null

                @SerializedName("firstname")
                @Expose
                var firstName: String? = null

                @SerializedName("lastname")
                @Expose
                var lastName: String? = null

                @SerializedName("_id")
                @Expose
                var id: String? = null

                /**
                 * Adds a space and lastName only when lastName is non-empty, so firstName Ann with
                 * lastName null gives "Ann". A null firstName prints as "null".
                 */
                val userDisplayName: String
                    get() = "$firstName${if (lastName.isNullOrEmpty()) "" else " $lastName"}"

                /**
                 * Takes the first character of each name, so Ann Lee gives "AL" and Ann alone
                 * gives "A". A null firstName prints as "null".
                 */
                val symbolName: String
                    get() = "${firstName?.take(1)}${if (lastName.isNullOrEmpty()) "" else "${lastName?.take(1)}"}"

            }
        }
    }
}
