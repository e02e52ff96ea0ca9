/*
 * Gson model for the reply to an event attendance action. The "data" object holds EventOccurrence
 * entries under "results" along with a "count", and "msg" holds the server message.
 */
package com.garlero.riseliving.ui.common.events.detail.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.ui.common.events.list.model.EventOccurrence

import java.util.ArrayList

class EventActionUpdateResponse {
    @SerializedName("data")
    @Expose
    var eventOccurrenceData: EventOccurrenceData? = null

    @SerializedName("msg")
    @Expose
    var message: String? = null
    var errorMessage: String? = null
    var eventAttendanceStatus: Int? = null
    var eventOccurrenceId: String? = null

    inner class EventOccurrenceData {
        @SerializedName("results")
        @Expose
        var eventOccurrenceList: ArrayList<EventOccurrence>? = null

        @SerializedName("count")
        @Expose
        var occurrenceCount: Int? = null
    }
}
