/*
 * Gson model of an unlock reply. Only msg is mapped from the JSON; the other two fields are
 * unannotated.
 */
package com.garlero.riseliving.ui.resident.automation.schlage.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class UnlockDeviceResponse {

    @SerializedName("msg")
    @Expose
    var msg: String? = null

    var errorMessage: String? = null

    /**
     * List row the unlock was requested from; set by the app, -1 when there is none.
     */
    var itemPosition: Int = -1
}
