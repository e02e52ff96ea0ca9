/*
 * Holds a minimal user record. Gson maps the id, names and profile image from JSON, and Realm
 * stores the record keyed by id. The display name and initials are derived with the same rules
 * used by the assignment models.
 */
package com.garlero.riseliving.models.common.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class User : RealmObject() {

    /**
     * As the primary key, Realm allows at most one stored User per id, and the id of a managed
     * object cannot be changed afterwards.
     */
    @PrimaryKey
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
    @SerializedName("profile_img")
    var profileImg: String? = null

    val userDisplayName: String
        get() {
            return "$firstname${if (lastname.isNullOrEmpty()) "" else " $lastname"}"
        }

    val symbolName: String
        get() {
            // Example: Ann Lee gives "AL"; a null or empty lastname leaves only "A".
            return "${firstname?.take(1)}${if (lastname.isNullOrEmpty()) "" else lastname?.take(1)}"
        }
}
