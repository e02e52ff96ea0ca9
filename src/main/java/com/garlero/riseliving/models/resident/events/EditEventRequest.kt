/*
 * Models the body for updating an existing event. It uses the same JSON keys as the create
 * request's data object but sends them flat, without the "data" wrapper. Most fields are nullable,
 * so Gson leaves unset ones out. The is_image_delete key appears only here, while is_featured and
 * filters are absent. Repeat settings use the EventRepeatData and Data classes declared inside
 * this class, not the Realm-backed class of the same name.
 */
package com.garlero.riseliving.models.resident.events

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EditEventRequest {
    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("location")
    var location: String? = null

    @Expose
    @SerializedName("description")
    var description: String? = null

    @Expose
    @SerializedName("property_id")
    var propertyId: String? = null

    @Expose
    @SerializedName("public_event")
    var publicEvent: Boolean? = null

    /**
     * Typed as List<Any>, so it can hold values of any kind, not only strings as in the create
     * request.
     */
    @Expose
    @SerializedName("images")
    var images: List<Any>? = null

    @Expose
    @SerializedName("documents")
    var documents: List<String>? = null

    @Expose
    @SerializedName("timefrom")
    var timefrom: String? = null

    @Expose
    @SerializedName("timeto")
    var timeto: String? = null

    @Expose
    @SerializedName("all_day_event")
    var allDayEvent: Boolean? = null

    @Expose
    @SerializedName("event_rsvp")
    var eventRsvp: Boolean? = null

    @Expose
    @SerializedName("is_profile")
    var isProfile: String? = null

    @Expose
    @SerializedName("services_category_id")
    var servicesCategoryId: String? = null

    @Expose
    @SerializedName("service_id")
    var serviceId: String? = null

    @Expose
    @SerializedName("users_id")
    var usersId: String? = null

    @Expose
    @SerializedName("event_repeats")
    var eventRepeats: String? = null

    @Expose
    @SerializedName("event_repeat_data")
    var eventRepeatData: EventRepeatData = EventRepeatData()

    @Expose
    @SerializedName("rsvp_max")
    var rsvpMax: Int? = null

    @Expose
    @SerializedName("is_rsvp_mail_allowed")
    var isRsvpMailAllowed: Boolean? = null

    @Expose
    @SerializedName("is_comment_allowed")
    var isCommentAllowed: Boolean? = null

    /**
     * Nullable here, unlike the empty-list default in the create request, so allowed_residents is
     * left out unless it is assigned.
     */
    @Expose
    @SerializedName("allowed_residents")
    var allowedResidents: ArrayList<String>? = null

    @Expose
    @SerializedName("is_image_delete")
    var isImageDelete: Boolean? = null

    @Expose
    @SerializedName("is_push_notification_required")
    var pushNotificationRequired: Boolean? = null

    @Expose
    @SerializedName("track_rsvp_count")
    var trackRsvpCount: Boolean? = null

    /**
     * The Kotlin name differs from the JSON key, but this property is still written as
     * pdf_titleall.
     */
    @Expose
    @SerializedName("pdf_titleall")
    var pdf_title: List<String>? = null
    /**
     * Inside this class this inner type shadows the top-level EventRepeatData, so eventRepeatData
     * above is this type. Its data starts as a non-null Data, so the nested repeat object is
     * always sent.
     */
    inner class EventRepeatData {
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
        var data = Data()
    }
    inner class Data {

        @Expose
        @SerializedName("repeatin_month")
        var repeatinMonth: Int? = null

        @Expose
        @SerializedName("repeatin_day")
        var repeatinDay: Int? = null

        @Expose
        @SerializedName("repeatin_week")
        var repeatinWeek: Int? = null

        @Expose
        @SerializedName("repeatin_week_days")
        var repeatinWeekDays: ArrayList<Int>? = null

    }

}
