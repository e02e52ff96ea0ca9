/*
 * Gson body of a single payment call, answered by MakePaymentResponse.
 */
package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A rent or reservation payment from a saved card (by its gateway id) or bank account (by id).
 * For a reservation, reservationId and chargeId name the charge the booking created.
 */
class MakePaymentRequest {
    @SerializedName("users_id")
    @Expose
    var usersId: String? = null

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("units_id")
    @Expose
    var unitsId: String? = null

    @SerializedName("amount")
    @Expose
    var amount: Double? = null

    /**
     * Sent apart from amount under the same "processing_fee" key name that
     * GetProcessingFeeResponse reads.
     */
    @SerializedName("processing_fee")
    @Expose
    var processingFee: Double? = null

    @SerializedName("payment_type")
    @Expose
    var paymentType: String? = null

    @SerializedName("payment_source")
    @Expose
    var paymentSource: String? = null

    @SerializedName("card_id")
    @Expose
    var cardId: String? = null

    @SerializedName("bank_id")
    @Expose
    var bankId: String? = null

    @SerializedName("pay_from")
    @Expose
    var payFrom: String? = null

    @SerializedName("reservation_id")
    @Expose
    var reservationId: String? = null

    @SerializedName("charge_id")
    @Expose
    var chargeId: String? = null

    /**
     * Nullable; with Gson's default of skipping nulls, leaving it unset drops the key entirely
     * instead of sending false.
     */
    @SerializedName("allow_duplicate")
    @Expose
    var allowDuplicate: Boolean? = null
}
