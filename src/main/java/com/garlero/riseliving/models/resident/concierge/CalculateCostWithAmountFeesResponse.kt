/*
 * Fee quote from the server: the bare amount, the processing fee and their total as the server
 * computed it, since nothing here adds them. amount_with_processing_fees is the same key the
 * payment request sends back.
 */
package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CalculateCostWithAmountFeesResponse {
    @SerializedName("amount_without_fees")
    @Expose
    var amountWithoutFees: Double? = null

    @SerializedName("processing_fees")
    @Expose
    var processingFees: Double? = null

    @SerializedName("amount_with_processing_fees")
    @Expose
    var amountWithProcessingFees: Double? = null
}
