/*
 * Gson body of an elevator call, naming the terminal to call from and a floor id as listed in
 * FloorResponse.
 */
package com.garlero.riseliving.models.resident.schindler

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * isNFC tells whether the call was started by scanning the terminal's tag.
 */
class CallElevatorRequest {
    @SerializedName("terminal_id")
    @Expose
    var terminalId: String? = null

    @SerializedName("floor_id")
    @Expose
    var floorId: String? = null

    @SerializedName("is_nfc")
    @Expose
    var isNFC: Boolean? = null
}
