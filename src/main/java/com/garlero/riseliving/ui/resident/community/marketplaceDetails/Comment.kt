/*
 * Holds one chat comment's display data: its author, text, time and avatar, user type and colour,
 * whether the date shows, and remote urls or local bitmaps.
 */
package com.garlero.riseliving.ui.resident.community.marketplaceDetails

import android.graphics.Bitmap

import java.util.ArrayList

data class Comment(
    var username: String,
    var message: String,
    var time: String,
    var avatar: String = "",
    var user_type: String,
    var symbolsName: String,
    var userColor: String,
    var dateVisible: Boolean = false,
    var imageList: ArrayList<String>?=null,
    var bitmapList: ArrayList<Bitmap>?=null
)
