/*
 * Realm-stored record of one charge on an order, listed in OrderHistoryItem.transactions.
 */
package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * One payment or refund of an order; amounts are in dollars.
 */
open class OrderTransaction : RealmObject() {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    /**
     * created stays an unparsed string.
     */
    @SerializedName("created")
    @Expose
    var created: String? = null

    @SerializedName("source_type")
    @Expose
    var sourceType: String? = null

    /**
     * All three amounts are stored exactly as the server sent them; this class computes none of
     * them from the others.
     */
    @SerializedName("amount_without_fees")
    @Expose
    var amountWithoutFees: Double? = null

    @SerializedName("processing_fees")
    @Expose
    var processingFees: Double? = null

    @SerializedName("charge_amount")
    @Expose
    var chargeAmount: Double? = null

    /**
     * This flag is boxed, so a missing is_refund reads as null rather than false.
     */
    @SerializedName("is_refund")
    @Expose
    var isRefund: Boolean? = null
}
