/*
 * Request body for confirming a reservation: the same user context fields as the cancel and reject
 * requests, plus a closure note and amounts.
 */
package com.garlero.riseliving.models.staff.reservations

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ConfirmReservationRequest {

    @SerializedName("service_id")
    @Expose
    var serviceId: String? = null

    @SerializedName("closure_note")
    @Expose
    var closureNote: String? = null

    /**
     * Amounts are Double?, so 12.5 is sent as 12.5 and a null amount is left out entirely;
     * oldAmountDue is sent alongside the new amountDue.
     */
    @SerializedName("amount_due")
    @Expose
    var amountDue: Double? = null

    @SerializedName("amount_paid")
    @Expose
    var amountPaid: Double? = null

    @SerializedName("old_amount_due")
    @Expose
    var oldAmountDue: Double? = null

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("users_id")
    @Expose
    var usersId: String? = null

    @SerializedName("user_type_id")
    @Expose
    var userTypeId: String? = null

    @SerializedName("firstname")
    @Expose
    var firstname: String? = null

    @SerializedName("lastname")
    @Expose
    var lastname: String? = null

    @SerializedName("timezone")
    @Expose
    var timezone: String? = null

    /**
     * Always sent, as false unless set.
     */
    @SerializedName("add_charge_required")
    @Expose
    var addChargeRequired: Boolean = false
}
