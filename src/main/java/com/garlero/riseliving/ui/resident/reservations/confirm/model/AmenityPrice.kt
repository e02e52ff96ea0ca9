/*
 * A plain mutable holder read by AmenityPriceAdapter: amenityPrice defaults to 0.0 and every other
 * field to null.
 */
package com.garlero.riseliving.ui.resident.reservations.confirm.model

/**
 * One row of a booking's price list: the base price, an add-on (with the quantity booked) or the
 * ledger credit, whose shown text is given as is.
 */
class AmenityPrice {
    var amenityTitle: String? = null
    var amenityPrice: Double = 0.0
    var amenityQuantity: Int? = null
    var amenityDisplayablePrice: String? = null
}
