/*
 * Reply to an elevator call; its "data" object maps to callElevator, which holds the start and
 * destination floors.
 */
package com.garlero.riseliving.models.resident.schindler

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CallElevatorResponse {
    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var callElevator: CallElevator? = null

    /**
     * Has no Gson annotations, so it is not bound to a response key; it holds an error text.
     */
    var errorMessage: String? = null

    /**
     * The floor names of the call, for the confirmation screen.
     */
    inner class CallElevator {
        @SerializedName("current_floor")
        @Expose
        var currentFloor: String? = null

        @SerializedName("destination_floor")
        @Expose
        var destinationFloor: String? = null
    }
}
