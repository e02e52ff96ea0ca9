package com.garlero.riseliving.models.common.tasks

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

import java.io.Serializable

/**
 * Serializable lets instances travel in a Bundle or Intent. Realm still needs the class to be
 * open.
 */
open class StartedBy : RealmObject(), Serializable {

    @SerializedName("colour")
    @Expose
    var colour: String = ""

    /**
     * firstname and lastname may be null. userDisplayName and symbolName test only lastname for
     * null or empty.
     */
    @SerializedName("firstname")
    @Expose
    var firstname: String? = null

    @SerializedName("_id")
    @Expose
    var id: String = ""

    @SerializedName("lastname")
    @Expose
    var lastname: String? = null

    @SerializedName("profile_img")
    @Expose
    var profileImg: String = ""

    @SerializedName("user_type_id")
    @Expose
    var userTypeId: String = ""

    // First name, followed by the last name when one is set
    val userDisplayName: String
        get() = "${firstname}${if (!lastname.isNullOrEmpty()) " $lastname" else ""}"

    // Initials built from the first letters of first and last name
    val symbolName: String
        get() = "${firstname?.take(1)}${if (!lastname.isNullOrEmpty()) lastname?.take(1) else ""}"
}
