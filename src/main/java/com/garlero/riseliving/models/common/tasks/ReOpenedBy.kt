/*
 * Realm-stored person record read by Gson, plus two display strings that are derived on each read
 * and never stored, since their getters have no backing field.
 */
package com.garlero.riseliving.models.common.tasks

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import java.io.Serializable

open class ReOpenedBy : RealmObject(), Serializable {
    @Expose
    @SerializedName("firstname")
    var firstname: String? = null
    @Expose
    @SerializedName("_id")
    var id: String = ""
    @Expose
    @SerializedName("lastname")
    var lastname: String? = null
    @Expose
    @SerializedName("colour")
    var colour: String = ""
    @Expose
    @SerializedName("profile_img")
    var profileImg: String = ""
    @Expose
    @SerializedName("user_type_id")
    var userTypeId: String = ""

    /**
     * Adds the last name after one space only when it is non-empty: "Ann" and "Lee" give "Ann
     * Lee", while "Ann" and "" give "Ann".
     */
    val userDisplayName:String
        get() = "${firstname}${if (lastname.isNullOrEmpty()) "" else " $lastname"}"

    // Initials: first letter of the first name and, if present, of the last name
    val symbolName: String
        get() = "${firstname?.take(1)}${if(lastname.isNullOrEmpty()) "" else "$lastname".take(1)}"
}
