/*
 * Runs the add-bank-account flow against the server and a web link page, and reports each outcome
 * to the view. getPlaidEnvVariables fetches keys and builds an options map for the view.
 * generateLinkInitializationUrl turns that map into the page URI, and parseLinkUriData reads the
 * page's returned query parameters back into a map. verifyBankAccount then sends the chosen
 * account and public token to the server. For gateway type 2 it hands the returned processor token
 * to the view's user info form; otherwise it wraps the returned bank token in an
 * AddNewBankAccountRequest and calls addNewBankAccount.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid

import android.content.Context
import android.net.Uri

import com.garlero.riseliving.App
import com.garlero.riseliving.DataDogLogger
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.payments.AddNewBankAccountRequest
import com.garlero.riseliving.models.resident.payments.AddNewBankAccountResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.model.AddBankEnvVariables
import com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.model.VerificationBankAccountResponse
import com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.model.VerifyBankRequest
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil

import retrofit2.Call

import timber.log.Timber

/**
 * Every request goes through ApiHelper.enqueueWithRetry, and onPlaidEnvVariableFailed is the
 * failure callback that all three requests share.
 */
class AddBankController(val activity: BaseActivity, val view: AddBankContract.IView)
    : AddBankContract.IPresenter {

    /**
     * Progress is hidden in both callbacks, but a null response or result reaches neither view
     * callback.
     */
    override fun getPlaidEnvVariables(token: String) {
        activity.showProgress()
        val call = App.serverResidentAPI.getPlaidEnvVariables(token)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<AddBankEnvVariables?> {
            override fun onFailure(call: Call<AddBankEnvVariables?>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                activity.hideProgress()
                view.onPlaidEnvVariableFailed()
            }

            override fun onResponse(response: AddBankEnvVariables?) {
                activity.hideProgress()
                val result = response?.result
                result?.let {
                    // Every key except baseUrl becomes a query parameter name in
                    // generateLinkInitializationUrl. A null public key or environment is stored as
                    // the text "null", because toString is called on it.
                    val linkSessionOptions = hashMapOf<String, String>()
                    linkSessionOptions["key"] = it.plaidPublicKey.toString()
                    linkSessionOptions["product"] = "auth"
                    linkSessionOptions["apiVersion"] = "v2"
                    linkSessionOptions["env"] = it.plaidEnd.toString()
                    // clientName is added only when the stored property name is non-null.
                    activity.dataManager.propertyName?.let { propertyName -> linkSessionOptions["clientName"] = propertyName }
                    linkSessionOptions["selectAccount"] = "true"
                    linkSessionOptions["webhook"] = "http://requestb.in"
                    linkSessionOptions["baseUrl"] = "https://cdn.plaid.com/link/v2/stable/link.html"
                    view.onPlaidEnvVariablesSuccess(linkSessionOptions)
                }
            }
        })
    }

    override fun verifyBankAccount(token: String, gatewayType: Int?, accountId: String?, publicToken: String?, bankName: String?, account_type: String?) {
        // The progress shown here is hidden only on failure, on a code other than 200, or in the add
        // account response, so the gateway type 2 path leaves it showing.
        activity.showProgress(false)
        // The callbacks capture this request so they can log its JSON body when verification
        // fails.
        val verifyBankRequest = VerifyBankRequest()
        verifyBankRequest.accountId = accountId
        verifyBankRequest.publicToken = publicToken
        verifyBankRequest.gatewayType = gatewayType
        val call = App.serverResidentAPI.verifyBankAccountWithPlaid(token, verifyBankRequest)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<VerificationBankAccountResponse?> {
            override fun onFailure(call: Call<VerificationBankAccountResponse?>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                activity.hideProgress()
                view.onPlaidEnvVariableFailed()
                DataDogLogger.sendIssue("Verify Bank Account Failed", "Message: ${errorModel?.msg}\nRequest Url: ${call?.request()?.url}\nRequest Body: ${BaseUtil.toJson(verifyBankRequest)}", "Payment")
            }

            override fun onResponse(response: VerificationBankAccountResponse?) {
                // Both gateway branches act only on a code of 200; any other code shows the
                // response message, and the failure callback runs when that message is null.
                if ((response?.code == 200)) {
                    // The branch is chosen by the gatewayType argument, not by the response. For
                    // example, gatewayType 1 and null both take the else branch.
                    if (gatewayType == 2) {
                        val result = response?.result
                        result?.let {
                            val processorToken = result.processorToken
                            // If the result or the processor token is null, the flow stops here
                            // and the view gets no callback.
                            processorToken?.let {
                                view.showUserInfoForm(accountId, publicToken, bankName, account_type, processorToken)
                            }
                        }
                    } else {
                        val result = response?.result
                        result?.let {
                            val stripeBankAccountToken = result.stripeBankAccountToken
                            stripeBankAccountToken?.let {
                                val bankAccountRequest = AddNewBankAccountRequest()
                                // The verify request's gateway type is not copied here; the add
                                // request is always sent with gateway type 1.
                                bankAccountRequest.gatewayToken.id = stripeBankAccountToken
                                bankAccountRequest.gatewayType = 1
                                addNewBankAccount(bankAccountRequest)
                            }
                        }
                    }
                } else {
                    activity.hideProgress()
                    // With a null message only the failure callback runs. With a message, the view
                    // shows it as an alert with code 400 and the failure is logged.
                    if (response?.message == null) {
                        view.onPlaidEnvVariableFailed()
                    }
                    response?.message?.let { message ->
                        view.showDialogAlert(message, activity.getString(R.string.common_alert), 400)
                        DataDogLogger.sendIssue("Verify Bank Account Failed", "Message: $message\nRequest Url: ${call.request().url}\nRequest Body: ${BaseUtil.toJson(verifyBankRequest)}", "Payment")
                    }
                }
            }

        })
    }


    override fun addNewBankAccount(addNewBankAccountRequest: AddNewBankAccountRequest) {
        activity.hideKeyboard()
        // The property and user ids are read from the "loginData" shared preferences through a new
        // DataManager, not from activity.dataManager.
        val dataManager = DataManager(App.context.getSharedPreferences("loginData", Context.MODE_PRIVATE))
        val call = App.serverResidentAPI.addNewBankAccount(dataManager.propertyId, dataManager.userId, addNewBankAccountRequest)

        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<AddNewBankAccountResponse?> {
            override fun onFailure(call: Call<AddNewBankAccountResponse?>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                // The error text is logged through Timber, and the failure callback and the remote
                // issue log follow.
                Timber.d("Throwable ${errorModel?.msg}")
                view.onPlaidEnvVariableFailed()
                DataDogLogger.sendIssue("Add Bank Account Failed", "Message: ${errorModel?.msg}\nRequest Url: ${call?.request()?.url}\nRequest Body: ${BaseUtil.toJson(addNewBankAccountRequest)}", "Payment")
            }

            override fun onResponse(response: AddNewBankAccountResponse?) {
                // err takes precedence over message, and an empty string is used when both are
                // null. For example, err null and message "Added" gives "Added".
                val message = response?.err ?: response?.message ?: ""
                // A null response has a null code, so it gets the common alert title and is logged
                // as a failure, while the code passed to the view falls back to 200.
                val alertText = if (response?.code != 200) activity.getString(R.string.common_alert)
                                else activity.getString(R.string.success)
                view.showDialogAlert(message, alertText, response?.code ?: 200)
                activity.hideProgress()
                if (response?.code != 200) {
                    DataDogLogger.sendIssue("Add Bank Account Failed", "Message: $message\nRequest Url: ${call.request().url}\nRequest Body: ${BaseUtil.toJson(addNewBankAccountRequest)}", "Payment")
                }
            }
        })
    }



    override fun generateLinkInitializationUrl(linkOptions: HashMap<String, String>): Uri {
        // The result is baseUrl followed by isWebview=true, isMobile=true and the other map
        // entries. Those entries come in HashMap iteration order, which is unspecified. For
        // example, {baseUrl: B, key: K} gives B?isWebview=true&isMobile=true&key=K.
        val uriBuilder = Uri.parse(linkOptions["baseUrl"]).buildUpon()
        uriBuilder.appendQueryParameter("isWebview", "true")
        uriBuilder.appendQueryParameter("isMobile", "true")
        linkOptions.keys.forEach { key ->
            if (key != "baseUrl") {
                // appendQueryParameter encodes each key and value, so values with spaces or
                // ampersands stay intact.
                uriBuilder.appendQueryParameter(key, linkOptions[key])
            }
        }
        return uriBuilder.build()
    }

    /**
     * The URI must be hierarchical, because Android's queryParameterNames throws on opaque URIs.
     */
    override fun parseLinkUriData(linkUri: Uri): HashMap<String, String> {
        val result = hashMapOf<String, String>()
        linkUri.queryParameterNames.forEach { key ->
            result[key] = linkUri.getQueryParameter(key) ?: ""
        }
        return result
    }
}
