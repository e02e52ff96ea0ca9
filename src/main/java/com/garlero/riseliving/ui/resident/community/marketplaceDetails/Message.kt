/*
 * Holds one chat message for display: who sent it, its text and time, how the sender is styled,
 * any attached images in URL, bitmap or URI form, and a few display flags. Two helpers build a
 * display name and short initials from the name parts.
 */
package com.garlero.riseliving.ui.resident.community.marketplaceDetails

import android.graphics.Bitmap
import android.net.Uri

data class Message(var firstName : String,
                   var lastName: String,
                   var message: String,
                   var time : String,
                   var avatar: String = "",
                   var user_type : String,
                   var userColor : String,
                   var dateVisible  : Boolean = false,
                   var imageList : ArrayList<String>? = null,
                   var bitmapList : ArrayList<Bitmap>? = null,
                   var imageListUri : ArrayList<Uri>? = null,
                   var isSignatureAdded : Boolean = false,
                   var isBackground : Boolean = true
) {
  /**
   * Adds a space and the last name only when the last name is not empty, so "X" with "Y" gives "X
   * Y", and "X" alone gives "X".
   */
  fun getUserDisplayName() = "$firstName${if (lastName.isNotEmpty()) " $lastName" else ""}"
  /**
   * Takes the first character of each part, so "Xa" and "Yb" give "XY"; take(1) on an empty part
   * yields nothing rather than throwing.
   */
  fun getSymbolName() = "${firstName.take(1)}${if (lastName.isNotEmpty()) lastName.take(1) else ""}"
}
