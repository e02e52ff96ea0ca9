/*
 * Maps a user nested in poll results from JSON into a Realm object, with each JSON key given by
 * its SerializedName.
 */
package com.garlero.riseliving.models.staff.polls

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

open class PollsUsersIds : RealmObject() {

    @Expose
    @SerializedName(value = "_id")
    var _id: String = ""

    /**
     * Nullable, unlike email, so an absent or null name stays distinct from an empty string;
     * lastname follows the same rule.
     */
    @Expose
    @SerializedName(value = "firstname")
    var firstname: String? = null

    @Expose
    @SerializedName(value = "lastname")
    var lastname: String? = null

    @Expose
    @SerializedName(value = "email")
    var email: String = ""

    @Expose
    @SerializedName(value = "profile_img")
    var profile_img: String = ""

    @Expose
    @SerializedName(value = "colour")
    var colour: String = ""

    @Expose
    @SerializedName(value = "user_type_id")
    var user_type_id: Int = 0
}
