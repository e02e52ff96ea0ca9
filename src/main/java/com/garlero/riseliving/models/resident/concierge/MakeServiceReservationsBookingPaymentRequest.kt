/*
 * Request body for paying an order. It names who pays (token, user, property, unit), what is paid
 * (reservationId or a products list of ProductInCart), how (paymentType with a card or bank id)
 * and the total including fees.
 */
package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList

/**
 * Pays either one service reservation (reservationId) or a cart of products.
 */
class MakeServiceReservationsBookingPaymentRequest {
    @SerializedName("token")
    @Expose
    var token: String? = null

    @SerializedName("users_id")
    @Expose
    var usersId: String? = null

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("units_id")
    @Expose
    var unitsId: String? = null

    @SerializedName("reservation_id")
    @Expose
    var reservationId: String? = null

    /**
     * The request itself is not a RealmObject and is never stored. The RealmList only serves Gson
     * as a list here.
     */
    @SerializedName("products")
    @Expose
    var products: RealmList<ProductInCart>? = null

    @SerializedName("payment_type")
    @Expose
    var paymentType: String? = null

    @SerializedName("selected_card_id")
    @Expose
    var selectedCardId: String? = null

    @SerializedName("selected_bank_id")
    @Expose
    var selectedBankId: String? = null

    /**
     * This field matches the amount_with_processing_fees key of
     * CalculateCostWithAmountFeesResponse.
     */
    @SerializedName("amount_with_processing_fees")
    @Expose
    var amountWithProcessingFees: Double? = null
}
