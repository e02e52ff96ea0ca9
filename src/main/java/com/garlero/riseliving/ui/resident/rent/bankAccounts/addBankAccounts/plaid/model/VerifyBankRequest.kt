/*
 * Gson request body that verifies a linked bank account from its account id, the bank-link public
 * token and the gateway type number.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VerifyBankRequest {
    @SerializedName("account_id")
    @Expose
    var accountId: String? = null

    @SerializedName("public_token")
    @Expose
    var publicToken: String? = null

    @SerializedName("gateway_type")
    @Expose
    var gatewayType: Int? = null
}
