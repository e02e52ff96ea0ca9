/*
 * Stores a unit as a Realm object keyed by id, with its unit number and property. isSelected has
 * no JSON key, yet Realm still stores it with the row.
 */
package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class UnitModel : RealmObject() {

    @PrimaryKey
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("unit_number")
    @Expose
    var unitNumber: String? = null

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    var isSelected: Boolean = false
}
