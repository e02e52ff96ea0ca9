/*
 * Gson-mapped types for sending a new work order and reading the server's reply. A caller fills an
 * AddNormalWorkorderRequest, and Gson writes it as a JSON body using each field's SerializedName
 * key. The reply is parsed into AddNormalWorkorderResponse, whose details hold the saved record
 * along with nested repeat data and images. No method runs here: all behaviour comes from Gson
 * reading the annotations, so the key strings, not the Kotlin property names, define the wire
 * format.
 */
package com.garlero.riseliving.models.resident.workorder

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.workorders.Questions
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.ToEmailModel

/**
 * Every field is a mutable var with a default, so Gson can build an instance and callers may set
 * any subset. Under Gson's default settings, a nullable field left at null is dropped from the
 * JSON rather than written as null.
 */
class AddNormalWorkorderRequest {

    /**
     * Expose matters only for a Gson built with excludeFieldsWithoutExposeAnnotation. Every field
     * in this file carries it, so such a Gson still reads and writes them all.
     */
    @Expose
    @SerializedName("assigned_to_group")
    var assignedToGroup: String? = null

    @Expose
    @SerializedName("assigned_to")
    var assignedTo: String? = null

    @Expose
    @SerializedName("cat_slug")
    var catSlug: String? = null

    @Expose
    @SerializedName("category")
    var category: String? = null

    /**
     * The Kotlin name differs from the key. Renaming the property is harmless, but changing the
     * SerializedName string changes what the server receives.
     */
    @Expose
    @SerializedName("custom_work_orders_questions")
    var customForms: ArrayList<Questions>? = null

    @Expose
    @SerializedName("estimate_needed")
    var estimateNeeded: Boolean? = null

    @Expose
    @SerializedName("location")
    var location: String? = null

    @Expose
    @SerializedName("notify_id")
    var notifyId: String? = null

    @Expose
    @SerializedName("description")
    var description: String? = null

    @Expose
    @SerializedName("permission_to_enter")
    var permissionToEnter: Boolean? = null

    @Expose
    @SerializedName("resident_facing")
    var isResidentFacing: Boolean? = null

    @Expose
    @SerializedName("entry_note")
    var entryNote: String? = null

    @Expose
    @SerializedName("have_pet")
    var havePet: Boolean? = null

    @Expose
    @SerializedName("units_id")
    var unitsId: String? = null

    /**
     * Unlike the nullable fields, this list starts empty and non-null, so Gson writes it even when
     * nothing was added. With no images it goes out as an empty array [] instead of being omitted.
     */
    @Expose
    @SerializedName("imagesa")
    var imagesa = ArrayList<String>()

    @Expose
    @SerializedName("firstname")
    var firstname: String? = null

    @Expose
    @SerializedName("lastname")
    var lastname: String? = null

    /**
     * This key is camelCase while most neighbours are snake_case, and the string must match the
     * server exactly. Like imagesa, it defaults to an empty list, so it is sent as [] when no
     * recipients were added.
     */
    @Expose
    @SerializedName("toEmails")
    var toEmails = ArrayList<ToEmailModel>()

    @Expose
    @SerializedName("users_id")
    var usersId: String? = null

    @Expose
    @SerializedName("equipment_id")
    var equipmentId: String? = null

    @Expose
    @SerializedName("equipment_category_id")
    var equipmentCategoryId: String? = null

    @Expose
    @SerializedName("issue_id")
    var issueId: String? = null

    /**
     * The name field category and this id are separate properties. Nothing here derives one from
     * the other, so a caller must set each one the request needs; the same holds for problem and
     * problemId.
     */
    @Expose
    @SerializedName("category_id")
    var categoryId: String? = null

    @Expose
    @SerializedName("location_id")
    var locationId: String? = null

    @Expose
    @SerializedName("problem_id")
    var problemId: String? = null

    @Expose
    @SerializedName("problem")
    var problem: String? = null

    @Expose
    @SerializedName("suite_id")
    var suiteId: String? = null

    @Expose
    @SerializedName("token")
    var token: String? = null

    @Expose
    @SerializedName("property_id")
    var propertyId: String? = null

    /**
     * This key is written in camelCase exactly as shown, not as is_approval_needed.
     */
    @Expose
    @SerializedName("isApprovalNeeded")
    var isApprovalNeeded: Boolean? = null

    @Expose
    @SerializedName("addition_notify")
    var additionNotify: Boolean? = null
}


/**
 * Gson fills this from the reply. Any key absent from the JSON leaves its field at null, so code,
 * message and details all need null checks before use.
 */
class AddNormalWorkorderResponse {

    @Expose
    @SerializedName("code")
    var code: Int? = null

    @Expose
    @SerializedName("notification")
    var notification: String? = null

    @Expose
    @SerializedName("message")
    var message: String? = null

    @Expose
    @SerializedName("details")
    var details: Details? = null

    /**
     * Echoes the stored record. Fields typed List<Any?> accept any JSON array without a fixed
     * element type. Gson fills them with its generic forms, for example maps for objects, Double
     * for numbers and String for strings.
     */
    inner class Details {

        @Expose
        @SerializedName("estimation")
        var estimation: List<Any?>? = null

        @Expose
        @SerializedName("labors")
        var labors: List<Any?>? = null

        @Expose
        @SerializedName("materials")
        var materials: List<Any?>? = null

        @Expose
        @SerializedName("event_repeat_data")
        var eventRepeatData: EventRepeatData? = null

        @Expose
        @SerializedName("videos")
        var videos: List<Any?>? = null

        @Expose
        @SerializedName("location")
        var location: String? = null

        @Expose
        @SerializedName("description")
        var description: String? = null

        @Expose
        @SerializedName("is_parcel_pending_type")
        var isParcelPendingType: Boolean? = null

        @Expose
        @SerializedName("assignment_custom_fields")
        var assignmentCustomFields: List<Any?>? = null

        @Expose
        @SerializedName("package_names")
        var packageNames: List<Any?>? = null

        @Expose
        @SerializedName("allowed_residents")
        var allowedResidents: List<Any?>? = null

        @Expose
        @SerializedName("units_id")
        var unitsId: String? = null

        @Expose
        @SerializedName("created")
        var created: String? = null

        @Expose
        @SerializedName("valid_pass")
        var validPass: Boolean? = null

        @Expose
        @SerializedName("is_confirm_by_resident")
        var isConfirmByResident: Boolean? = null

        @Expose
        @SerializedName("chat_users_admin_arr")
        var chatUsersAdminArr: List<Any?>? = null

        @Expose
        @SerializedName("created_in_system")
        var createdInSystem: String? = null

        @Expose
        @SerializedName("is_signed")
        var isSigned: Boolean? = null

        @Expose
        @SerializedName("rsvp_cc_emails")
        var rsvpCcEmails: List<Any?>? = null

        @Expose
        @SerializedName("cat_slug")
        var catSlug: String? = null

        @Expose
        @SerializedName("status")
        var status: Boolean? = null

        @Expose
        @SerializedName("is_attending")
        var isAttending: Int? = null

        @Expose
        @SerializedName("resident_confirmed_disclaimer")
        var residentConfirmedDisclaimer: Boolean? = null

        @Expose
        @SerializedName("permission_to_enter")
        var permissionToEnter: Boolean? = null

        @Expose
        @SerializedName("entry_note")
        var entryNote: String? = null

        @Expose
        @SerializedName("message")
        var message: String? = null

        @Expose
        @SerializedName("work_order_status")
        var workOrderStatus: Int? = null

        /**
         * Reads the key __v, which is not a legal-looking Kotlin name, so the property is called
         * v.
         */
        @Expose
        @SerializedName("__v")
        var v: Int? = null

        @Expose
        @SerializedName("chat_group_image")
        var chatGroupImage: List<Any?>? = null

        @Expose
        @SerializedName("property_id")
        var propertyId: String? = null

        @Expose
        @SerializedName("chat_users_arr")
        var chatUsersArr: List<Any?>? = null

        @Expose
        @SerializedName("is_closed")
        var isClosed: Boolean? = null

        @Expose
        @SerializedName("approval_status")
        var approvalStatus: Int? = null

        @Expose
        @SerializedName("estimate_needed")
        var estimateNeeded: Boolean? = null

        @Expose
        @SerializedName("images")
        var images: List<Image>? = null

        @Expose
        @SerializedName("is_deleted")
        var isDeleted: Boolean? = null

        @Expose
        @SerializedName("problem")
        var problem: String? = null

        @Expose
        @SerializedName("last_updated")
        var lastUpdated: String? = null

        @Expose
        @SerializedName("guest_names")
        var guestNames: List<Any?>? = null

        @Expose
        @SerializedName("documents")
        var documents: List<Any?>? = null

        @Expose
        @SerializedName("have_pet")
        var havePet: Boolean? = null

        /**
         * Here the key is read as an array, whereas the request sends notify_id as a single
         * String. Gson expects a JSON array at this key when parsing the reply.
         */
        @Expose
        @SerializedName("notify_id")
        var notifyId: List<Any?>? = null

        @Expose
        @SerializedName("is_addedby_kios")
        var isAddedbyKios: Boolean? = null

        @Expose
        @SerializedName("problem_id")
        var problemId: String? = null

        @Expose
        @SerializedName("rsvp_users")
        var rsvpUsers: List<Any?>? = null

        /**
         * Maps the underscore-prefixed _id key to a plain id property; Image below does the same.
         */
        @Expose
        @SerializedName("_id")
        var id: String? = null

        @Expose
        @SerializedName("services_category_id")
        var servicesCategoryId: String? = null

        @Expose
        @SerializedName("users_id")
        var usersId: String? = null
    }

    /**
     * Wraps a single data object. The weekday list inside it is typed List<Any?>, so its element
     * format is not fixed by this code.
     */
    inner class EventRepeatData {

        @Expose
        @SerializedName("data")
        var data: Data? = null

    }

    inner class Data {

        @Expose
        @SerializedName("repeatin_week_days")
        var repeatinWeekDays: List<Any?>? = null

    }

    /**
     * Element type for Details.images. Unlike the List<Any?> fields, this list is typed, so each
     * array element is read as an object with these keys. Any missing key leaves that property at
     * null.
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
}
