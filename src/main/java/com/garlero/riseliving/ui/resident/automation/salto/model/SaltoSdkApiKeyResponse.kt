/*
 * Gson model of the reply carrying the property's SDK key at data.api_key. SaltoViewHolder stores
 * the key, or shows errorMessage when the key is null or empty.
 */
package com.garlero.riseliving.ui.resident.automation.salto.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SaltoSdkApiKeyResponse {
    @SerializedName("data")
    @Expose
    var data: SaltoSdkApiKeyData? = null

    @SerializedName("msg")
    @Expose
    var msg: String? = null

    var errorMessage: String? = null

    inner class SaltoSdkApiKeyData {
        @SerializedName("api_key")
        @Expose
        var saltoApiKey: String? = null
    }
}
