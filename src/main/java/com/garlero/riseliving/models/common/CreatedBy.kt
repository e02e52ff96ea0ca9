/*
 * Realm-stored Gson model of the user who created a record, with helpers that turn its name fields
 * into display text.
 */
package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

open class CreatedBy : RealmObject() {

    @SerializedName("lastname")
    @Expose
    var lastname: String? = null

    @SerializedName("firstname")
    @Expose
    var firstname: String? = null

    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("profile_img")
    @Expose
    var profileImg: String? = null

    @SerializedName("colour")
    @Expose
    var colour: String? = null

    fun getUserDisplayName(): String {
        // A space is added only when a last name exists. For example, "Ana" and "Lee" give "Ana
        // Lee", and "Ana" with an empty last name gives "Ana".
        return StringBuilder().append(this.firstname).append(if (this.lastname.isNullOrEmpty()) "" else " ${this.lastname}").toString()
    }

    fun getSymbolName(): String {
        // Takes the first character of each name. For example, "Ana" and "Lee" give "AL", and a
        // null or empty last name gives just "A".
        return StringBuilder().append(this.firstname?.take(1)).append(if (this.lastname.isNullOrEmpty()) "" else this.lastname?.take(1).toString()).toString()
    }
}
