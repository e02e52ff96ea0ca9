/*
 * Holds one comment shown by ChatSellerAdapter: author, text, time string, avatar with
 * symbolsName, comment and news ids, and a string list.
 */
package com.garlero.riseliving.ui.resident.helper.coments

import java.util.ArrayList

data class ChatSeller(var username: String, var message: String, var time: String, var avatar: String = "",
                      var symbolsName:String,
                      var newsCommentId:String,var newsId:String,
                      val comentList: ArrayList<String>)
