/*
 * Holds one guest pass record that Gson parses from JSON and Realm stores as the same class. Each
 * @SerializedName string must match the server key exactly, but the Kotlin name beside it can be
 * renamed freely. The SMS_data object becomes a linked SMSData record. The computed name
 * properties at the end have no backing fields, so neither Gson nor Realm stores them.
 */
package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable

/**
 * Realm needs the class open so it can subclass it with its generated proxy, and Serializable
 * allows plain Java serialization of an instance.
 */
open class GuestDetailsItem : RealmObject(), Serializable {

    /**
     * guestId is the Realm primary key, so an update-style save with an existing id replaces that
     * stored guest instead of adding a second one.
     */
    @PrimaryKey
    @SerializedName("guest_id")
    @Expose
    var guestId: String? = null

    @SerializedName("unit_number")
    @Expose
    var unitNumber: String? = null

    @SerializedName("firstname")
    @Expose
    var firstname: String? = null

    @SerializedName("lastname")
    @Expose
    var lastname: String? = null

    @SerializedName("address")
    @Expose
    var address: String? = null

    @SerializedName("permission_to_enter")
    @Expose
    var permissionToEnter: Boolean? = null

    @SerializedName("unit_lock_access")
    @Expose
    var unitLockAccess: Boolean? = null

    @SerializedName("option")
    @Expose
    var option: Int? = null

    @SerializedName("pass_valid_start_date")
    @Expose
    var passValidStartDate: String? = null

    @SerializedName("pass_valid_end_date")
    @Expose
    var passValidEndDate: String? = null

    @SerializedName("pass_valid_start_time")
    @Expose
    var passValidStartTime: String? = null

    @SerializedName("pass_valid_end_time")
    @Expose
    var passValidEndTime: String? = null

    @SerializedName("phone_no")
    @Expose
    var phoneNo: String? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("profile_img")
    @Expose
    var profileImg: String? = null

    @SerializedName("created")
    @Expose
    var created: String? = null

    @SerializedName("last_modified")
    @Expose
    var lastModified: String? = null

    @SerializedName("recurring")
    @Expose
    var recurring: Boolean? = null

    @SerializedName("scheduling_type")
    @Expose
    var schedulingType: Int? = null

    @SerializedName("addedByFirstname")
    @Expose
    var addedByFirstname: String? = null

    @SerializedName("addedByLastname")
    @Expose
    var addedByLastname: String? = null

    /**
     * days starts as an empty list rather than null, so callers can iterate it without a null
     * check.
     */
    @SerializedName("days")
    @Expose
    var days: RealmList<String> = RealmList()

    @SerializedName("specific_date")
    @Expose
    var specificDate: String? = null

    @SerializedName("day_of_month")
    @Expose
    var dayOfMonth: String? = null

    @SerializedName("category")
    @Expose
    var category: String? = null

    @SerializedName("notes")
    @Expose
    var notes: String? = null

    @SerializedName("SMS_data")
    @Expose
    var sMSData: SMSData? = null
    /**
     * This is a read-only alias with no field of its own, so any writes must go through sMSData.
     */
    val smsData: SMSData? get() = sMSData

    @SerializedName("validFor")
    @Expose
    var validFor: String? = null
    @SerializedName("schedule_id")
    @Expose
    var scheduleId: String? = null


    /**
     * A single space is added only when lastname is non-empty, so Ana and Lee give "Ana Lee",
     * while Ana with a null lastname gives "Ana"; a null firstname is rendered as the text null.
     */
    val userDisplayName: String get() {
        return "$firstname${if(lastname.isNullOrEmpty()) "" else " $lastname"}"
    }

    // Initials: first letter of the first name and of the last name, if any
    val symbolName: String get() {
        // For example, Ana and Lee give "AL", and Ana with an empty lastname gives "A"; a null
        // firstname yields the text null.
        return "${firstname?.take(1)}${if(lastname.isNullOrEmpty()) "" else "${lastname?.take(1)}"}"
    }

    /**
     * This follows the same rule as userDisplayName for the adder's names, so Sam with an empty
     * last name gives "Sam".
     */
    val addedByUserDisplayName: String get() {
        return "$addedByFirstname${if(addedByLastname.isNullOrEmpty()) "" else " $addedByLastname"}"
    }

}
