/*
 * Gson model of a credentials reply: the tokens, guid and expiry sit in data, and the server's
 * text sits in msg. errorMessage has no annotations, so Gson reads it only under its own name, and
 * skips it when fields without @Expose are excluded.
 */
package com.garlero.riseliving.ui.resident.automation.schlage.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class CredentialsResponse {

    @SerializedName("data")
    @Expose
    var data: CredentialsData? = null

    @SerializedName("msg")
    @Expose
    var message: String? = null

    var errorMessage: String? = null

    inner class CredentialsData {
        @SerializedName("id_token")
        @Expose
        var idToken: String? = null

        @SerializedName("access_token")
        @Expose
        var accessToken: String? = null

        @SerializedName("guid")
        @Expose
        var guid: String? = null

        /**
         * Kept as text; Gson also accepts a JSON number here.
         */
        @SerializedName("expiry_time")
        @Expose
        var expiryTime: String? = null
    }
}
