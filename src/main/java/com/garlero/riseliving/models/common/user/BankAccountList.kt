/*
 * Wraps a server response listing a user's bank accounts and saved cards, together with the terms
 * text for ACH and card payments. Gson fills code and data from the response keys. errorMessage
 * carries no @Expose, so it is not filled when Gson is set to read only exposed fields.
 */
package com.garlero.riseliving.models.common.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.SavedCard
import io.realm.RealmList

class BankAccountList {

    @Expose
    @SerializedName("code")
    var code: Int? = null

    @Expose
    @SerializedName("data")
    var data: Data? = null

    var errorMessage: String? = null

    inner class Data {

        @Expose
        @SerializedName("bank_accounts")
        var bankAccounts: RealmList<BankAccount>? = null

        @Expose
        @SerializedName("saved_cards")
        var savedCards: RealmList<SavedCard>? = null

        @Expose
        @SerializedName("achTermsAndConditions")
        var achTermsAndConditions: String? = null

        @Expose
        @SerializedName("cardTermsAndConditions")
        var cardTermsAndConditions: String? = null
    }
}
