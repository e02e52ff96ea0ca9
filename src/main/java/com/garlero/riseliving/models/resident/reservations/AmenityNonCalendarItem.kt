/*
 * Realm-stored bookable item of a non-calendar amenity, keyed by its server id.
 */
package com.garlero.riseliving.models.resident.reservations

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A bookable item of an amenity without a calendar; maxTimeReservation is in minutes.
 */
open class AmenityNonCalendarItem : RealmObject() {
    @PrimaryKey
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("image")
    @Expose
    var image: String? = null

    @SerializedName("is_available")
    @Expose
    var isAvailable: Boolean? = null

    @SerializedName("max_time_reservation_type")
    @Expose
    var maxTimeReservationType: String? = null

    /**
     * A nullable Int, so a missing key leaves no limit value at all rather than zero.
     */
    @SerializedName("max_time_reservation")
    @Expose
    var maxTimeReservation: Int? = null
}
