/*
 * Reply with the saved recurring payment setup; its Data has the same keys that
 * SaveRecurringPaymentsDetailsRequest sends, apart from the property and unit ids.
 */
package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetRecurringPaymentsInfoResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("data")
    @Expose
    var data: Data? = null

    /**
     * date is the day of the month; paymentType is "credit_debit_card" or "bank_account".
     */
    inner class Data {
        /**
         * An Int day such as 15, not a full date.
         */
        @SerializedName("date")
        @Expose
        var date: Int? = null

        @SerializedName("status")
        @Expose
        var status: Boolean? = null

        @SerializedName("payment_type")
        @Expose
        var paymentType: String? = null

        /**
         * Which of cardId and bankId applies follows paymentType: "credit_debit_card" pairs with
         * cardId, "bank_account" with bankId.
         */
        @SerializedName("card_id")
        @Expose
        var cardId: String? = null

        @SerializedName("bank_id")
        @Expose
        var bankId: String? = null

        @SerializedName("amount")
        @Expose
        var amount: Double? = null
    }
}
