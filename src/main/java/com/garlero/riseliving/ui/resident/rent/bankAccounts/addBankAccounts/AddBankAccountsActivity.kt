/*
 * Collects bank account details and submits them along one of two paths chosen once in initUi.
 * When addAccountType is "account_payments" and the stored ACH payment source is 2, the form sends
 * names, email, routing number, account number and gatewayType 2 straight to the resident API.
 * Otherwise the details are first turned into a Stripe bank account token, and only the token id
 * is sent, with gatewayType 1. Both paths end in addNewBankAccount, whose result dialog closes the
 * screen with RESULT_OK on code 200. onCreate starts loading the Stripe key and the country list
 * into fields that the submit handlers and the country text watcher read later.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.ViewModelProvider

import com.google.android.material.textfield.TextInputLayout
import com.garlero.riseliving.App
import com.garlero.riseliving.DataDogLogger
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.payments.AddNewBankAccountRequest
import com.garlero.riseliving.models.resident.payments.AddNewBankAccountResponse
import com.garlero.riseliving.models.resident.payments.GetCountriesResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.rent.viewModel.StripeViewModel
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.materialspinner.MaterialSpinner
import com.stripe.android.ApiResultCallback
import com.stripe.android.Stripe
import com.stripe.android.model.BankAccountTokenParams
import com.stripe.android.model.Token

import org.jetbrains.anko.alert
import org.json.JSONObject

import retrofit2.Call

import timber.log.Timber

class AddBankAccountsActivity  : BaseActivity(){
    /**
     * Stays empty until the observer in getStripeKey stores a fetched key. The Stripe submit path
     * checks it for emptiness to decide whether to fetch the key again before creating a token.
     */
    private var stripePublicKey = ""
    private var stripeViewModel: StripeViewModel? = null
    /**
     * Starts as Individual and is changed only by the rgHolderType listener. Its value is passed
     * unchanged into BankAccountTokenParams.
     */
    private var accountHolderType: BankAccountTokenParams.Type = BankAccountTokenParams.Type.Individual
    private var addAccountType: String = ""
    /**
     * Set only in initUi. It falls back to 0 when the data manager has no ACH payment source
     * stored.
     */
    private var achPaymentSourceType: Int = 0

    /**
     * Three parallel lists filled by getCountries, where index i in each list refers to the same
     * country. The etCountry text watcher relies on this when it takes the code and id at a name's
     * position.
     */
    var countrieNames = ArrayList<String>()
    var countriesIds = ArrayList<String>()
    var countriesCodes = ArrayList<String>()
    /**
     * Hold the country picked through the etCountry text watcher. countriesCode is overwritten
     * with "US" at the start of submitStripeAccountRequest.
     */
    var countrieName: String = ""
    var countriesId: String = ""
    var countriesCode: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_bank_account)

        stripeViewModel = ViewModelProvider(this)[StripeViewModel::class.java]
        val intent = intent
        if (intent != null) {
            // If the extra is missing, addAccountType stays empty, so initUi builds the Stripe
            // layout.
            intent.getStringExtra("addAccountType")?.let {
                addAccountType = it
            }
        }

        // initUi must run after addAccountType is read, because that value decides which fields
        // are shown and which submit handler is attached.
        initUi()
        // Prefetches the key quietly, with no progress indicator and no error shown. If this fails
        // the key stays empty, and a later submit fetches it again with onlyFetchKey false.
        getStripeKey(true)
        getCountries()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.getResidentAddBankAccounts())
    }

    override fun initUi() {
        setSupportActionBar(findViewById(R.id.toolbar))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        achPaymentSourceType = dataManager.getAchPaymentSource()?.toInt() ?: 0
        if (addAccountType == "account_payments" && achPaymentSourceType == 2) {
            // The name and email inputs are shown only when no customer id is stored. When they
            // are hidden they are still prefilled below, so the non-empty check in
            // submitDwollaAccountRequest can still pass.
            if (App.dataManager.getDwollaCustomerId().isNullOrEmpty()) {
                findViewById<TextInputLayout>(R.id.tilFirstName)?.visible()
                findViewById<TextInputLayout>(R.id.tilLastName)?.visible()
                findViewById<TextInputLayout>(R.id.tilEmail)?.visible()
            } else {
                findViewById<TextInputLayout>(R.id.tilFirstName)?.gone()
                findViewById<TextInputLayout>(R.id.tilLastName)?.gone()
                findViewById<TextInputLayout>(R.id.tilEmail)?.gone()
            }
            findViewById<MaterialSpinner>(R.id.spinnerAccountType)?.visible()
            findViewById<TextInputLayout>(R.id.tilBankAccountHolder)?.gone()
            findViewById<TextInputLayout>(R.id.tilCountry)?.gone()
            findViewById<RadioGroup>(R.id.rgHolderType)?.gone()
            findViewById<TextView>(R.id.tvAccountHolderType)?.text = resources.getString(R.string.bank_account_type)

            findViewById<EditText>(R.id.etFirstName).setText(App.dataManager.getFirstName())
            findViewById<EditText>(R.id.etLastName).setText(App.dataManager.getLastName())
            findViewById<EditText>(R.id.etEmail).setText(App.dataManager.getUserEmail())

            // The order of these items matters: submitDwollaAccountRequest maps index 0 to
            // "checking" and any other index to "savings".
            val bankAccountType = ArrayList<String>()
            bankAccountType.add(resources.getString(R.string.account_type_checking))
            bankAccountType.add(resources.getString(R.string.account_type_saving))
            findViewById<MaterialSpinner>(R.id.spinnerAccountType)?.setItems(bankAccountType)

            findViewById<Button>(R.id.btnSubmit).setOnClickListener {
                hideKeyboard()
                submitDwollaAccountRequest()
            }
        } else {
            findViewById<TextInputLayout>(R.id.tilFirstName)?.gone()
            findViewById<TextInputLayout>(R.id.tilLastName)?.gone()
            findViewById<TextInputLayout>(R.id.tilEmail)?.gone()
            findViewById<MaterialSpinner>(R.id.spinnerAccountType)?.gone()
            findViewById<TextInputLayout>(R.id.tilBankAccountHolder)?.visible()
            findViewById<TextInputLayout>(R.id.tilCountry)?.visible()
            findViewById<RadioGroup>(R.id.rgHolderType)?.visible()
            findViewById<TextView>(R.id.tvAccountHolderType)?.text = Utils.getStringLabelWithColon(this, R.string.account_holder_type_text)

            findViewById<Button>(R.id.btnSubmit).setOnClickListener {
                hideKeyboard()

                if (addAccountType == "account_payments" && achPaymentSourceType == 2){
                    submitDwollaAccountRequest()
                }else{
                    // With no key yet, getStripeKey(false) shows progress and calls
                    // submitStripeAccountRequest once the key arrives. If the fetch fails, it
                    // shows the error instead.
                    if (stripePublicKey.isEmpty() ) {
                        getStripeKey(false)
                    } else {
                        submitStripeAccountRequest()
                    }
                }
            }

            // Any checked id other than the two known buttons leaves accountHolderType unchanged.
            findViewById<RadioGroup>(R.id.rgHolderType).setOnCheckedChangeListener { group, checkedId ->
                val checkedRadioButton: RadioButton = group.findViewById(checkedId)
                val selectedType: Int = checkedRadioButton.id

                if (selectedType == findViewById<RadioButton>(R.id.rbIndividual).id) {
                    accountHolderType = BankAccountTokenParams.Type.Individual
                } else if (selectedType == findViewById<RadioButton>(R.id.rbCompany).id){
                    accountHolderType = BankAccountTokenParams.Type.Company
                }
            }

            // Returning false lets the view's normal touch handling, such as focus and the cursor,
            // run after the dropdown opens.
            findViewById<AutoCompleteTextView>(R.id.etCountry).setOnTouchListener { _, _->
                findViewById<AutoCompleteTextView>(R.id.etCountry).showDropDown()
                false
            }
            findViewById<AutoCompleteTextView>(R.id.etCountry).setOnClickListener {
                if(!findViewById<AutoCompleteTextView>(R.id.etCountry).isPopupShowing) {
                    findViewById<AutoCompleteTextView>(R.id.etCountry).showDropDown()
                    hideKeyboard()
                }
            }
            // The default text is set before the watcher is attached, so it does not fill
            // countrieName, countriesCode or countriesId.
            findViewById<AutoCompleteTextView>(R.id.etCountry).setText(resources.getString(R.string.default_country))
            findViewById<AutoCompleteTextView>(R.id.etCountry).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                // Compares every loaded name with the typed text, ignoring case under the app
                // locale. On a match, the code and id are taken at the name's first index. For
                // example, typing "united states" with "United States" at index 3 selects
                // countriesCodes[3] and countriesIds[3]. If nothing matches, the previous
                // selection stays in place.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    for (items in countrieNames) {
                        if (items.lowercase(LocaleHelper.getAppLocale()) == s.toString().lowercase(LocaleHelper.getAppLocale())) {
                            val position = countrieNames.indexOf(items)
                            countrieName = countrieNames[position]
                            countriesCode = countriesCodes[position]
                            countriesId = countriesIds[position]
                        }
                    }
                }

                override fun afterTextChanged(s: Editable) {

                }
            })
        }
    }

    private fun submitDwollaAccountRequest() {
        // All five fields must be non-empty, including the prefilled and possibly hidden name and
        // email fields. Otherwise a validation alert is shown and nothing is sent.
        if (findViewById<EditText>(R.id.etAccountNumber).text.toString().isNotEmpty() &&
            findViewById<EditText>(R.id.etRouting).text.toString().isNotEmpty() &&
            findViewById<EditText>(R.id.etFirstName).text.toString().isNotEmpty() &&
            findViewById<EditText>(R.id.etLastName).text.toString().isNotEmpty() &&
            findViewById<EditText>(R.id.etEmail).text.toString().isNotEmpty()
            ) {
            showProgress()
            val request = AddNewBankAccountRequest().apply {
                bank_account_type = if (findViewById<MaterialSpinner>(R.id.spinnerAccountType).selectedIndex == 0) "checking" else "savings"
                account_holder_first_name = findViewById<EditText>(R.id.etFirstName).text.toString()
                account_holder_last_name = findViewById<EditText>(R.id.etLastName).text.toString()
                account_holder_email = findViewById<EditText>(R.id.etEmail).text.toString()
                routing_number = findViewById<EditText>(R.id.etRouting).text.toString()
                account_number = findViewById<EditText>(R.id.etAccountNumber).text.toString()
                gatewayType = 2
            }
            addNewBankAccount(request)
        } else {
            showDialogAlert(
                getString(R.string.common_field_validator),
                getString(R.string.common_alert)
            )
        }
    }

    /**
     * Only code 200 sets RESULT_OK and navigates back when OK is tapped; any other code just
     * dismisses the dialog. The isFinishing check skips showing a dialog while the activity is
     * closing.
     */
    fun showDialogAlert(alertText: String, title : String, code: Int) {
        if (!isFinishing) {
            alert(alertText, title){
                positiveButton(R.string.common_ok) {
                    it.dismiss()
                    if (code == 200) {
                        setResult(Activity.RESULT_OK)
                        onBackPressed()
                    }
                }
            }.show()
        }
    }

    /**
     * onlyFetchKey true only stores the key. With false, the method also shows and hides progress,
     * reports errors in a snackbar, and continues to submitStripeAccountRequest after a successful
     * fetch.
     */
    private fun getStripeKey(onlyFetchKey: Boolean) {

        if (!onlyFetchKey) {
            showProgress()
        }
        // The observer is bound to this activity's lifecycle, so callbacks stop once the activity
        // is destroyed.
        stripeViewModel?.getStripePublicKey()?.observe(
            this@AddBankAccountsActivity
        ) { response ->
            if (response?.data.isNullOrEmpty()) {

                if (!onlyFetchKey) {
                    hideProgress()
                    displayErrorSnackBar(response?.errorMessage)
                }
            } else {
                response?.data?.let {
                    stripePublicKey = it
                    if (!onlyFetchKey) {
                        submitStripeAccountRequest()
                    }
                }
            }
        }
    }

    private fun submitStripeAccountRequest() {
        // Because the code is fixed to "US" before validation, the country check in
        // isBankDetailsFilled always passes here. The token is then built for "US" and "USD"
        // whatever etCountry shows.
        countriesCode = "US"
        if (isBankDetailsFilled()) {
            showProgress()
            // The constructor arguments are, in order: country, currency, account number, holder
            // type, holder name and routing number.
            val bankAccool = BankAccountTokenParams(
                countriesCode,
                "USD",
                findViewById<EditText>(R.id.etAccountNumber).text.toString(),
                accountHolderType,
                findViewById<EditText>(R.id.etHolderName).text.toString(),
                findViewById<EditText>(R.id.etRouting).text.toString()
            )
            // A Stripe client is created per submission with the key fetched in getStripeKey.
            val stripe = Stripe(this, stripePublicKey, null, false)

            stripe.createBankAccountToken(bankAccool, null, null, object : ApiResultCallback<Token> {
                override fun onSuccess(result: Token) {
                    // Only the token id and gatewayType 1 are sent, so the raw account and routing
                    // numbers go to Stripe and not to the resident API.
                    val request = AddNewBankAccountRequest().apply {
                        gatewayToken.id = result.id
                        gatewayType = 1
                    }
                    addNewBankAccount(request)
                }

                // The error message is shown and logged only when the exception has one. The
                // logging block is wrapped so that a serialisation failure cannot break the error
                // path.
                override fun onError(e: Exception) {
                    Timber.d("onError ${e.message}")
                    hideProgress()
                    e.message?.let {
                        showDialogAlert(it,getString(R.string.error))
                        try {
                            bankAccool.toParamMap()
                            // String values are blanked by matching their value, not their key, so
                            // whichever field holds the routing number or holder name is cleared.
                            val jsonObject = JSONObject(BaseUtil.toJson(bankAccool))
                            // Routing number and holder name are blanked in the logged body as well
                            val hiddenValues = listOf(
                                findViewById<EditText>(R.id.etRouting).text.toString(),
                                findViewById<EditText>(R.id.etHolderName).text.toString()
                            ).filter { value -> value.isNotEmpty() }
                            for (key in jsonObject.keys().asSequence().toList()) {
                                val value = jsonObject.opt(key)
                                if (value is String && value in hiddenValues) {
                                    jsonObject.put(key, "")
                                }
                            }
                            // Drop the full account number from the logged body, keep only the last four digits
                            if (!findViewById<EditText>(R.id.etAccountNumber).text.isNullOrEmpty()) {
                                jsonObject.put("accountNumber", "")
                                findViewById<EditText>(R.id.etAccountNumber).text?.toString()?.let {val number = it.trim()
                                    val last4AccountNumber: String?
                                    val length = number.length
                                    if (length > 4) {
                                        last4AccountNumber = findViewById<EditText>(R.id.etAccountNumber).text?.toString()?.substring(length - 4, length)
                                        jsonObject.put("accountNumber last4", last4AccountNumber)
                                    }
                                }
                            }
                            DataDogLogger.sendIssue("Stripe Create Token Request Failed", "Message: $it\nRequest Body: $jsonObject", "Payment")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            })
        }
    }

    /**
     * On failure this method itself hides progress and shows the validation alert, so the caller
     * only needs to skip the submission.
     */
    private fun isBankDetailsFilled(): Boolean {
            if ((findViewById<EditText>(R.id.etAccountNumber).text.toString().isNotEmpty()) &&
                (countriesCode.isNotEmpty()) &&
                (findViewById<EditText>(R.id.etRouting).text.toString().isNotEmpty()) &&
                (findViewById<EditText>(R.id.etHolderName).text.toString().isNotEmpty())
            ) {
                return true
            } else {
                hideProgress()
                showDialogAlert(
                    getString(R.string.common_field_validator),
                    getString(R.string.common_alert)
                )
            }
        return false
    }

    fun addNewBankAccount(addNewBankAccountRequest: AddNewBankAccountRequest) {
        hideKeyboard()

        // The property id and user id come from dataManager. The same call object is used later to
        // read the request URL for logging.
        val call = App.serverResidentAPI.addNewBankAccount(dataManager.getPropertyId(),dataManager.getUserId(),addNewBankAccountRequest)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<AddNewBankAccountResponse?> {
            override fun onResponse(response: AddNewBankAccountResponse?) {

                // err takes priority over message; when both are null the dialog text is empty.
                var alertText = response?.message ?: ""
                response?.err?.let {
                    alertText = it
                }

                // A missing response code counts as 200, so the dialog's OK button will set
                // RESULT_OK and close the screen. A null response counts as a failure.
                showDialogAlert(alertText, getString(R.string.common_alert), if (response == null) 0 else response.code ?: 200)
                // Progress is hidden after the dialog is queued. For the Stripe path this ends the
                // progress shown before tokenizing.
                hideProgress()
                // Any non-200 response, including a null one, is reported
                // to DataDog with a masked body.
                if (response?.code != 200) {
                    DataDogLogger.sendIssue("Add Bank Account Failed", "Message: $alertText\nRequest Url: ${call.request().url}\nRequest Body: ${requestBodyForLog(addNewBankAccountRequest)}", "Payment")
                }
            }

            // Called when enqueueWithRetry reports a failure rather than a response. The user sees
            // the ErrorModel message, and the masked body is logged.
            override fun onFailure(
                call: Call<AddNewBankAccountResponse?>?,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                Timber.d("Throwable ${errorModel?.msg}")
                displayErrorFromErrorModel(errorModel)
                hideProgress()
                DataDogLogger.sendIssue("Add Bank Account Failed", "Message: ${errorModel?.msg}\nRequest Url: ${call?.request()?.url}\nRequest Body: ${requestBodyForLog(addNewBankAccountRequest)}", "Payment")
            }
        })
    }

    // Builds the logged request body without account, routing or holder details, keeping only the last four digits of the account number
    private fun requestBodyForLog(request: AddNewBankAccountRequest): String {
        return try {
            val jsonObject = JSONObject(BaseUtil.toJson(request))
            val accountNumber = request.account_number?.toString()?.trim().orEmpty()
            // Null and empty values are dropped, so only real account, routing, name and email
            // values are matched against the serialised fields.
            val hiddenValues = listOf(
                request.account_number,
                request.routing_number,
                request.account_holder_first_name,
                request.account_holder_last_name,
                request.account_holder_email
            ).mapNotNull { it?.toString() }.filter { it.isNotEmpty() }
            // The keys are copied into a list before the loop, because put() writes into the same
            // object while the loop runs.
            val keys = jsonObject.keys().asSequence().toList()
            for (key in keys) {
                val value = jsonObject.opt(key)
                if (value is String && value in hiddenValues) {
                    jsonObject.put(key, "")
                }
            }
            // For example, account number "123456789" adds "6789". A number of four characters or
            // fewer adds no last-four entry.
            if (accountNumber.length > 4) {
                jsonObject.put("accountNumber last4", accountNumber.takeLast(4))
            }
            jsonObject.toString()
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Appends to the parallel lists once per call; onCreate makes the only call. A response whose
     * code is not 200 is ignored without any message.
     */
    private fun getCountries() {
        val call = App.serverResidentAPI.getCountries()

        ApiHelper.enqueueWithRetry(call, object: OnCallbackListener<GetCountriesResponse?> {
            override fun onResponse(response: GetCountriesResponse?) {
                if (response?.code == 200) {
                    response?.data?.forEach {
                        // A country is added to the parallel lists only when it has a name, id
                        // and code, so the lists stay in step.
                        it.name?.let { name -> it.id?.let { id -> it.code?.let { code -> countrieNames.add(name); countriesIds.add(id); countriesCodes.add(code) } } }
                    }
                }
            }

            override fun onFailure(
                call: Call<GetCountriesResponse?>?,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                // On failure the lists stay empty, so the etCountry watcher never matches and the
                // country fields keep their current values.
                errorModel?.msg?.let {
                    Toast.makeText(this@AddBankAccountsActivity, it, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }
}
