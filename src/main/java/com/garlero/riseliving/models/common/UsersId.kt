/*
 * Holds a user reference that Gson fills from the JSON keys in @SerializedName and Realm stores
 * keyed by id, with an integer type id and a colour. It builds a display name and initials from
 * the name fields.
 */
package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable

open class UsersId : RealmObject(), Serializable {

    @SerializedName("_id")
    @PrimaryKey
    @Expose
    var id: String? = null

    @SerializedName("user_type_id")
    @Expose
    var user_type_id: Int? = null

    @SerializedName("firstname")
    @Expose
    var firstname: String? = null

    @SerializedName("lastname")
    @Expose
    var lastname: String? = null

    @SerializedName("colour")
    @Expose
    var colour: String? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("profile_img")
    @Expose
    var profile_img: String? = null

    /**
     * Has no Gson annotations, so it is never read from the JSON.
     */
    var showLoading: Boolean = false

    val userDisplayName: String
        get() {
            return "${firstname}${if (lastname.isNullOrEmpty()) "" else " $lastname"}"
        }

    val symbolName: String
        get() {
            // Joins the first letter of each name, so Ana and Li give "AL".
            return "${firstname?.take(1)}${if (lastname.isNullOrEmpty()) "" else "${lastname?.take(1)}"}"
        }
}
