package com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.resident.payments.AddNewBankAccountRequest
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.ViewUtil

import kotlinx.android.synthetic.main.dialog_user_account_info.view.*

import org.jetbrains.anko.alert

import timber.log.Timber

/**
 * This activity shows the Plaid connection for adding a bank account
 */
class AddBankAccountPlaidActivity : BaseActivity(), AddBankContract.IView {

    /**
     * Assigned in onCreate before setupPlaid runs, and every callback below relies on it, so
     * nothing may use it earlier.
     */
    private lateinit var controller: AddBankContract.IPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_bank_account_plaid)
        controller = AddBankController(this, this)
        setupPlaid()
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, not just on first creation, so returning from the browser
        // launched below counts as another screen view.
        sendFirebaseAnalyticsScreenView(analyticsNames.residentAddBankAccountPlaid)
    }

    private fun setupPlaid() {
        // The Link URL is only built once the controller reports back through
        // onPlaidEnvVariablesSuccess or onPlaidEnvVariableFailed.
        controller.getPlaidEnvVariables("Bearer ${dataManager.authToken}")
    }

    /**
     * The settings from the controller are turned into the Link URL. JavaScript and DOM storage
     * are enabled for the Link page, and caching is off so each attempt fetches fresh content.
     */
    override fun onPlaidEnvVariablesSuccess(linkInitializeOptions: HashMap<String, String>) {
        val plaidUrl = controller.generateLinkInitializationUrl(linkInitializeOptions)
        val myWebView = findViewById<WebView>(R.id.webView)
        myWebView.settings.javaScriptEnabled = true
        myWebView.settings.domStorageEnabled = true
        myWebView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // Remote debugging follows the build: it is on only when FLAG_DEBUGGABLE is set in
        // applicationInfo.flags. For example, a debuggable build gives a non-zero masked value, so
        // this passes true.
        WebView.setWebContentsDebuggingEnabled(0 != (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE))
        findViewById<WebView>(R.id.webView).loadUrl(plaidUrl.toString())
        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: String): Boolean {
                val linkUri = Uri.parse(request)
                return if ("plaidlink" == linkUri.scheme) { // exit, connected, or event are the actions
                    val action = linkUri.host
                    val metaData = controller.parseLinkUriData(linkUri)
                    when (action) {
                        "event" -> {
                            Timber.d("Event name: " + metaData["event_name"])
                            true
                        }
                        "exit" -> {
                            Timber.d("User status in flow: " + metaData["status"])
                            Timber.d("Link request ID: " + metaData["link_request_id"])
                            Timber.d("API request ID: " + metaData["plaid_api_request_id"])
                            // Leaving Link closes the activity without setting a result, so the
                            // caller receives RESULT_CANCELED.
                            finish()
                            true
                        }
                        "connected" -> {
                            Timber.d("Public token received: " + (metaData["public_token"] != null))
                            Timber.d("Account ID: " + metaData["account_id"])
                            Timber.d("Account name: " + metaData["account_name"])
                            Timber.d("Institution id: " + metaData["institution_id"])
                            Timber.d("Institution name: " + metaData["institution_name"])
                            // Starts from the stored ACH payment source. Only an addAccountType
                            // extra equal to account_concierge forces 1, and a missing extra keeps
                            // the default.
                            var gatewayType = dataManager.achPaymentSource
                            intent?.let {
                                val addAccountType = intent?.getStringExtra("addAccountType")
                                if (addAccountType != null) {
                                    if (addAccountType == "account_concierge") {
                                        gatewayType = 1
                                    }
                                }
                            }
                            // Any field may be null if the metadata lacks it, and account_name is
                            // passed in the presenter's account_type slot.
                            controller.verifyBankAccount("Bearer ${dataManager.authToken}",
                                gatewayType, metaData["account_id"], metaData["public_token"],
                                metaData["institution_name"],
                                metaData["account_name"])
                            true
                        }
                        else -> {
                            // Unknown plaidlink hosts are only logged, but they are still
                            // consumed, so nothing loads.
                            Timber.d("Link action detected: $action")
                            true
                        }
                    }
                } else if ("https" == linkUri.scheme || "http" == linkUri.scheme) { // launch the URL with a web page
                    val launchIntent = Intent(Intent.ACTION_VIEW, Uri.parse(request))
                    view.context.startActivity(launchIntent)
                    true
                } else {
                    // Any other scheme falls back to the WebView's default handling.
                    false
                }
            }
        }
    }

    /**
     * The message is ignored. handleError reports the failure and the screen closes, because Link
     * cannot start without these settings.
     */
    override fun onPlaidEnvVariableFailed(message: String?) {
        handleError()
        finish()
    }

    /**
     * The isFinishing check avoids attaching a dialog to a closing window. Only code 200 sets
     * RESULT_OK, any other code sets RESULT_CANCELED, and both paths finish.
     */
    override fun showDialogAlert(alertText: String, title: String, code: Int) {
        if (!isFinishing) {
            alert(alertText, title) {
                positiveButton(R.string.common_ok) { dialog ->
                    dialog.dismiss()
                    if (code == 200) {
                        setResult(Activity.RESULT_OK)
                    } else {
                        setResult(Activity.RESULT_CANCELED)
                    }
                    finish()
                }
            }.show()
        }
    }

    /**
     * Both branches build the same request with gateway type 2. They differ only in whether holder
     * name and email are collected first.
     */
    override fun showUserInfoForm(
        accountId: String?,
        publicToken: String?,
        bankName: String?,
        accountType: String?,
        processorToken: String
    ) {
        //show the user info dialog and take the informations to proceed for plaid dwolla integration process
        if (App.dataManager.dwollaCustomerId == null || App.dataManager.dwollaCustomerId?.isEmpty() == true) {
            // The form replaces the progress indicator, which is shown again when Submit sends the
            // request.
            hideProgress()
            val dialogBuilder = androidx.appcompat.app.AlertDialog.Builder(this)
            val inflater = this.layoutInflater
            val dialogView = inflater.inflate(R.layout.dialog_user_account_info, nullParent)
            dialogBuilder.setView(dialogView)

            // owner is created before the listeners so that both buttons can dismiss it.
            val owner = dialogBuilder.create()
            dialogView.etFirstName.setText(App.dataManager.firstName)
            dialogView.etLastName.setText(App.dataManager.lastName)
            dialogView.etEmail.setText(App.dataManager.userEmail)

            dialogView.btnCancel.setOnClickListener {
                owner.dismiss()
                finish()
            }

            dialogView.btnSubmit.setOnClickListener {
                // Each field only needs to be non-empty, so whitespace passes. If a field is
                // empty, the dialog stays open and a toast is shown.
                if (dialogView.etFirstName.text.toString().isNotEmpty() && dialogView.etLastName.text.toString().isNotEmpty() && dialogView.etEmail.text.toString().isNotEmpty()) {
                    owner.dismiss()
                    val request = AddNewBankAccountRequest()
                    request.setAccount_holder_first_name(dialogView.etFirstName.text.toString())
                    request.setAccount_holder_last_name(dialogView.etLastName.text.toString())
                    request.setAccount_holder_email(dialogView.etEmail.text.toString())
                    // Strips a leading "Plaid " and lowercases the rest in the app locale, so
                    // "Plaid Checking" becomes "checking". If Plaid appears elsewhere, as in "My
                    // Plaid Savings", removePrefix changes nothing and the result is "my plaid
                    // savings". A null type stays null.
                    if (!accountType.isNullOrEmpty() && accountType.contains("Plaid")) {
                        request.setBank_account_type(accountType.removePrefix("Plaid ").lowercase(
                            LocaleHelper.getAppLocale()))
                    } else {
                        request.setBank_account_type(accountType?.lowercase(LocaleHelper.getAppLocale()))
                    }
                    request.setPublicToken(publicToken)
                    request.setAccountId(accountId)
                    request.setBankName(bankName)
                    request.setProcessorToken(processorToken)
                    request.setGatewayType(2)
                    showProgress(false)
                    controller.addNewBankAccount(request)
                } else {
                    Toast.makeText(this@AddBankAccountPlaidActivity,
                        getString(R.string.common_field_validator),
                        Toast.LENGTH_SHORT).show()
                }

            }

            var lp: WindowManager.LayoutParams? = null
            lp = WindowManager.LayoutParams()
            owner.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(applicationContext,
                R.color.transparent)))
            owner.show()
            // Attributes are copied after show() so the width override starts from the shown
            // window's values. The 300 dp width is converted to pixels for the current density.
            lp.copyFrom(owner.window?.attributes)
            lp.width = ViewUtil.dpToPx(300, applicationContext)
            owner.window?.attributes = lp

        } else {
            // A stored customer id skips the form, so this request carries no holder name or
            // email, and no progress indicator is shown here.
            val request = AddNewBankAccountRequest()
            if (!accountType.isNullOrEmpty() && accountType.contains("Plaid")) {
                request.setBank_account_type(accountType.removePrefix("Plaid ")
                    .lowercase(LocaleHelper.getAppLocale()))
            } else {
                request.setBank_account_type(accountType?.lowercase(LocaleHelper.getAppLocale()))
            }
            request.setPublicToken(publicToken)
            request.setAccountId(accountId)
            request.setBankName(bankName)
            request.setProcessorToken(processorToken)
            request.setGatewayType(2)
            controller.addNewBankAccount(request)
        }
    }
}
