/*
 * Gson model of one page of chat messages: data.results holds the threads and data.count a number
 * the server sends. Each thread carries its id, author id, creation time, text, images and author.
 * ChatRepository accepts the page whenever results is non-null, even when the list is empty.
 * ChatActivity reverses the list and turns each thread into a row.
 */
package com.garlero.riseliving.ui.common.messages.chatConversation.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.Image

import java.util.ArrayList

open class ChatThreadResponse {

    @SerializedName("data")
    @Expose
    var chatThreadData: ChatThreadData? = null

    @SerializedName("msg")
    @Expose
    var message: String? = null

    /**
     * Set only by the repository on failure; a page with a null results list and this text set is
     * shown as an error.
     */
    var errorMessage: String? = null

    inner class ChatThreadData {
        @SerializedName("results")
        @Expose
        var chatThreadList: ArrayList<ChatThread>? = null

        @SerializedName("count")
        @Expose
        var count: Int? = null
    }

    inner class ChatThread {
        @SerializedName("_id")
        @Expose
        var id: String? = null

        @SerializedName("users_id")
        @Expose
        var usersId: String? = null

        @SerializedName("created")
        @Expose
        var created: String? = null

        @SerializedName("message")
        @Expose
        var message: String? = null

        @SerializedName("images")
        @Expose
        var images: ArrayList<Image>? = null

        @SerializedName("author")
        @Expose
        var author: ChatAuthor? = null
    }
}
