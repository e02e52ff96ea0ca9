/*
 * Reply with recent elevator calls as RecentElevatorItem rows; errorMessage is not bound to a
 * response key.
 */
package com.garlero.riseliving.models.resident.schindler

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RecentElevatorResponse {
    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var data: ArrayList<RecentElevatorItem>? = null

    var errorMessage: String? = null
}
