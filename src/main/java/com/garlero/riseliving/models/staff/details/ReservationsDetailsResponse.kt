/*
 * Gson target for a reservation details reply. The outer object carries the status code and
 * message, and ServiceData holds the booking itself, with its nested property, user and unit
 * objects parsed into their own model types.
 */
package com.garlero.riseliving.models.staff.details

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.UnitsId
import com.garlero.riseliving.models.common.UsersId
import com.garlero.riseliving.models.resident.common.PropertyReservation
import com.garlero.riseliving.ui.resident.reservations.questions.model.CustomQuestion

/**
 * One reservation (service_details): the booking, its amenity, who booked it and for which unit.
 * is_booked: 1 pending approval, 2 and 10 booked, 3 rejected, 4 cancellation pending, 5 canceled.
 */
class ReservationsDetailsResponse {
    /**
     * Null when the reply has no code key, so callers must null-check it rather than compare it
     * against zero.
     */
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("service_data")
    @Expose
    var serviceData: ServiceData? = null

    /** Set by the app when the call fails. */
    var errorMessage: String? = null

    /**
     * Every field is nullable and stays null when its key is missing; isBooked is an Int, matched
     * against the numeric statuses listed above.
     */
    class ServiceData {
        @SerializedName("_id")
        @Expose
        var id: String? = null

        @SerializedName("service_number")
        @Expose
        var serviceNumber: String? = null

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

        @SerializedName("users_id")
        @Expose
        var usersId: UsersId? = null

        @SerializedName("units_id")
        @Expose
        var unitsId: UnitsId? = null

        @SerializedName("is_booked")
        @Expose
        var isBooked: Int? = null

        /**
         * Prices parse as Double, so a JSON 25 reads as 25.0; amountDue is kept separately from
         * totalPrice.
         */
        @SerializedName("total_price")
        @Expose
        var totalPrice: Double? = null

        @SerializedName("amount_due")
        @Expose
        var amountDue: Double? = null

        @SerializedName("reservation_note")
        @Expose
        var reservationNote: String? = null

        @SerializedName("reject_reason")
        @Expose
        var rejectReason: String? = null

        @SerializedName("confirmed_date")
        @Expose
        var confirmedDate: String? = null

        /**
         * ArrayList of question models; it is null, not empty, when the key is absent, so iterate
         * it with a null check.
         */
        @SerializedName("custom_booking_questions")
        @Expose
        var customBookingQuestions: ArrayList<CustomQuestion>? = null
    }
}
