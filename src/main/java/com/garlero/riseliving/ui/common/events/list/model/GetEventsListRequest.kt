/*
 * Holds the date range, page and flags for an events list request. Its getters report empty dates
 * and a false past flag as null.
 */
package com.garlero.riseliving.ui.common.events.list.model

open class GetEventsListRequest {
    var startDate: String? = null
    var endDate: String? = null
    var pageNumber: Int = 0
    var myEvents: Boolean = false
    var isFeatured: Boolean = false
    var isPastEvents: Boolean = false
    var isSelfAttendingEvents: Boolean = false

    /**
     * Both null and "" come back as null.
     */
    fun getEventStartDate(): String? {
        return if (startDate.isNullOrEmpty()) null else startDate
    }

    fun getEventEndDate(): String? {
        return if (endDate.isNullOrEmpty()) null else endDate
    }

    /**
     * Returns true or null, never false.
     */
    fun getPastEvent(): Boolean? {
        return if (isPastEvents) true else null
    }

}
