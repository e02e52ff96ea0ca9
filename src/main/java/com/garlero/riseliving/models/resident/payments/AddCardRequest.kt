/*
 * Gson body for adding a payment card or editing a saved one.
 */
package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A new card is sent as the gateway's card token only; editing a saved card sends its new expiry
 * date and holder name.
 */
class AddCardRequest {
    @SerializedName("token")
    @Expose
    var token: String? = null

    /**
     * Month and year go as separate integers; with Gson's default of skipping nulls, a new-card
     * request leaves them and name out and carries only token.
     */
    @SerializedName("exp_month")
    @Expose
    var expMonth: Int? = null

    @SerializedName("exp_year")
    @Expose
    var expYear: Int? = null

    @SerializedName("name")
    @Expose
    var name: String? = null
}
