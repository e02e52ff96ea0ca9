/*
 * User record stored in Realm and filled from JSON by Gson, with id as the Realm primary key and a
 * helper that builds a display name.
 */
package com.garlero.riseliving.models.resident.workorder

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class ApproveActionBy: RealmObject() {

    @SerializedName("user_type_id")
    @Expose
    var userTypeId: String? = null

    @PrimaryKey
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("firstname")
    @Expose
    var firstname: String? = null

    @SerializedName("lastname")
    @Expose
    var lastname: String? = null

    @SerializedName("colour")
    @Expose
    var colour: String? = null

    @SerializedName("profile_img")
    @Expose
    var profileImg: String? = null

    /**
     * Adds a space and lastname only when lastname is non-null and non-empty, so firstname "Sam"
     * with lastname "Ng" gives "Sam Ng", and with lastname "" gives "Sam".
     */
    fun getUserDisplayName(): String {
        val lastName = this.lastname
        return this.firstname +"${if (!lastName.isNullOrEmpty()) " $lastName" else ""}"
    }
}
