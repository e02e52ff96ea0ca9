/*
 * Realm-stored price tier of an amenity, one row per range of booking hours.
 */
package com.garlero.riseliving.models.resident.reservations

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * The price for a booking whose length falls between fromHour and toHour.
 */
open class RangePriceResponse : RealmObject() {
    @SerializedName("from_hour")
    @Expose
    var fromHour: Int? = null

    /**
     * Whole hours as Int, so a 90-minute booking must be rounded to hours before it can be matched
     * to a tier.
     */
    @SerializedName("to_hour")
    @Expose
    var toHour: Int? = null

    @SerializedName("price")
    @Expose
    var price: Double? = null
}
