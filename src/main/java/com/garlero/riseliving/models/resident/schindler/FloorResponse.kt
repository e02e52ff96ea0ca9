/*
 * Floor list reply; the "data" array maps to floorList, and errorMessage is not bound to a
 * response key.
 */
package com.garlero.riseliving.models.resident.schindler

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FloorResponse {
    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var floorList: ArrayList<Floor>? = null

    var errorMessage: String? = null
}
