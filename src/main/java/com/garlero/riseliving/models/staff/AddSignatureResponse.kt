/*
 * Gson reply holding one text, read from msg, error, message or err; if several appear, the last
 * one parsed wins.
 */
package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddSignatureResponse {
    @SerializedName(value = "msg", alternate = ["error", "message", "err"])

    @Expose
    var message: String = ""

}
