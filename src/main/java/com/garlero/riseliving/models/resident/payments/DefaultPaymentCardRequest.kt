/*
 * Gson body that marks one saved source as the default; sourceId names a source of the kind given
 * in sourceType.
 */
package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * sourceType is "card" or "bank_account".
 */
class DefaultPaymentCardRequest {
    @SerializedName("source_id")
    @Expose
    var sourceId: String? = null

    @SerializedName("source_type")
    @Expose
    var sourceType: String? = null
}
