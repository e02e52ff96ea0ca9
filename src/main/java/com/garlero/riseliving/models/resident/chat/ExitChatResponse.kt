/*
 * Describes the result of leaving or being removed from a chat. isAdminRemoved is a plain Boolean
 * defaulting to false, so it reads false unless the app sets it.
 */
package com.garlero.riseliving.models.resident.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.UserContact

/**
 * Only message comes from the server; the other fields are set by the app to describe the exit.
 */
class ExitChatResponse {
    @SerializedName("msg")
    @Expose
    var message: String? = null

    var errorMessage: String? = null
    var chatId: String? = null
    var removedUser: UserContact? = null
    var isAdminRemoved: Boolean = false
}
