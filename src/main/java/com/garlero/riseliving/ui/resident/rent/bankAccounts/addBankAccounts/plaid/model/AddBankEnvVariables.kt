/*
 * Gson model of the response that carries the bank-link settings: result holds the public key and
 * the environment name, and any field missing from the JSON stays null.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Settings the bank-link page is opened with: the public key and the environment name.
 */
class AddBankEnvVariables {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("result")
    @Expose
    var result: Result? = null

    class Result {
        @SerializedName("plaid_public_key")
        @Expose
        var plaidPublicKey: String? = null

        @SerializedName("plaid_env")
        @Expose
        var plaidEnd: String? = null
    }
}
