/*
 * Gson body for a Salto login: the email, password, endpoint id and the device's Salto SDK public
 * key, each sent under its snake_case name.
 */
package com.garlero.riseliving.models.common.mobilekey.salto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SaltoLoginRequest {

    @SerializedName("user_email")
    @Expose
    var userEmail: String? = null

    @SerializedName("password")
    @Expose
    var password: String? = null

    @SerializedName("endpoint_id")
    @Expose
    var endpointId: String? = null

    /**
     * Public key of the Salto SDK on this device.
     */
    @SerializedName("salto_sdk_public_key")
    @Expose
    var saltoSDKPublicKey: String? = null

}
