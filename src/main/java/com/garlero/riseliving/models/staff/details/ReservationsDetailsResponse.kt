package com.garlero.riseliving.models.staff.details

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.resident.common.PropertyReservation

class ReservationsDetailsResponse {

    class ServiceData {
        @SerializedName("created")
        @Expose
        var created: String? = null

        @SerializedName("timefrom")
        @Expose
        var timefrom: String? = null

        @SerializedName("timeto")
        @Expose
        var timeto: String? = null

        @SerializedName("property_reservation_id")
        @Expose
        var propertyReservationId: PropertyReservation? = null
    }
}
