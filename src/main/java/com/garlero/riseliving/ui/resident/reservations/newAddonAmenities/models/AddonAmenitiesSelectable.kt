/*
 * Mutable state for one add-on amenity row: the adapter reads price, limit and checked state and
 * writes the chosen quantity back.
 */
package com.garlero.riseliving.ui.resident.reservations.newAddonAmenities.models

import com.garlero.riseliving.models.staff.details.AddonAmenityId

class AddonAmenitiesSelectable {
    var id: String? = null
    var amenityQuantity: Int? = null
    var flatPrice: Double? = null
    var isChecked: Boolean = false
    /**
     * Null means no choice yet; the adapter then preselects 1.
     */
    var quantitySelected: Int? = null
    var addonAmenityId: AddonAmenityId? = null
    var addonAmenityCountable: Boolean? = null
    var isDeleted: Boolean? = null
}
