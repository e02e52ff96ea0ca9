/*
 * Request body that Gson serializes to create a chat: the property id, a numeric chat type and the
 * ids of the users to include.
 */
package com.garlero.riseliving.models.resident.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddChatRequest {
    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("chat_type")
    @Expose
    var chatType: Int? = null

    @SerializedName("to_users_id")
    @Expose
    var toUsersId: ArrayList<String>? = null
}
