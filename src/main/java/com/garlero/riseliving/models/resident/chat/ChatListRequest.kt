/*
 * Gson-mapped paging request for a chat list, with JSON keys set by each annotation.
 */
package com.garlero.riseliving.models.resident.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class ChatListRequest {
    @SerializedName("page_number")
    @Expose
    var pageNumber: Int? = null

    @SerializedName("per_page")
    @Expose
    var perPage: Int? = null

    /**
     * Defaults to false rather than null, so the key is always sent, while null Int fields are
     * left out under Gson's default settings.
     */
    @SerializedName("clear_notification")
    @Expose
    var clearNotification: Boolean = false

    @SerializedName("chat_type")
    @Expose
    var chatType: Int? = null
}
