/*
 * Event model that Realm stores and Gson fills from the server, keyed by _id. Besides the mapped
 * fields it keeps display state computed in the app: the formatted start date and time, the chosen
 * profile image, whether the current user is going, and whether the event repeats. That state is
 * filled only by calling the helper methods after parsing. clone gives an unmanaged copy of every
 * field.
 */
package com.garlero.riseliving.ui.common.events.list.model

import android.content.Context

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.newsfeed.Document
import com.garlero.riseliving.models.resident.events.EventRepeatData
import com.garlero.riseliving.utils.TimeUtil

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class EventItem : RealmObject() {

    @SerializedName("_id")
    @Expose
    @PrimaryKey
    var id: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("timefrom")
    @Expose
    var timeFrom: String? = null

    @SerializedName("all_day_event")
    @Expose
    var allDayEvent: Boolean? = null

    @SerializedName("images")
    @Expose
    var images: RealmList<Image>? = null

    @SerializedName("rsvp_users")
    @Expose
    var rsvpUsers: RealmList<EventRsvpUser>? = null

    @SerializedName("is_featured")
    @Expose
    var isFeatured: Boolean = false

    /**
     * Nullable, unlike the Boolean fields that default to false; EventDetailsFragment sets it to
     * true after a delete.
     */
    @SerializedName("is_deleted")
    @Expose
    var isDeleted: Boolean? = null

    @SerializedName("event_repeats")
    @Expose
    var eventRepeats: Boolean? = null

    @SerializedName("recurring_event_start_time")
    @Expose
    var recurringEventStartTime: String? = null

    @SerializedName("event_occurrences")
    @Expose
    var eventOccurrenceList: RealmList<EventOccurrence>? = null

    @SerializedName("timeto")
    @Expose
    var timeTo: String? = null

    @SerializedName("location")
    @Expose
    var location: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("documents")
    @Expose
    var documents: RealmList<Document>? = null

    @SerializedName("users_id")
    @Expose
    var usersId: String? = null

    @SerializedName("event_repeat_data")
    @Expose
    var eventRepeatData: EventRepeatData? = null

    /**
     * Fields without SerializedName are filled locally, not from the server response.
     */
    var counter: Int = 0
    var eventType: Int = 0
    var showLoading: Boolean = false
    var profileImage: String? = null
    var isRsvp: Boolean = false
    /**
     * Set only by checkEventRepeatInformation; EventDetailsFragment uses it to choose between
     * occurrence RSVP and whole-event RSVP.
     */
    var isRecurringEvent: Boolean = false
    var eventDateFrom: String? = null
    var eventTimeFrom: String? = null

    /**
     * The time part is set only for events that are not all-day.
     */
    fun setEventDateFormat(context: Context) {
        // For an all-day event, eventTimeFrom keeps whatever value it held before this call.
        eventDateFrom = TimeUtil.getDateByFormat("EEEE, MMM d", timeFrom, context)
        if (allDayEvent != true) {
            // The time pattern comes from TimeUtil.getTimePostfix and depends on the context.
            eventTimeFrom =
                TimeUtil.getDateByFormat(TimeUtil.getTimePostfix(context), timeFrom, context)
        }
    }

    fun getEventStartDateWithDay(context: Context?, format: String): String {
        // format is a date pattern such as the "EEEE, MMM d" used elsewhere in this code.
        return TimeUtil.getDateByFormat(format, timeFrom, context)
    }

    /**
     * isRsvp becomes true when userId is among the RSVP users with is_attending 1.
     */
    fun checkRsvpUsersEvent(context: Context, userId: String?) {
        // A null or empty userId always gives false, and so does a listed user whose is_attending
        // is not 1, for example 2.
        isRsvp = !userId.isNullOrEmpty() && rsvpUsers?.any {
            it.isAttending == 1 && it.rsvpUserInfo?.id == userId
        } == true
    }

    /**
     * Uses the image flagged as profile, else the first image; null when the event has no images.
     */
    fun setEventProfileImage() {
        // Deleted images are dropped first, so a deleted profile image falls back to the first
        // remaining image.
        val eventImages = images?.filter { !it.isDeleted }
        profileImage = (eventImages?.firstOrNull { it.isProfile } ?: eventImages?.firstOrNull())?.url
    }

    fun checkEventRepeatInformation(context: Context) {
        // A null eventRepeats counts as not repeating.
        isRecurringEvent = eventRepeats == true
    }

    /**
     * Copies the field values into a new unmanaged EventItem; lists and nested objects are shared,
     * not copied.
     */
    fun clone(): EventItem {
        // Written out field by field, so a field added to the class must also be added here or the
        // copy loses it.
        val eventItem = EventItem()
        eventItem.id = id
        eventItem.title = title
        eventItem.timeFrom = timeFrom
        eventItem.allDayEvent = allDayEvent
        eventItem.images = images
        eventItem.rsvpUsers = rsvpUsers
        eventItem.isFeatured = isFeatured
        eventItem.isDeleted = isDeleted
        eventItem.eventRepeats = eventRepeats
        eventItem.recurringEventStartTime = recurringEventStartTime
        eventItem.eventOccurrenceList = eventOccurrenceList
        eventItem.timeTo = timeTo
        eventItem.location = location
        eventItem.description = description
        eventItem.documents = documents
        eventItem.usersId = usersId
        eventItem.eventRepeatData = eventRepeatData
        eventItem.counter = counter
        eventItem.eventType = eventType
        eventItem.showLoading = showLoading
        eventItem.profileImage = profileImage
        eventItem.isRsvp = isRsvp
        eventItem.isRecurringEvent = isRecurringEvent
        eventItem.eventDateFrom = eventDateFrom
        eventItem.eventTimeFrom = eventTimeFrom
        return eventItem
    }
}
