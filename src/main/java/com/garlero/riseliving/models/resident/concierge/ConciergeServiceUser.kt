/*
 * Realm-stored concierge user read from JSON, with a helper that builds a display name.
 */
package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class ConciergeServiceUser(
    @PrimaryKey
    @SerializedName("_id")
    @Expose
    var id: String? = null

    ,
    @SerializedName("firstname")
    @Expose
    var firstName: String? = null

    ,
    @SerializedName("lastname")
    @Expose
    var lastName: String? = null
) : RealmObject() {

    // Methods

    fun getUserDisplayName(): String {
        // Adds the space and last name only when the last name is non-empty, so "Jo" with a null
        // last name gives "Jo". A null first name renders as "null".
        return "$firstName${if (!lastName.isNullOrEmpty()) " $lastName" else ""}"
    }
}
