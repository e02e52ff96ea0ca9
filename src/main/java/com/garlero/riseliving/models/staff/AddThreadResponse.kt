/*
 * Gson reply with a nullable code, plus message and comment_id strings that keep "" when their
 * keys are absent.
 */
package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddThreadResponse {
    @SerializedName("code")
    @Expose
    var code:Int? = null

    @SerializedName("message")
    @Expose
    var message = ""

    @SerializedName("comment_id")
    @Expose
    var commentId = ""

}
