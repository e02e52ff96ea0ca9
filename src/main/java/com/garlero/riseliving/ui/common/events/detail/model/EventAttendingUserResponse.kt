/*
 * Gson model for the users attending an event. The "data" object holds EventRsvpUser entries under
 * "results" along with a "count", and "msg" holds the server message.
 */
package com.garlero.riseliving.ui.common.events.detail.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.ui.common.events.list.model.EventRsvpUser

import java.util.ArrayList

class EventAttendingUserResponse {
    @SerializedName("data")
    @Expose
    var attendingGuestData: AttendingGuestData? = null

    @SerializedName("msg")
    @Expose
    var message: String? = null

    var errorMessage: String? = null

    inner class AttendingGuestData {
        @SerializedName("results")
        @Expose
        var attendingGuestList: ArrayList<EventRsvpUser>? = null

        @SerializedName("count")
        @Expose
        var attendingUsersCount: Int? = null
    }
}
