/*
 * Links a user to a property by id, with the property's staff-side details nested, plus a local
 * selection flag. Equality and hashing rest on propertyId alone, so two instances with the same id
 * match in sets and maps.
 */
package com.garlero.riseliving.models.common.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

open class AssociatedProperty : RealmObject() {

    @Expose
    @SerializedName("property_id")
    var propertyId: String? = null

    @Expose
    @SerializedName("property")
    var property: PropertyStaff? = null
    var isSelected: Boolean = true

    override fun equals(other: Any?): Boolean {
        // An instance whose propertyId is null equals nothing, not even itself.
        return if (other != null && other.javaClass == this.javaClass && this.propertyId != null) {
            this.propertyId == (other as AssociatedProperty).propertyId
        }
        else {
            false
        }
    }

    override fun hashCode(): Int {
        // Keeps the hash consistent with equals: equal propertyIds always produce equal hashes.
        return if (propertyId != null) 21 + propertyId.hashCode() else 3
    }
}
