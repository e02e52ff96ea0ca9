/*
 * One payment history row: server id, creation time as text, amount as a Double and a status text.
 */
package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TransactionHistoryItem {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("created")
    @Expose
    var created: String? = null

    @SerializedName("amount")
    @Expose
    var amount: Double? = null

    @SerializedName("status")
    @Expose
    var status: String? = null
}
