/*
 * Keeps a staff member's id and names from server JSON in Realm, and builds a display name and
 * initials from the names.
 */
package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class StaffServerModel: RealmObject(){

    @SerializedName("_id")
    @PrimaryKey
    @Expose
    var id: String = ""

    @SerializedName("firstname")
    @Expose
    var firstname: String? = null

    @SerializedName("lastname")
    @Expose
    var lastname: String? = null

    /**
     * The space and last name are added only when the last name is set: "Ann" and "Lee" give "Ann
     * Lee", and "Ann" alone gives "Ann".
     */
    fun getUserDisplayName(): String {
        return "$firstname${if (lastname.isNullOrEmpty())  "" else  " $lastname"}"
    }

    fun getSymbolName(): String {
        // Gives the first letter of each name, so "Ann" and "Lee" give "AL"; an empty last name
        // leaves just "A".
        return "${firstname?.take(1)}${if (lastname.isNullOrEmpty())"" else lastname?.take(1)}"
    }
}
