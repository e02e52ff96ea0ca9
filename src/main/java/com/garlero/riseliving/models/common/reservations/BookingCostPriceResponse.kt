/*
 * Holds a booking's parsed total_cost as a nullable Double beside an unannotated error message.
 */
package com.garlero.riseliving.models.common.reservations

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class BookingCostPriceResponse () {

    @Expose
    @SerializedName("total_cost")
    var totalCost: Double? = null

    var errorMessage: String? = null
}
