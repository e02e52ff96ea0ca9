/*
 * Gson mapping for the reply to an emergency work order request: top-level code, message and
 * notification, plus a nested Details object read from the "details" key. Every property is
 * nullable and starts as null, so any key missing from the JSON leaves its property null, and
 * readers must null-check each one. The @Expose marks matter only if the Gson instance is built to
 * exclude unexposed fields.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddEmergencyWorkorderResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("notification")
    @Expose
    var notification: String? = null

    @SerializedName("details")
    @Expose
    var details: Details? = null


    /**
     * Declared inner, so each Details instance holds a reference to an outer
     * AddEmergencyWorkorderResponse.
     */
    inner class Details {
        /**
         * The List<Any> fields here receive Gson's untyped values (strings, Double for any number,
         * lists, and maps for JSON objects), so elements must be cast before use.
         */
        @SerializedName("package_names")
        @Expose
        var packageNames: List<Any>? = null

        @SerializedName("guest_names")
        @Expose
        var guestNames: List<Any>? = null

        @SerializedName("is_addedby_kios")
        @Expose
        var isAddedbyKios: Boolean? = null

        @SerializedName("last_updated")
        @Expose
        var lastUpdated: String? = null

        @SerializedName("created")
        @Expose
        var created: String? = null

        @SerializedName("is_confirm_by_resident")
        @Expose
        var isConfirmByResident: Boolean? = null

        @SerializedName("estimation")
        @Expose
        var estimation: List<Any>? = null

        @SerializedName("valid_pass")
        @Expose
        var validPass: Boolean? = null

        @SerializedName("is_signed")
        @Expose
        var isSigned: Boolean? = null

        @SerializedName("status")
        @Expose
        var status: Boolean? = null

        @SerializedName("is_deleted")
        @Expose
        var isDeleted: Boolean? = null

        @SerializedName("is_closed")
        @Expose
        var isClosed: Boolean? = null

        @SerializedName("work_order_status")
        @Expose
        var workOrderStatus: Int? = null

        @SerializedName("chat_users_arr")
        @Expose
        var chatUsersArr: List<Any>? = null

        /**
         * Maps the "__v" key; the Kotlin name drops the underscores.
         */
        @SerializedName("__v")
        @Expose
        var v: Int? = null

        @SerializedName("cat_slug")
        @Expose
        var catSlug: String? = null

        /**
         * This message is separate from the outer one and is read from details.message.
         */
        @SerializedName("message")
        @Expose
        var message: String? = null

        @SerializedName("subject")
        @Expose
        var subject: String? = null

        @SerializedName("images")
        @Expose
        var images: List<Any>? = null

        @SerializedName("property_id")
        @Expose
        var propertyId: String? = null

        /**
         * The "_id" key is exposed as id.
         */
        @SerializedName("_id")
        @Expose
        var id: String? = null

        @SerializedName("users_id")
        @Expose
        var usersId: String? = null

        @SerializedName("videos")
        @Expose
        var videos: List<Any>? = null

        @SerializedName("services_category_id")
        @Expose
        var servicesCategoryId: String? = null

        @SerializedName("units_id")
        @Expose
        var unitsId: String? = null

    }

}
