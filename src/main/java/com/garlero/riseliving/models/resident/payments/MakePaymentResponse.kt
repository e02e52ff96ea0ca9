/*
 * Payment reply: a status code, message and err, plus two flags that explain why a payment was not
 * taken.
 */
package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * isDuplicatePayment asks the user to confirm a payment like a recent one; isWeeklyLimitReached
 * means the payment gateway's weekly limit stopped it.
 */
class MakePaymentResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("err")
    @Expose
    var err: String? = null

    /**
     * Both flags are Boolean?, so a missing key is null and a check should compare with true.
     */
    @SerializedName("is_duplicate_payment")
    @Expose
    var isDuplicatePayment: Boolean? = null

    @SerializedName("is_weekly_limit_reached")
    @Expose
    var isWeeklyLimitReached: Boolean? = null
}
