/*
 * Gson body that saves the recurring payment setup, with the same fields as
 * GetRecurringPaymentsInfoResponse.Data plus the property and unit ids.
 */
package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SaveRecurringPaymentsDetailsRequest {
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
     * Day of the month as an Int, the same value the info reply returns in its date.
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

    @SerializedName("card_id")
    @Expose
    var cardId: String? = null

    @SerializedName("bank_id")
    @Expose
    var bankId: String? = null
}
