/*
 * Realm-stored add-on offer that comes with an amenity's data.
 */
package com.garlero.riseliving.models.resident.reservations

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.staff.details.AddonAmenityId
import io.realm.RealmObject

/**
 * An add-on offered with an amenity; flatPrice is charged per unit and per booked day.
 */
open class AddonAmenityAvailableResponse : RealmObject() {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    /**
     * An AddonAmenityId object, not a plain string like id.
     */
    @SerializedName("addon_amenity_id")
    @Expose
    var addonAmenityId: AddonAmenityId? = null

    @SerializedName("amenity_quantity")
    @Expose
    var amenityQuantity: Int? = null

    @SerializedName("flat_price")
    @Expose
    var flatPrice: Double? = null

    /**
     * Nullable flags, so a missing key gives null and neither countable nor deleted can be
     * assumed.
     */
    @SerializedName("addon_amenity_countable")
    @Expose
    var addonAmenityCountable: Boolean? = null

    @SerializedName("is_deleted")
    @Expose
    var isDeleted: Boolean? = null
}
