/*
 * A single occurrence of an event, read from JSON through its serialized names and stored in Realm
 * with id as primary key. The server's raw start and end strings are turned into display text
 * through TimeUtil. The count and RSVP flag feed the attendance message and are adjusted locally
 * after a status update. Fields without JSON names hold display text and UI state. Equality and
 * hashing depend on id alone.
 */
package com.garlero.riseliving.ui.common.events.list.model

import android.content.Context

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.R
import com.garlero.riseliving.utils.TimeUtil

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class EventOccurrence : RealmObject() {

    /**
     * Kept as the raw string and parsed only when a formatter in this class calls TimeUtil.
     */
    @SerializedName("start_time")
    @Expose
    var startTime: String? = null

    @SerializedName("end_time")
    @Expose
    var endTime: String? = null

    @SerializedName("_id")
    @Expose
    @PrimaryKey
    var id: String? = null

    @SerializedName("totalAttendeeCount")
    @Expose
    var attendingCount: Int = 0

    @SerializedName("is_rsvp_users")
    @Expose
    var isRsvp: Boolean? = null

    /**
     * Filled by setEventOccurrenceDateFormat. getEventOccurrenceStartDayAndTime reads
     * eventTimeFrom to decide whether to append a time.
     */
    var eventTimeFrom: String? = null
    var eventDateFrom: String? = null
    var showLoading = false
    var isRequestInProgress: Boolean = false
    var isOccurrenceSelected: Boolean = false
    var isPastOccurrence: Boolean = false

    /**
     * The date is always set. The time is set only when allDayEvent is exactly false, so passing
     * null leaves eventTimeFrom at its previous value.
     */
    fun setEventOccurrenceDateFormat(context: Context, allDayEvent: Boolean?) {
        eventDateFrom = TimeUtil.getDateByFormat("EEEE, MMM d", startTime, context)
        if (allDayEvent == false) {
            eventTimeFrom =
                TimeUtil.getDateByFormat(TimeUtil.getTimePostfix(context), startTime, context)
        }
    }

    /**
     * Returns an empty string for all-day events. Otherwise it formats startTime with the pattern
     * returned by TimeUtil.getTimePostfix.
     */
    fun getOccurrenceStartTime(context: Context?, isAllDayEvent: Boolean = false): String {
        var timeText = ""
        if (!isAllDayEvent) {
            timeText = TimeUtil.getDateByFormat(TimeUtil.getTimePostfix(context), startTime, context)
        }
        return timeText
    }

    fun getOccurrenceEndTime(context: Context?, isAllDayEvent: Boolean = false): String {
        var timeText = ""
        if (!isAllDayEvent) {
            timeText = TimeUtil.getDateByFormat(TimeUtil.getTimePostfix(context), endTime, context)
        }
        return timeText
    }

    /**
     * With eventTimeFrom set, the result is the formatted date, then " - ", then that time.
     * Otherwise only the date is returned.
     */
    fun getEventOccurrenceStartDayAndTime(context: Context?, format: String = "EEEE, MMM d"): String {
        val eventOccurrence = TimeUtil.getDateByFormat(format, startTime, context)

        if (!eventTimeFrom.isNullOrEmpty()) {
            return "$eventOccurrence - $eventTimeFrom"
        }
        return eventOccurrence
    }

    fun getEventOccurrenceStartDate(context: Context?, format: String = "MMMM d"): String {
        return TimeUtil.getDateByFormat(format, startTime, context)
    }

    fun getEventOccurrenceDisplayDate(
        context: Context?,
        isAllDayEvent: Boolean
    ): String {
        // The start date uses the default "MMMM d" pattern, not the pattern passed to the other
        // date helpers.
        var dateText = getEventOccurrenceStartDate(context)

        // Add the time only if the event is not an all-day event
        if (!isAllDayEvent) {
            when {
                // Each branch calls the time helpers with their default of not all-day, so
                // TimeUtil runs again for every check. If both times are present the result is
                // "date, start - end". If only one is present, only that one is appended. If
                // neither is present, the date stays alone.
                getOccurrenceStartTime(context).isNotEmpty() && getOccurrenceEndTime(context).isNotEmpty() -> {
                    dateText += ", ${getOccurrenceStartTime(context)} - ${getOccurrenceEndTime(context)}"
                }
                getOccurrenceStartTime(context).isNotEmpty() -> {
                    dateText += ", ${getOccurrenceStartTime(context)}"
                }
                getOccurrenceEndTime(context).isNotEmpty() -> {
                    dateText += ", ${getOccurrenceEndTime(context)}"
                }
            }
        }

        return dateText
    }

    fun getEventAttendingText(context: Context?): String? {
        var statusMessage: String? = null
        // A count of zero or below returns null. For example, count 3 with isRsvp true gives the
        // "you" text followed by the plural for 2 others. Count 3 without RSVP uses the guest
        // plural for 3.
        if (attendingCount >= 1) {
            statusMessage = if (isRsvp == true) {
                if (attendingCount == 1) {
                    context?.resources?.getString(R.string.event_you_are_attending)
                } else {
                    "${context?.resources?.getString(R.string.event_you_text)} " +
                            "${context?.resources?.getQuantityString(R.plurals.event_other_attending_count, attendingCount - 1, attendingCount - 1)}"
                }
            } else {
                context?.resources?.getQuantityString(R.plurals.event_guest_attending_count, attendingCount, attendingCount)
            }
        }
        return statusMessage
    }

    fun updateAttendingCount(eventAttendanceStatus: Int?) {
        // The in-progress flag is cleared first, so it also resets when the status turns out to be
        // unchanged.
        isRequestInProgress = false
        // Status 1 means attending, 2 means declined; nothing changes if the status is already in effect
        if (eventAttendanceStatus == 1 && isRsvp == true
            || eventAttendanceStatus == 2 && isRsvp == false
        ) return

        // Any status other than 1 takes the decrement branch. For example, count 5 with status 1
        // and isRsvp false becomes 6 with isRsvp true.
        if (eventAttendanceStatus == 1) {
            attendingCount++
            isRsvp = true
        } else {
            attendingCount--
            isRsvp = false
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other != null && other.javaClass == this.javaClass) {
            val otherObj: EventOccurrence = other as EventOccurrence
            // An occurrence whose id is null is never equal to any object.
            if (this.id != null && this.id == otherObj.id) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        // A null id gives the constant 3. Otherwise the result is 21 plus the id's hash, so
        // occurrences that compare equal always share a hash.
        var hashCode = 3
        if (this.id != null) hashCode = 21 + this.id.hashCode()
        return hashCode
    }
}
