/*
 * Asks for a guest's details by guest and schedule ids. It also sends the logged-in user's id and
 * a nullable notification flag.
 */
package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GuestDetailsRequest {
    @SerializedName("guest_id")
    @Expose
    var guestId: String? = null

    @SerializedName("schedule_id")
    @Expose
    var scheduleId: String? = null

    @SerializedName("loggedinuserid")
    @Expose
    var loggedinuserid: String? = null

    @SerializedName("notification")
    @Expose
    var notification: Boolean? = null
}
