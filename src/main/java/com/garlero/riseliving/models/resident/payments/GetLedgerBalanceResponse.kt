/*
 * Reply with the ledger balance, the date it applies to as text, and whether payments are
 * accepted.
 */
package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetLedgerBalanceResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("data")
    @Expose
    var data: Data? = null

    /**
     * Has no Gson annotations, so it is not bound to a response key; it holds an error text.
     */
    var errorMessage: String? = null

    inner class Data {
        @SerializedName("ledger_balance")
        @Expose
        var ledgerBalance: Double? = null

        @SerializedName("ledger_balance_on_date")
        @Expose
        var ledgerBalanceOnDate: String? = null

        /**
         * Nullable Boolean, so a missing key gives null rather than false.
         */
        @SerializedName("payment_accepted")
        @Expose
        var paymentAccepted: Boolean? = null
    }
}
