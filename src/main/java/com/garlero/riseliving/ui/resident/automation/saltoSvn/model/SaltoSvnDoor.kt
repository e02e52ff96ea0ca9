/*
 * Gson model of one Salto SVN door. Both fields start as empty strings rather than null when the
 * JSON omits them.
 */
package com.garlero.riseliving.ui.resident.automation.saltoSvn.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SaltoSvnDoor {
    /**
     * The door's id in the lock system, sent back to open it.
     */
    @SerializedName("guid")
    @Expose
    var guid: String = ""

    @SerializedName("name")
    @Expose
    var name: String = ""
}
