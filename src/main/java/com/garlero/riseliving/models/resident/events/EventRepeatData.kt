/*
 * Stores an event's repeat rule as a Realm object that Gson also maps from JSON, and formats the
 * rule's end date for display.
 */
package com.garlero.riseliving.models.resident.events

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.utils.TimeUtil
import io.realm.RealmObject

open class EventRepeatData : RealmObject() {
    @Expose
    @SerializedName("is_event_repeat_end")
    var isEventRepeatEnd: Boolean? = null

    @Expose
    @SerializedName("event_repeat_end_date")
    var eventRepeatEndDate: String? = null

    @Expose
    @SerializedName("repeat_type")
    var repeatType: String? = null

    @Expose
    @SerializedName("data")
    var data: Data? = null

    /**
     * Returns null when no end date is stored. Otherwise it passes the raw date string, the given
     * pattern and the app context to TimeUtil and returns that result.
     */
    fun findEventRepeatEndDate(dateFormat: String = "EEEE, MMM d"): String? {
        eventRepeatEndDate?.let {
            return TimeUtil.getDateByFormat(
                dateFormat,
                eventRepeatEndDate,
                ResourceProvider.context
            )
        }
        return null
    }
}
