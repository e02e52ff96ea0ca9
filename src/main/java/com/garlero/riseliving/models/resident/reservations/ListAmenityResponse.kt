/*
 * One page of amenities as AvailableReservationsItem rows; for example, count 45 with 20 rows in
 * result means 25 are on other pages.
 */
package com.garlero.riseliving.models.resident.reservations

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem

/**
 * count is the total number of amenities across all pages.
 */
class ListAmenityResponse {
    @SerializedName("count")
    @Expose
    var count: Int? = null

    @SerializedName("result")
    @Expose
    var result: ArrayList<AvailableReservationsItem>? = null
}
