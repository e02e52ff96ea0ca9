/*
 * Gson model of the create-chat answer. The repository accepts it only when data._id is non-empty,
 * and otherwise fills errorMessage itself.
 */
package com.garlero.riseliving.ui.common.messages.addChat.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class AddChatResponse {

    @SerializedName("data")
    @Expose
    var chatData: ChatData? = null

    @SerializedName("msg")
    @Expose
    var message: String? = null

    /**
     * Carries no Gson annotations; ChatRepository sets it when a call fails or an answer is
     * invalid.
     */
    var errorMessage: String? = null

    inner class ChatData {
        @SerializedName("_id")
        @Expose
        var chatId: String? = null
    }
}
