/*
 * Gson model of the door-list reply. The list stays null when "data" is absent, and action carries
 * no Expose annotation.
 */
package com.garlero.riseliving.ui.resident.automation.saltoSvn.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SaltoSvnDoorResponse {
    @SerializedName("data")
    @Expose
    var saltoSvnDoorList: ArrayList<SaltoSvnDoor>? = null

    @SerializedName("msg")
    @Expose
    var msg: String? = null

    /**
     * Not read from the body; set from an error's action (e.g. "salto_svn_user_register").
     */
    var action: String? = null
}
