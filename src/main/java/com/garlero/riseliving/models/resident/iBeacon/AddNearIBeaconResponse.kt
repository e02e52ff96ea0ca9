/*
 * Gson-mapped model of a server reply: a numeric code plus a Data object holding alert,
 * presence-logging and staff-notification strings and a nested DoorController. Every property is
 * nullable and defaults to null, so any key missing from the JSON leaves its field null.
 */
package com.garlero.riseliving.models.resident.iBeacon

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddNearIBeaconResponse {

    @SerializedName("code")
    @Expose
    var code: Int? = null
    @SerializedName("data")
    @Expose
    var data: Data? = null

    inner class Data(
        @SerializedName("alerts")
        @Expose
        var alerts: String? = null,
        @SerializedName("door_controller")
        @Expose
        var doorController: DoorController? = null,
        @SerializedName("log_presence")
        @Expose
        var logPresence: String? = null,
        @SerializedName("notify_staff")
        @Expose
        var notifyStaff: String? = null
    )

    /**
     * doors stays null, not an empty list, when the key is absent.
     */
    inner class DoorController(
        @SerializedName("authentication_required")
        @Expose
        var authenticationRequired: Boolean? = null,
        @SerializedName("doors")
        @Expose
        var doors: ArrayList<String>? = null,
        @SerializedName("message")
        @Expose
        var message: String? = null
    )
}
