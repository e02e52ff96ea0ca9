/*
 * Request body sent when a user joins or leaves a whole event; Gson writes only the exposed
 * is_attending field.
 */
package com.garlero.riseliving.ui.common.events.detail.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Body for attend-event; eventId goes in the URL path only and is left out of the body.
 */
open class EventAttendanceUpdateStatusRequest {

    @Transient
    var eventId: String = ""

    @SerializedName("is_attending")
    @Expose
    var isAttending: Int? = null
}
