/*
 * Models the JSON reply to an emergency work order request, which Gson reads into it: a top-level
 * code, notification and message, plus a Details object holding the stored record. Details links
 * to Image entries and, through EventRepeatData and Data, to the repeat weekdays. Any field
 * missing from the JSON stays null, so every read needs a null check.
 */
package com.garlero.riseliving.models.resident.workorder

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddEmergencyWorkorderResponse {
    @Expose
    @SerializedName("code")
    var code: Int? = null

    /**
     * Null whenever the reply has no details object, and every field of the work order is reached
     * through it.
     */
    @Expose
    @SerializedName("details")
    var details: Details? = null

    @Expose
    @SerializedName("notification")
    var notification: String? = null

    @Expose
    @SerializedName("message")
    var message: String? = null
    /**
     * Only reached through Details.eventRepeatData.data. The weekday entries are untyped, so Gson
     * fills the list with its default types (strings, doubles, booleans, lists or maps) as the
     * JSON holds them.
     */
    inner class Data {
        @Expose
        @SerializedName("repeatin_week_days")
        var repeatinWeekDays: List<Any>? = null

    }
    /**
     * One entry of Details.images. Its status and _id belong to the image, not to the work order.
     */
    inner class Image {
        @Expose
        @SerializedName("url")
        var url: String? = null

        @Expose
        @SerializedName("_id")
        var id: String? = null

        @Expose
        @SerializedName("status")
        var status: Boolean? = null
    }
    inner class Details {
        /**
         * This and the other List<Any> fields keep raw Gson values: a JSON object becomes a map
         * and a number becomes a double, so readers must cast each element.
         */
        @Expose
        @SerializedName("videos")
        var videos: List<Any>?=null

        @Expose
        @SerializedName("is_attending")
        var isAttending: Int? = null

        @Expose
        @SerializedName("last_updated")
        var lastUpdated: String? = null

        @Expose
        @SerializedName("chat_users_arr")
        var chatUsersArr: List<Any> ?= null

        @Expose
        @SerializedName("have_pet")
        var havePet: Boolean? = null

        @Expose
        @SerializedName("package_names")
        var packageNames: List<Any> ?= null

        @Expose
        @SerializedName("chat_group_image")
        var chatGroupImage: List<Any> ?= null

        @Expose
        @SerializedName("guest_names")
        var guestNames: List<Any> ?= null

        @Expose
        @SerializedName("chat_users_admin_arr")
        var chatUsersAdminArr: List<Any> ?= null

        @Expose
        @SerializedName("entry_note")
        var entryNote: String? = null

        @Expose
        @SerializedName("assignment_custom_fields")
        var assignmentCustomFields: List<Any> ?= null

        @Expose
        @SerializedName("estimate_needed")
        var estimateNeeded: Boolean? = null

        @Expose
        @SerializedName("materials")
        var materials: List<Any> ?= null

        /**
         * Path to the weekdays is details.eventRepeatData?.data?.repeatinWeekDays, and each step
         * is nullable.
         */
        @Expose
        @SerializedName("event_repeat_data")
        var eventRepeatData: EventRepeatData? = null

        @Expose
        @SerializedName("services_category_id")
        var servicesCategoryId: String? = null

        @Expose
        @SerializedName("is_parcel_pending_type")
        var isParcelPendingType: Boolean? = null

        @Expose
        @SerializedName("is_closed")
        var isClosed: Boolean? = null

        @Expose
        @SerializedName("rsvp_cc_emails")
        var rsvpCcEmails: List<Any>? = null

        @Expose
        @SerializedName("_id")
        var id: String? = null

        /**
         * The only list here with a declared element type, so its objects are parsed into Image
         * instances.
         */
        @Expose
        @SerializedName("images")
        var images: List<Image>? = null

        @Expose
        @SerializedName("estimation")
        var estimation: List<Any> ?= null

        @Expose
        @SerializedName("description")
        var description: String? = null

        @Expose
        @SerializedName("status")
        var status: Boolean? = null

        @Expose
        @SerializedName("permission_to_enter")
        var permissionToEnter: Boolean? = null

        @Expose
        @SerializedName("cat_slug")
        var catSlug: String? = null

        @Expose
        @SerializedName("units_id")
        var unitsId: String? = null

        /**
         * An Int code, separate from the Boolean status field.
         */
        @Expose
        @SerializedName("work_order_status")
        var workOrderStatus: Int? = null

        @Expose
        @SerializedName("allowed_residents")
        var allowedResidents: List<Any> ?= null

        @Expose
        @SerializedName("labors")
        var labors: List<Any> ?= null

        @Expose
        @SerializedName("property_id")
        var propertyId: String? = null

        @Expose
        @SerializedName("documents")
        var documents: List<Any> ?= null

        @Expose
        @SerializedName("is_confirm_by_resident")
        var isConfirmByResident: Boolean? = null

        @Expose
        @SerializedName("users_id")
        var usersId: String? = null

        @Expose
        @SerializedName("valid_pass")
        var validPass: Boolean? = null

        /**
         * Typed as a list here, unlike the string notify_id in the guest update request. A JSON
         * string under this key makes Gson's parse fail.
         */
        @Expose
        @SerializedName("notify_id")
        var notifyId: List<Any>? = null

        @Expose
        @SerializedName("location")
        var location: String? = null

        @Expose
        @SerializedName("is_addedby_kios")
        var isAddedbyKios: Boolean? = null

        @Expose
        @SerializedName("rsvp_users")
        var rsvpUsers: List<Any>? = null

        @Expose
        @SerializedName("created_in_system")
        var createdInSystem: String? = null

        @Expose
        @SerializedName("problem")
        var problem: String? = null

        @Expose
        @SerializedName("problem_id")
        var problemId: String? = null

        @Expose
        @SerializedName("created")
        var created: String? = null

        @Expose
        @SerializedName("__v")
        var v: Int? = null

        @Expose
        @SerializedName("is_deleted")
        var isDeleted: Boolean? = null

        @Expose
        @SerializedName("is_signed")
        var isSigned: Boolean? = null

        @Expose
        @SerializedName("resident_confirmed_disclaimer")
        var residentConfirmedDisclaimer: Boolean? = null

        /**
         * Separate from the top-level message; both may be present and are read independently.
         */
        @Expose
        @SerializedName("message")
        var message: String? = null
    }
    /**
     * Adds one level between Details and Data, so a missing data object leaves the weekdays
     * unreachable even when event_repeat_data is present.
     */
    inner class EventRepeatData {
        @Expose
        @SerializedName("data")
        var data: Data? = null
    }
}
