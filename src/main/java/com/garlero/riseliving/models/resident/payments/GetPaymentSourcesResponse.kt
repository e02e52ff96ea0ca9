/*
 * Reply telling which gateway serves bank payments and which serves card payments.
 */
package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Each source type is 0 when that payment kind is unavailable; 2 means Dwolla, other values Stripe.
 */
class GetPaymentSourcesResponse {
    @SerializedName("data")
    @Expose
    var data: Data? = null

    var errorMessage: String? = null

    inner class Data {
        @SerializedName("ach_payment_source")
        @Expose
        var achPaymentSource: Int? = null

        /**
         * A missing key leaves this or achPaymentSource null, which matches neither 0 nor 2.
         */
        @SerializedName("card_payment_source")
        @Expose
        var cardPaymentSource: Int? = null
    }
}
