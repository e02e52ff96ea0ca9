/*
 * Carries a chat message to post. Only the nested message, serialized under "data", has Gson
 * annotations, while the other fields have none.
 */
package com.garlero.riseliving.ui.common.messages.chatConversation.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class AddChatThreadRequest {

    @Expose
    @SerializedName("data")
    var chatThreadPostData = ChatThreadPostData()

    var serviceId: String? = null
    var messagePostUniqueId: String? = null
    var chatImagesList: ArrayList<String>? = null

    /**
     * As an inner class, it can only be created through an AddChatThreadRequest instance.
     */
    inner class ChatThreadPostData {
        @Expose
        @SerializedName("message")
        var message: String? = null
    }

}
