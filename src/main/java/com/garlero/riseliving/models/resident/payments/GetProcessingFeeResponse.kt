/*
 * Reply with the fee for a payment as a Double, alongside a status code and message.
 */
package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetProcessingFeeResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("processing_fee")
    @Expose
    var processingFee: Double? = null

    @SerializedName("message")
    @Expose
    var message: String? = null
}
