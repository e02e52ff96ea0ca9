/*
 * Holds the assignee of a record. Gson fills it from JSON, Realm stores it, and Serializable lets
 * it be passed whole. Besides the name, contact and image fields it carries a separate name field
 * and a list of associated user ids, and it derives a display name and initials from firstname and
 * lastname.
 */
package com.garlero.riseliving.models.common.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import java.io.Serializable

open class AssignedTo : RealmObject(),Serializable {

    @Expose
    @SerializedName("_id")
    var id: String? = null

    /**
     * Ids of associated users kept as plain strings in a Realm list; it stays null when the JSON
     * has no associated_users key.
     */
    @Expose
    @SerializedName("associated_users")
    var associatedUsersList: RealmList<String>?=null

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

    @Expose
    @SerializedName("name")
    var name: String? = null

    val userDisplayName: String
        get() {
            return "$firstname${if (lastname.isNullOrEmpty()) "" else " $lastname"}"
        }

    val symbolName: String
        get() {
            // Initials are the first letter of each name, e.g. Ann and Lee give "AL"; with a null
            // or empty lastname only the first initial is used.
            return "${firstname?.take(1)}${if (lastname.isNullOrEmpty()) "" else lastname?.take(1)}"
        }
}
