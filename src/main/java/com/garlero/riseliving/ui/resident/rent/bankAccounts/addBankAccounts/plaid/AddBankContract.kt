/*
 * Defines the two sides of the add-bank-account screen. IPresenter takes requests from the view,
 * and IView receives the results, starting with Link settings and ending with either an alert or a
 * holder-details form.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid

import android.net.Uri

import com.garlero.riseliving.models.resident.payments.AddNewBankAccountRequest

interface AddBankContract {

    interface IView {

        fun onPlaidEnvVariablesSuccess(linkInitializeOptions: java.util.HashMap<String, String>)

        fun onPlaidEnvVariableFailed(message: String? = null)

        fun showDialogAlert(alertText: String, title: String, code: Int)

        fun showUserInfoForm(
            accountId: String?, publicToken: String?, bankName: String?, accountType: String?, processorToken: String,
        )
    }

    interface IPresenter {
        fun getPlaidEnvVariables(token: String)

        fun generateLinkInitializationUrl(linkOptions: HashMap<String, String>): Uri

        fun parseLinkUriData(linkUri: Uri): HashMap<String, String>

        /**
         * Callers pass the bearer-prefixed token and may pass null for any metadata field,
         * including gatewayType.
         */
        fun verifyBankAccount(
            token: String, gatewayType: Int?, accountId: String?, publicToken: String?,
            bankName: String?, account_type: String?,
        )

        fun addNewBankAccount(addNewBankAccountRequest: AddNewBankAccountRequest)
    }
}
