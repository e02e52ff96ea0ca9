/*
 * Reply with the payment history as TransactionHistoryItem rows, plus a status code and an err
 * text.
 */
package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetTransactionsResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("data")
    @Expose
    var data: ArrayList<TransactionHistoryItem>? = null

    @SerializedName("err")
    @Expose
    var err: String? = null
}
