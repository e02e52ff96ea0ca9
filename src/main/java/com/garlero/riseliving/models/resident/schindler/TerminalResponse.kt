/*
 * Wraps a list of terminals: the JSON data object holds a terminals array, which is read into
 * Data.terminalList. errorMessage carries no JSON annotations.
 */
package com.garlero.riseliving.models.resident.schindler

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TerminalResponse {
    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var data: Data? = null

    var errorMessage: String? = null

    inner class Data {
        @SerializedName("terminals")
        @Expose
        var terminalList: ArrayList<Terminal>? = null
    }
}
