/*
 * The JSON reply for an event's occurrence list. It holds the message, a data object with the
 * occurrences and their count, and an errorMessage field that has no JSON name.
 */
package com.garlero.riseliving.ui.common.events.list.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

open class EventOccurrenceResponse {
    @SerializedName("msg")
    @Expose
    var message: String? = null

    @SerializedName("data")
    @Expose
    var eventOccurrenceData: EventOccurrenceData? = null

    var errorMessage: String? = null

    /**
     * Read from the "data" object. Either member stays null when its key is missing from the
     * reply.
     */
    inner class EventOccurrenceData {
        @SerializedName("event_occurrences")
        @Expose
        var eventOccurrenceList: ArrayList<EventOccurrence>? = null

        @SerializedName("count")
        @Expose
        var occurrenceCount: Int? = null
    }
}
