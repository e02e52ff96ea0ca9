/*
 * Ledger reply with the running balance and the list of charge and payment rows.
 */
package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetLedgerResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    /**
     * A Float here, while GetLedgerBalanceResponse reads its "ledger_balance" key as a Double.
     */
    @SerializedName("ledger_balance")
    @Expose
    var ledgerBalance: Float? = null

    @SerializedName("data")
    @Expose
    var data: ArrayList<LedgersItem>? = null

    var errorMessage: String? = null
}
