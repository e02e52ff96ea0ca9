/*
 * Holds the person who assigned something. Gson fills it from JSON keys such as _id and
 * profile_img, Realm stores it, and Serializable lets the object be passed whole; the display name
 * and initials are rebuilt from the name fields on each read.
 */
package com.garlero.riseliving.models.common.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import java.io.Serializable

open class AssignedBy : RealmObject(),Serializable {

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
    @SerializedName("profile_img")
    var profileImg: String? = null

    @Expose
    @SerializedName("phone_no")
    var phoneNo: String? = null

    val userDisplayName: String
        get() {
            // Example: firstname Ann and lastname Lee give "Ann Lee"; a null or empty lastname
            // adds no space, giving "Ann".
            return "$firstname${if (lastname.isNullOrEmpty()) "" else " $lastname"}"
        }

    val symbolName: String
        get() {
            return "${firstname?.take(1)}${if (lastname.isNullOrEmpty()) "" else lastname?.take(1)}"
        }
}
