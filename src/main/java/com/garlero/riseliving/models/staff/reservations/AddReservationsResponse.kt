/*
 * Reply to creating a reservation: code and message describe the outcome, and Data echoes the
 * created booking, with its related records given as plain id strings rather than nested objects.
 */
package com.garlero.riseliving.models.staff.reservations

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddReservationsResponse {

    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("data")
    @Expose
    var data: Data? = null

    var errorMessage: String? = null

    class Data {
        @SerializedName("_id")
        @Expose
        var id: String? = null

        @SerializedName("property_reservation_id")
        @Expose
        var propertyReservationId: String? = null

        @SerializedName("users_id")
        @Expose
        var usersId: String? = null

        @SerializedName("units_id")
        @Expose
        var unitsId: String? = null

        @SerializedName("services_category_id")
        @Expose
        var servicesCategoryId: String? = null

        @SerializedName("timefrom")
        @Expose
        var timefrom: String? = null

        @SerializedName("timeto")
        @Expose
        var timeto: String? = null

        /**
         * Numeric booking status, as in ReservationsDetailsResponse; null if the key is absent.
         */
        @SerializedName("is_booked")
        @Expose
        var isBooked: Int? = null

        @SerializedName("total_price")
        @Expose
        var totalPrice: Double? = null

        @SerializedName("message")
        @Expose
        var message: String? = null

        @SerializedName("created")
        @Expose
        var created: String? = null

        /**
         * The payment fields chargeId, amountToPay and paymentErr are each parsed from their own
         * key and are null when absent; amountToPay is a Double, like totalPrice.
         */
        @SerializedName("charge_id")
        @Expose
        var chargeId: String? = null

        @SerializedName("amount_to_pay")
        @Expose
        var amountToPay: Double? = null

        @SerializedName("payment_err")
        @Expose
        var paymentErr: String? = null
    }
}
