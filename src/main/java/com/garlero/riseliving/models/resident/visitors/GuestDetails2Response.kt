/*
 * Reads one guest's details: a code and message, then a result with names, contact data, extra
 * emails and phones, a profile image and a last-modified time. Two computed values build display
 * text from the names and have no backing field, so Gson never sees them.
 */
package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GuestDetails2Response {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("result")
    @Expose
    var result: Result? = null

    inner class Result {
        @SerializedName("firstname")
        @Expose
        var firstname: String? = null

        @SerializedName("lastname")
        @Expose
        var lastname: String? = null

        @SerializedName("email")
        @Expose
        var email: String? = null

        @SerializedName("phone_no")
        @Expose
        var phoneNo: String? = null

        @SerializedName("secondary_emails")
        @Expose
        var secondaryEmails: ArrayList<String>? = null

        @SerializedName("secondary_phone_nos")
        @Expose
        var secondaryPhoneNos: ArrayList<String>? = null

        @SerializedName("profile_img")
        @Expose
        var profileImg: String? = null

        @SerializedName("last_modified")
        @Expose
        var lastModified: String? = null

        /**
         * Joins the two names with a space, or gives the first name alone when lastname is null or
         * empty. For example, "Ana" and "Ruiz" give "Ana Ruiz".
         */
        val userDisplayName: String
            get() = "$firstname${if (lastname.isNullOrEmpty()) "" else " $lastname"}"

        /**
         * Takes the first letter of each name: "Ana" and "Ruiz" give "AR", and an empty lastname
         * gives just "A".
         */
        val symbolName: String
            get() = "${firstname?.take(1)}${if (lastname.isNullOrEmpty()) "" else "${lastname?.take(1)}"}"
    }
}
