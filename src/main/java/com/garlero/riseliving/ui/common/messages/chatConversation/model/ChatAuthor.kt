/*
 * Gson model of a chat author, with helpers that build a display name and initials from the name
 * fields.
 */
package com.garlero.riseliving.ui.common.messages.chatConversation.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import kotlin.text.take

open class ChatAuthor {
    @Expose
    @SerializedName("firstname")
    var firstname: String? = null

    @Expose
    @SerializedName("lastname")
    var lastname: String? = null

    @Expose
    @SerializedName("_id")
    var id: String? = null

    @Expose
    @SerializedName("user_type_id")
    var userTypeId: String? = null

    @Expose
    @SerializedName("profile_img")
    var profileImg: String? = null

    fun getUserDisplayName(): String {
        // For example, "Ann" and "Lee" give "Ann Lee", and "Ann" with an empty lastname gives
        // "Ann" with no trailing space.
        return "$firstname${if (lastname.isNullOrEmpty()) "" else " $lastname"}"
    }

    fun getSymbolName(): String {
        // For example, "Ann" and "Lee" give "AL", and an empty lastname gives just "A".
        return "" + firstname?.take(1) + (if (lastname.isNullOrEmpty()) "" else lastname?.take(1))
    }
}
