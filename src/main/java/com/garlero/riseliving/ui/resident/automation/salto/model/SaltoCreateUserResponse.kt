/*
 * Gson model of the create-user reply. Only msg is marked with Expose; action and errorMessage
 * carry no annotation.
 */
package com.garlero.riseliving.ui.resident.automation.salto.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SaltoCreateUserResponse {
    @SerializedName("msg")
    @Expose
    var msg: String? = null

    /**
     * Not read from the body; set from an error's action (e.g. "salto_login") when an already
     * registered email is reported.
     */
    var action: String? = null

    var errorMessage: String? = null
}
