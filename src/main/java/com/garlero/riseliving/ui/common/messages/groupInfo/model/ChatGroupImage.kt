/*
 * Gson model of one group picture entry; the group screen uses only the first one.
 */
package com.garlero.riseliving.ui.common.messages.groupInfo.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class ChatGroupImage {

    @SerializedName("url")
    @Expose
    var imageUrl: String? = null
}
