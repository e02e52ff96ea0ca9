/*
 * Reply to a guest lookup by QR code. Gson fills the top level with code, message, the is_deleted
 * and flag booleans, and results. Each Result in results wraps one Data. Data holds the pass
 * (unit, category, entry permission, validity dates and times, notes) and a GuestId with the
 * guest's contact fields. GuestId also builds display strings from the two name fields.
 */
package com.garlero.riseliving.models.staff.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GuestDetailsFromBarcodeResponse {

    @Expose
    @SerializedName("code")
    var code: Int? = null

    @Expose
    @SerializedName("message")
    var message: String? = null

    @Expose
    @SerializedName("is_deleted")
    var isDeleted: Boolean? = null

    @Expose
    @SerializedName("flag")
    var flag: Boolean? = null

    /**
     * Results may be null or empty, so a caller reading the first pass must check both cases
     * before indexing.
     */
    @Expose
    @SerializedName("results")
    var results: List<Result>? = null

    class Result {
        @Expose
        @SerializedName("data")
        var data: Data? = null
    }

    class Data {
        @Expose
        @SerializedName("_id")
        var id: String? = null

        @Expose
        @SerializedName("guest_id")
        var guestId: GuestId? = null

        @Expose
        @SerializedName("unit_number")
        var unitNumber: String? = null

        @Expose
        @SerializedName("category")
        var category: String? = null

        @Expose
        @SerializedName("permission_to_enter")
        var permissionToEnter: Boolean? = null

        @Expose
        @SerializedName("last_modified")
        var lastModified: String? = null

        @Expose
        @SerializedName("validFor")
        var validFor: String? = null

        @Expose
        @SerializedName("pass_valid_start_date")
        var passValidStartDate: String? = null

        @Expose
        @SerializedName("pass_valid_end_date")
        var passValidEndDate: String? = null

        @Expose
        @SerializedName("pass_valid_start_time")
        var passValidStartTime: String? = null

        @Expose
        @SerializedName("pass_valid_end_time")
        var passValidEndTime: String? = null

        @Expose
        @SerializedName("notes")
        var notes: String? = null
    }

    class GuestId {
        @Expose
        @SerializedName("_id")
        var id: String? = null

        @Expose
        @SerializedName("firstname")
        var firstname: String? = null

        @Expose
        @SerializedName("lastname")
        var lastname: String? = null

        @Expose
        @SerializedName("email")
        var email: String? = null

        @Expose
        @SerializedName("phone_no")
        var phoneNo: String? = null

        @Expose
        @SerializedName("profile_img")
        var profileImg: String? = null

        /**
         * Joins the first name with a space and the last name, adding the last name only when it
         * is non-empty. For example, Ana and Lopez give "Ana Lopez", and Ana with a null last name
         * gives "Ana". A null first name puts the text "null" into the result.
         */
        val userDisplayName: String
            get() = "$firstname${if (lastname.isNullOrEmpty()) "" else " $lastname"}"

        /**
         * Builds initials from the first letter of each name: Ana and Lopez give "AL", and Ana
         * alone gives "A". A null first name again puts "null" at the start, because the template
         * prints the null itself.
         */
        val symbolName: String
            get() = "${firstname?.take(1)}${if (lastname.isNullOrEmpty()) "" else lastname?.take(1)}"
    }
}
