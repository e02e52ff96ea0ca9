/*
 * Gson-mapped reply to adding a guest schedule. It holds a status code and a message, plus an
 * optional SMS_data object. That object carries guest and resident contact details, the pass
 * validity window, a QR image, a pass URL and a profile link. Every field is nullable and starts
 * as null, so keys missing from the JSON stay null.
 */
package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddSheduleResponse {

    @Expose
    @SerializedName("code")
    var code: Int? = null

    @Expose
    @SerializedName("message")
    var message: String? = null

    @Expose
    @SerializedName("SMS_data")
    var sMSData: SMSData? = null

    /**
     * Declared inner, so each instance is bound to an enclosing AddSheduleResponse.
     */
    inner class SMSData {

        @Expose
        @SerializedName("guestAddress")
        var guestAddress: String? = null

        @Expose
        @SerializedName("guestEmail")
        var guestEmail: String? = null

        @Expose
        @SerializedName("guestFirstName")
        var guestFirstName: String? = null

        @Expose
        @SerializedName("guestLastName")
        var guestLastName: String? = null

        @Expose
        @SerializedName("guestPhone")
        var guestPhone: String? = null

        @Expose
        @SerializedName("QR_image")
        var qRImage: String? = null

        @Expose
        @SerializedName("pass_url")
        var passUrl: String? = null

        /**
         * The pass start and end come as separate date and time strings, kept exactly as received
         * with no parsing.
         */
        @Expose
        @SerializedName("pass_valid_end_date")
        var passValidEndDate: String? = null

        @Expose
        @SerializedName("pass_valid_end_time")
        var passValidEndTime: String? = null

        @Expose
        @SerializedName("pass_valid_start_date")
        var passValidStartDate: String? = null

        @Expose
        @SerializedName("pass_valid_start_time")
        var passValidStartTime: String? = null

        @Expose
        @SerializedName("residentAddress")
        var residentAddress: String? = null

        @Expose
        @SerializedName("residentEmail")
        var residentEmail: String? = null

        @Expose
        @SerializedName("residentFirstName")
        var residentFirstName: String? = null

        @Expose
        @SerializedName("residentLastName")
        var residentLastName: String? = null

        @Expose
        @SerializedName("residentPhone")
        var residentPhone: String? = null

        @Expose
        @SerializedName("profile_link")
        var profileLink: String? = null

        @Expose
        @SerializedName("validityString")
        var validityString: String? = null
    }
}
