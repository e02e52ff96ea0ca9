/*
 * Holds the body of a request to create an event. The exposed fields of AddEventData are sent
 * under a single "data" key. The outer class also carries the picked images, documents and PDF
 * URIs, which have no Gson annotations. Gson drops null fields by default, so only the values that
 * were set are sent. The non-null defaults (isFeatured, allowedResidents, eventRepeatData,
 * filters) appear every time. Repeat settings come from the Realm-backed EventRepeatData, and user
 * targeting sits in EventFilter.
 */
package com.garlero.riseliving.models.resident.events

import android.net.Uri
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.newsfeed.Document

open class AddEventRequest {
    @Expose
    @SerializedName("data")
    var addEventData: AddEventData = AddEventData()

    var eventImageList: ArrayList<Image> = ArrayList()
    var eventDocumentList: ArrayList<Document> = ArrayList()
    var pdfUriList: ArrayList<Uri> = ArrayList()

    /**
     * Because this class is inner, each instance is tied to its enclosing request and is created
     * through the addEventData initializer rather than on its own.
     */
    inner class AddEventData {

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
        @Expose
        @SerializedName("images")
        var images: List<String>? = null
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
        // This flag is non-null with a false default, so is_featured is sent on every request,
        // unlike the nullable flags around it.
        @Expose
        @SerializedName("is_featured")
        var isFeatured: Boolean = false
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
        @SerializedName("is_push_notification_required")
        var pushNotificationRequired: Boolean? = null
        @Expose
        @SerializedName("pdf_titleall")
        var pdf_titleall: List<String>? = null
        @Expose
        @SerializedName("rsvp_max")
        var rsvpMax: Int? = null
        @Expose
        @SerializedName("is_rsvp_mail_allowed")
        var isRsvpMailAllowed: Boolean? = null
        @Expose
        @SerializedName("is_comment_allowed")
        var isCommentAllowed: Boolean? = null
        // The list starts empty rather than null, so allowed_residents is sent as an empty array
        // when nothing is added.
        @Expose
        @SerializedName("allowed_residents")
        var allowedResidents: ArrayList<String> = ArrayList()

        @Expose
        @SerializedName("track_rsvp_count")
        var trackRsvpCount: Boolean? = null

        @Expose
        @SerializedName("filters")
        var filters: EventFilter = EventFilter()

        inner class EventFilter {
            @Expose
            @SerializedName("specific_users")
            var specificUsers: ArrayList<String> = ArrayList()
        }
    }
}
