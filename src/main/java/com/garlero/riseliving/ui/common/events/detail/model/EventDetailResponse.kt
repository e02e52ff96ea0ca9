/*
 * Gson model for an event's detail reply, with the event under data and msg; EventDetailsFragment
 * treats a non-empty errorMessage or a null data as failure.
 */
package com.garlero.riseliving.ui.common.events.detail.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.ui.common.events.list.model.EventItem

open class EventDetailResponse {

    @SerializedName("data")
    @Expose
    var eventData: EventItem? = null

    @SerializedName("msg")
    @Expose
    var message: String? = null

    var errorMessage: String? = null

    var eventEdit: Boolean = false
}
