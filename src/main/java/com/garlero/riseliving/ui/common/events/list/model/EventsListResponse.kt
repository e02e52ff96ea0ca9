/*
 * Gson model of an events list response: the "data" object maps to EventData, which holds the
 * "count" total and the "results" list of EventItem.
 */
package com.garlero.riseliving.ui.common.events.list.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

open class EventsListResponse {

    @Expose
    @SerializedName("data")
    var eventData: EventData? = null
    /**
     * Unlike the other fields, this one has no Gson annotations.
     */
    var errorMessage: String? = null

    inner class EventData {
        @Expose
        @SerializedName("count")
        var eventCount: Int? = null

        @Expose
        @SerializedName("results")
        var eventList: ArrayList<EventItem>? = null
    }
}
