/*
 * Holds plain mutable fields, all null until set; the pager code that fills and reads them sets
 * them directly.
 */
package com.garlero.riseliving.ui.resident.reservations.newAddonAmenities.models

/**
 * One picture of an amenity's pager: the amenity image or the first image of a layout, with the
 * layout's name as its caption.
 */
class LayoutImage {
    var url: String? = null
    var id: String? = null
    var status: Boolean? = null
    var name: String? = null
}
