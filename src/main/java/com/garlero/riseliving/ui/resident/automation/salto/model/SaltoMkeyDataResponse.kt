/*
 * Gson model of the reply that carries a Salto key's data as a single string under "data", plus
 * the server's msg.
 */
package com.garlero.riseliving.ui.resident.automation.salto.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SaltoMkeyDataResponse {
    /**
     * Kept as a plain string; nothing in this model parses it further.
     */
    @SerializedName("data")
    @Expose
    var saltoMkeyData: String? = null

    @SerializedName("msg")
    @Expose
    var msg: String? = null

    /**
     * Not read from the body; set from an error's action (e.g. "salto_login") so callers can tell
     * a request to log in again from a plain failure.
     */
    var action: String? = null
}
