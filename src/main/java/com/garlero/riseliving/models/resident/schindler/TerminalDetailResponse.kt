/*
 * Wraps the single Terminal returned by a detail call, with the server's msg and an errorMessage
 * that the app sets itself.
 */
package com.garlero.riseliving.models.resident.schindler

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TerminalDetailResponse {
    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var data: Terminal? = null

    var errorMessage: String? = null
}
