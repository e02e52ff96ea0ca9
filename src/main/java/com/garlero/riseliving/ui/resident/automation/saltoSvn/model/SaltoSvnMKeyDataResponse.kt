/*
 * Gson model for Salto SVN mobile-key replies: data carries the key and its expiry, msg carries a
 * message, and action is set by SaltoSvnRepository for certain failures.
 */
package com.garlero.riseliving.ui.resident.automation.saltoSvn.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SaltoSvnMKeyDataResponse {
    @SerializedName("data")
    @Expose
    var saltoMkeyData: SaltoSvnMkeyData? = null

    var action: String? = null

    @SerializedName("msg")
    @Expose
    var msg: String? = null

    inner class SaltoSvnMkeyData {
        @SerializedName("expireAt")
        @Expose
        var expireAt: Long? = null

        @SerializedName("mobileKey")
        @Expose
        var mobileKey: String? = null

    }
}
