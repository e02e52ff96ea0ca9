/*
 * Realm model of a person to notify, with id, names and phone number taken from JSON, plus a
 * display name built from the names.
 */
package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

/**
 * A resident to be notified about a work order.
 */
open class NotifyId : RealmObject() {

    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("firstname")
    @Expose
    var firstname: String? = null

    @SerializedName("lastname")
    @Expose
    var lastname: String? = null

    @SerializedName("phone_number")
    @Expose
    var phoneNumber: String? = null

    val userDisplayName: String
        get() {
            // Joins the first and last name with one space and drops the space when lastname is
            // null or empty; for example, "Ann" and "Lee" give "Ann Lee", and "Ann" with "" gives
            // "Ann".
            return "${firstname}${if (lastname.isNullOrEmpty()) "" else " $lastname"}"
        }

}
