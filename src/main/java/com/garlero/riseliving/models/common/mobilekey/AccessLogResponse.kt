/*
 * Gson model of the access log reply, holding only a message string.
 */
package com.garlero.riseliving.models.common.mobilekey

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AccessLogResponse {

    @SerializedName("message")
    @Expose
    var message: String? = null

}
