/*
 * Holds the forgot-password reply, with the numeric status nested inside result.
 */
package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ForgotPasswordResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("result")
    @Expose
    var result: Result? = null

    @SerializedName("message")
    @Expose
    var message: String = ""

    /**
     * Mirrors the nested result object, and status stays null when the reply omits it.
     */
    inner class Result {
        @SerializedName("status")
        @Expose
        var status: Int? = null
    }
}
