/*
 * Guest record that Gson parses from JSON and Realm stores, keyed by guest_id. It is also
 * Serializable, so it can be passed as a whole. It adds display helpers built from the name
 * fields. Identity is the guest id compared case-insensitively in the app locale, and hashCode
 * uses the same lowercased id.
 */
package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.utils.LocaleHelper

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.io.Serializable

open class Guest : RealmObject(), Serializable {

    @PrimaryKey
    @Expose
    @SerializedName("guest_id")
    var guestId: String? = null

    @Expose
    @SerializedName("schedule_id")
    var scheduleId: String? = null

    @Expose
    @SerializedName("unit_number")
    var unitNumber: String? = null

    @Expose
    @SerializedName("firstname")
    var firstname: String? = null

    @Expose
    @SerializedName("lastname")
    var lastname: String? = null

    @Expose
    @SerializedName("phone_no")
    var phoneNo: String? = null

    @Expose
    @SerializedName("address")
    var address: String? = null

    @Expose
    @SerializedName("email")
    var email: String? = null

    @Expose
    @SerializedName("profile_img")
    var profileImg: String? = null

    @Expose
    @SerializedName("notes")
    var notes: String? = null

    @Expose
    @SerializedName("category")
    var category: String? = null

    @Expose
    @SerializedName("scheduling_type")
    var schedulingType: Int? = null

    @Expose
    @SerializedName("option")
    var option: Int? = null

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

    /**
     * The JSON key repeatingDays fills this field, which is kept as a Realm list of strings.
     */
    @Expose
    @SerializedName("repeatingDays")
    var days: RealmList<String>? = null

    @Expose
    @SerializedName("recurring")
    var recurring: Boolean? = null

    @Expose
    @SerializedName("SMS_data")
    var sMSData: SMSData? = null

    @Expose
    @SerializedName("created")
    var created: String? = null

    @Expose
    @SerializedName("last_modified")
    var lastModified: String? = null

    @Expose
    @SerializedName("addedByFirstname")
    var addedByFirstname: String? = null

    @Expose
    @SerializedName("addedByLastname")
    var addedByLastname: String? = null

    @Expose
    @SerializedName("invitedBy")
    var invitedBy: String? = null

    var message: String? = null
    var isChecked: Boolean = false

    /**
     * Joins the names with one space and drops the space when lastname is null or empty: Ana and
     * Ruiz give "Ana Ruiz", while Ana and an empty lastname give "Ana".
     */
    val userDisplayName: String
        get() = "$firstname${if (!lastname.isNullOrEmpty()) " $lastname" else ""}"

    /**
     * Takes the first letter of each name, so Ana and Ruiz give "AR".
     */
    val symbolName: String
        get() = "${firstname?.take(1)}${if (!lastname.isNullOrEmpty()) lastname?.take(1) else ""}"

    val addedByUserDisplayName: String
        get() = "$addedByFirstname${if (!addedByLastname.isNullOrEmpty()) " $addedByLastname" else ""}"

    // Guests are equal when their guest ids match case-insensitively
    override fun equals(other: Any?): Boolean {
        if (other == null) return false

        if (other::class.java != this::class.java) return false

        // A guest whose id is null never equals another guest, even one that also has a null id.
        if (this.guestId == null) return false

        val guest = other as Guest

        return this.guestId?.lowercase(LocaleHelper.getAppLocale()) == guest.guestId?.lowercase(LocaleHelper.getAppLocale())
    }

    override fun hashCode(): Int {
        // Hashes the same lowercased id that equals compares, so ids ABC and abc give the same
        // value; a null id gives 21.
        return 21 + (guestId?.lowercase(LocaleHelper.getAppLocale())?.hashCode() ?: 0)
    }

}
