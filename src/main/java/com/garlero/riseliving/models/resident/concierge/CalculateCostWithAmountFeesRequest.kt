/*
 * Request body that sends the cart's products and an optional reservation id so the cost and fees
 * can be calculated.
 */
package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmList

class CalculateCostWithAmountFeesRequest {
    @SerializedName("products")
    @Expose
    var products: RealmList<ProductInCart>? = null

    @SerializedName("reservation_id")
    @Expose
    var reservationId: String? = null

    /**
     * Sent as the card type unless the caller replaces it.
     */
    @SerializedName("payment_type")
    @Expose
    var paymentType: String = "credit_debit_card"
}
