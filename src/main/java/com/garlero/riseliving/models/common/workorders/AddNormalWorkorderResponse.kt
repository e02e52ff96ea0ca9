/*
 * Holds the parsed reply to adding a work order: a numeric code, a message and a nested Details
 * object. Gson fills each field from the JSON key named in its @SerializedName. Every field is
 * nullable and starts as null, so any key missing from the reply stays null and readers must check
 * before use. Details is an inner class, so each instance belongs to an enclosing response object.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddNormalWorkorderResponse {

    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("details")
    @Expose
    var details: Details? = null

    inner class Details {

        @SerializedName("cat_slug")
        @Expose
        var catSlug: String? = null

        /**
         * Typed as List<Any?>, so Gson gives untyped elements: JSON objects become maps, numbers
         * become Double and strings stay strings; estimation, guestNames, images, packageNames and
         * videos behave the same way.
         */
        @SerializedName("chat_users_arr")
        @Expose
        var chatUsersArr: List<Any?>? = null

        /**
         * Kept as the raw string from the reply; nothing in this class parses it, and lastUpdated
         * is handled the same way.
         */
        @SerializedName("created")
        @Expose
        var created: String? = null

        @SerializedName("description")
        @Expose
        var description: String? = null

        @SerializedName("entry_note")
        @Expose
        var entryNote: String? = null

        @SerializedName("estimate_needed")
        @Expose
        var estimateNeeded: Boolean? = null

        @SerializedName("estimation")
        @Expose
        var estimation: List<Any?>? = null

        @SerializedName("guest_names")
        @Expose
        var guestNames: List<Any?>? = null

        @SerializedName("have_pet")
        @Expose
        var havePet: Boolean? = null

        @SerializedName("_id")
        @Expose
        var id: String? = null

        @SerializedName("images")
        @Expose
        var images: List<Any?>? = null

        @SerializedName("is_addedby_kios")
        @Expose
        var isAddedbyKios: Boolean? = null

        @SerializedName("is_closed")
        @Expose
        var isClosed: Boolean? = null

        @SerializedName("is_confirm_by_resident")
        @Expose
        var isConfirmByResident: Boolean? = null

        @SerializedName("is_deleted")
        @Expose
        var isDeleted: Boolean? = null

        @SerializedName("is_signed")
        @Expose
        var isSigned: Boolean? = null

        @SerializedName("last_updated")
        @Expose
        var lastUpdated: String? = null

        @SerializedName("location")
        @Expose
        var location: String? = null

        /**
         * Separate from the outer message, since each is read from its own level of the JSON.
         */
        @SerializedName("message")
        @Expose
        var message: String? = null

        @SerializedName("package_names")
        @Expose
        var packageNames: List<Any?>? = null

        @SerializedName("permission_to_enter")
        @Expose
        var permissionToEnter: Boolean? = null

        @SerializedName("problem")
        @Expose
        var problem: String? = null

        @SerializedName("property_id")
        @Expose
        var propertyId: String? = null

        @SerializedName("services_category_id")
        @Expose
        var servicesCategoryId: String? = null

        /**
         * A Boolean read from its own key, apart from the Int workOrderStatus further down;
         * neither is derived from the other.
         */
        @SerializedName("status")
        @Expose
        var status: Boolean? = null

        @SerializedName("units_id")
        @Expose
        var unitsId: String? = null

        @SerializedName("users_id")
        @Expose
        var usersId: String? = null

        @SerializedName("__v")
        @Expose
        var v: Int? = null

        @SerializedName("valid_pass")
        @Expose
        var validPass: Boolean? = null

        @SerializedName("videos")
        @Expose
        var videos: List<Any?>? = null

        @SerializedName("work_order_status")
        @Expose
        var workOrderStatus: Int? = null
    }
}
