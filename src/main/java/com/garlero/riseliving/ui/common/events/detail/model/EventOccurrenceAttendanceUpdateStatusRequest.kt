/*
 * Request body sent when a user joins or leaves one occurrence of a repeating event;
 * EventDetailsFragment sets is_attending to 1 to join or 2 to leave.
 */
package com.garlero.riseliving.ui.common.events.detail.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Body for attend-occurrence; eventId and occurrenceId go in the URL path only and are left out
 * of the body.
 */
open class EventOccurrenceAttendanceUpdateStatusRequest {

    @Transient
    var eventId: String = ""

    @Transient
    var occurrenceId: String = ""

    @SerializedName("is_attending")
    @Expose
    var isAttending: Int? = null
}
