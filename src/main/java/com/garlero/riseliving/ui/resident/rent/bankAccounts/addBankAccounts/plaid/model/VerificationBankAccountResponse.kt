/*
 * Gson model of the verification reply: a status code, a message and a result holding one of two
 * tokens. Fields absent from the JSON stay null, so callers must check whichever token their
 * gateway type expects.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Result of verifying a linked bank account: a processor token for gateway type 2, or a bank
 * account token for gateway type 1.
 */
class VerificationBankAccountResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("result")
    @Expose
    var result: Result? = null

    class Result {
        @SerializedName("processor_token")
        @Expose
        var processorToken: String? = null

        @SerializedName("stripe_bank_account_token")
        @Expose
        var stripeBankAccountToken: String? = null
    }
}
