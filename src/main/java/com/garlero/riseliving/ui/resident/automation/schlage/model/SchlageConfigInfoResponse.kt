/*
 * Gson model of the Schlage configuration reply: data holds the primary subscription key and the
 * integration id, and msg holds the server's text.
 */
package com.garlero.riseliving.ui.resident.automation.schlage.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class SchlageConfigInfoResponse {

    @SerializedName("data")
    @Expose
    var data: ConfigInfoData? = null

    @SerializedName("msg")
    @Expose
    var message: String? = null

    var errorMessage: String? = null

    inner class ConfigInfoData {
        @SerializedName("subscription_key_primary")
        @Expose
        var subscriptionKeyPrimary: String? = null

        @SerializedName("integration_id")
        @Expose
        var integrationId: String? = null
    }
}
