/*
 * Mutable data holder for one chat message row. It carries sender details, text and time,
 * visibility flags for the date, name and profile image, and optional lists of image URLs, bitmaps
 * or local file paths.
 */
package com.garlero.riseliving.ui.common.messages.chatConversation.views

import android.graphics.Bitmap
import java.util.ArrayList

data class MessageChat(
    var username: String,
    var message: String,
    var time: String,
    var avatar: String = "",
    var userType: String,
    var symbolsName: String,
    var userColor: String,
    var viewType: Int,
    var id: String = "",
    var dateVisible: Boolean,
    var nameVisible: Boolean,
    var userId: String,
    var ivProfileVisible: Boolean,
    var imageList : ArrayList<String>? = null,
    var bitmapList : ArrayList<Bitmap>? = null,
    var imagesFilePathsList: ArrayList<String>? = null,
    var messagePostUniqueId: String = "",
) {
    /**
     * The no-argument constructor sets every field to an empty string, false, 0 or null.
     */
    constructor() : this("", "", "", "", "", "", "", 0, "", false, false, "", false, null, null, null, "")
}
