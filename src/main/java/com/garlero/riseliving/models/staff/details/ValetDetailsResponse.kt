/*
 * Models the JSON reply for one valet service's details. Gson fills a top-level envelope with a
 * status code, several loosely typed arrays and the thread entries, plus a nested ServiceData
 * object whose category, user and unit references are small objects of their own. Booleans and the
 * code are nullable, so a missing key stays null instead of reading as false or zero, while most
 * strings start empty. UsersId is the only type with behaviour: it builds a display name and
 * initials from its name fields.
 */
package com.garlero.riseliving.models.staff.details

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.ThreadDatum
import com.garlero.riseliving.models.resident.valet.ResidentValetDetailsResponse
import io.realm.RealmList

class ValetDetailsResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    /**
     * Declared as List<Any>, so Gson builds each element from the JSON shape alone: objects become
     * maps and numbers become doubles, and callers must cast before use.
     */
    @SerializedName("log_data")
    @Expose
    var logData: List<Any>? = null

    /**
     * Typed Any, so Gson accepts an object, array or primitive under this key without failing.
     */
    @SerializedName("notification_data")
    @Expose
    var notificationData: Any? = null

    @SerializedName("prompt_messages")
    @Expose
    var promptMessages: List<Any>? = null

    @SerializedName("service_data")
    @Expose
    var serviceData: ServiceData? = null

    @SerializedName("task_data")
    @Expose
    var taskData: List<Any>? = null

    /**
     * Unlike the other arrays, this one has a concrete element type, so each entry is built as a
     * ThreadDatum.
     */
    @SerializedName("thread_data")
    @Expose
    var threadData: RealmList<ThreadDatum>? = null

    /**
     * A plain nested class, so Gson can create it without an enclosing instance; the reference
     * types further down are inner classes instead.
     */
    class ServiceData {
        @SerializedName("_id")
        @Expose
        var id: String = ""

        @SerializedName("property_id")
        @Expose
        var propertyId: String = ""

        @SerializedName("estimation")
        @Expose
        var estimation: List<Any>? = null

        @SerializedName("services_category_id")
        @Expose
        var servicesCategoryId: ServicesCategoryId? = null

        @SerializedName("cat_slug")
        @Expose
        var catSlug: String = ""

        @SerializedName("staff_message")
        @Expose
        var staffMessage: String = ""

        @SerializedName("message")
        @Expose
        var message: String = ""

        @SerializedName("is_closed")
        @Expose
        var isClosed: Boolean? = null

        @SerializedName("guest_names")
        @Expose
        var guestNames: List<Any>? = null

        @SerializedName("is_signed")
        @Expose
        var isSigned: Boolean? = null

        @SerializedName("valid_pass")
        @Expose
        var validPass: Boolean? = null

        @SerializedName("is_deleted")
        @Expose
        var isDeleted: Boolean? = null

        /**
         * Reuses the cancellation type declared for the resident-side valet response, so both
         * models decode this key the same way.
         */
        @SerializedName("cancelled_by")
        @Expose
        var cancelledBy: ResidentValetDetailsResponse.CancelledBy? = null

        @SerializedName("is_confirm_by_resident")
        @Expose
        var isConfirmByResident: Boolean? = null

        @SerializedName("users_id")
        @Expose
        var usersId: UsersId? = null

        @SerializedName("units_id")
        @Expose
        var unitsId: UnitsId? = null

        @SerializedName("images")
        @Expose
        var images: List<Any>? = null

        @SerializedName("videos")
        @Expose
        var videos: List<Any>? = null

        @SerializedName("cab_light_min")
        @Expose
        var cabLightMin: String = ""

        @SerializedName("package_names")
        @Expose
        var packageNames: List<Any>? = null

        @SerializedName("status")
        @Expose
        var status: Boolean? = null

        @SerializedName("chat_users_arr")
        @Expose
        var chatUsersArr: List<Any>? = null

        @SerializedName("last_updated")
        @Expose
        var lastUpdated: String = ""

        @SerializedName("is_addedby_kios")
        @Expose
        var isAddedbyKios: Boolean? = null

        @SerializedName("service_number")
        @Expose
        var serviceNumber: String = ""

        @SerializedName("created")
        @Expose
        var created: String = ""

        @SerializedName("__v")
        @Expose
        var v: Int? = null
    }

    /**
     * Declared inner, so each instance is tied to an enclosing ValetDetailsResponse; the same
     * holds for UnitsId, UsersId and Image below.
     */
    inner class ServicesCategoryId {
        @SerializedName("_id")
        @Expose
        var id: String = ""

        @SerializedName("slug")
        @Expose
        var slug: String = ""

        @SerializedName("name")
        @Expose
        var name: String = ""

        @SerializedName("icon")
        @Expose
        var icon: String = ""

    }

    inner class UnitsId {
        @SerializedName("_id")
        @Expose
        var id: String = ""

        @SerializedName("unit_number")
        @Expose
        var unitNumber: String = ""
    }

    inner class UsersId {
        @SerializedName("user_type_id")
        @Expose
        var userTypeId: String = ""

        @SerializedName("_id")
        @Expose
        var id: String = ""

        @SerializedName("firstname")
        @Expose
        var firstname: String? = null

        @SerializedName("lastname")
        @Expose
        var lastname: String? = null

        @SerializedName("colour")
        @Expose
        var colour: String = ""

        @SerializedName("profile_img")
        @Expose
        var profileImg: String = ""

        /**
         * Appends a space and the last name only when lastname is neither null nor empty: Sam and
         * Lee give "Sam Lee", while Sam with an empty last name gives "Sam".
         */
        fun getUserDisplayName(): String {
            return "$firstname${if (!lastname.isNullOrEmpty()) " $lastname" else ""}"
        }

        /**
         * Takes the first character of each name and uses lastname only when it is non-empty: Sam
         * and Lee give "SL", while a missing last name gives just "S".
         */
        fun getSymbolName(): String {
            return "${firstname?.take(1)}${if (!lastname.isNullOrEmpty()) "${lastname?.take(1)}" else ""}"
        }
    }

    inner class Image {
        @SerializedName("url")
        @Expose
        var url: String = ""

        @SerializedName("_id")
        @Expose
        var id: String = ""
    }

}
