/*
 * Shows the resident's saved bank accounts and lets them pick one, delete one, make one the
 * default, verify a pending one with two amounts, or add a new one through a bottom fragment. The
 * ArrayList bankAccountList is handed to the adapter once in initAdapter, so every later change
 * mutates that same list and is followed by a notify call. Loading runs onContentLoadStart, then
 * getSavedAccountList, then the view model's live data, then getList, which refills the shared
 * list. Every network action in the file ends by calling onContentLoadStart again, or shows an
 * error. initUi must run before any load, because displayAccountType and achPaymentSourceType
 * decide which list is requested and whether the terms checkbox gates the add button.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.property.PaymentSetting
import com.garlero.riseliving.models.common.user.BankAccount
import com.garlero.riseliving.models.common.user.BankAccountList
import com.garlero.riseliving.models.resident.payments.AddCardResponse
import com.garlero.riseliving.models.resident.payments.DefaultPaymentCardRequest
import com.garlero.riseliving.models.resident.payments.DeleteBankAccountResponse
import com.garlero.riseliving.models.resident.payments.VerifyBankAccountRequest
import com.garlero.riseliving.models.resident.payments.VerifyBankAccountResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.AddBankAccountsActivity
import com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.AddBankAccountFragment
import com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.AddBankAccountPlaidActivity
import com.garlero.riseliving.ui.resident.rent.viewModel.BankAccountViewModel
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import io.realm.RealmList
import kotlinx.android.synthetic.main.activity_cards_list.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivityForResult
import retrofit2.Call
import timber.log.Timber

class BankAccountListActivity : BaseActivity() {

    /**
     * Created in initAdapter; the listener set there routes item, delete and default taps back
     * into this activity.
     */
    var adapter: BankAccountAdapter? = null
    /**
     * Never reassigned: the adapter holds this instance, so a new list here would leave the
     * adapter showing stale rows.
     */
    var bankAccountList: ArrayList<BankAccount> = ArrayList()
    private lateinit var bankAccountViewModel: BankAccountViewModel

    /**
     * Built lazily on the first add tap and reused on later taps under the tag "add_bank_account".
     */
    private var addAccountFragment : AddBankAccountFragment? = null
    /**
     * Filled from the intent extra. "account_concierge" forces payment setting type 1 when
     * loading, and "account_payments" with source type 2 turns on the terms checkbox flow.
     */
    private var displayAccountType = ""
    /**
     * Falls back to 0 when the data manager has no stored value.
     */
    private var achPaymentSourceType = 0
    /**
     * Stays null until a payment setting response carries a fee. While it is null, the Plaid
     * option in the add fragment does nothing.
     */
    var instantBankVerificationFee : Float? = null

    companion object{
        /**
         * Request code for the Plaid add flow. The manual add flow uses request code 1, and
         * onActivityResult tells the two apart.
         */
        const val PLAID_BANK_VERIFICATION_REQUEST = 6789
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cards_list)
        bankAccountViewModel = ViewModelProvider(this)[BankAccountViewModel::class.java]
        initUi()
        // The adapter must exist before getList runs, so rows inserted later are notified.
        initAdapter()
        // With no argument this clears the list and shows the empty message until server data
        // arrives.
        getList()
        // The saved list is only fetched when the "pay" category is accessible. Otherwise the
        // screen stays on the empty state.
        if(isServiceCategoryAccess("pay")){
            showProgress()
            onContentLoadStart()
        }
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.residentBankAccountList)
    }

    /**
     * Single reload entry point, reused after delete, verify, set default and a successful add.
     */
    override fun onContentLoadStart() {
        super.onContentLoadStart()
        getSavedAccountList()
    }

    override fun initUi() {
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }
        if (intent != null && intent.getStringExtra("displayAccountType") != null) {
            displayAccountType = intent.getStringExtra("displayAccountType").toString()
        }
        // Read here so both the terms check below and getSavedAccountList see the same value.
        achPaymentSourceType = dataManager.achPaymentSource ?: 0
        // The fragment is shown first, so the loader or options posted later have a shown fragment
        // to act on. With "pay" access and no known fee, the fee is fetched first and the options
        // appear from the response.
        btnAddNewEntry.setOnClickListener {
            initializeAddBankAccountFragment()
            if (isServiceCategoryAccess("pay") && instantBankVerificationFee == null){
                getPropertyPaymentSetting()
            } else {
                showVerificationOptions()
            }
        }

        try {
            progressBar.invisible()
        } catch (e: Exception) {
        }

        btnAddNewEntry.text = getString(R.string.add_account)
        toolbar.title = getString(R.string.saved_bank_accounts)
        tvNoResults.text = getString(R.string.you_dont_have_any_saved_bank_accounts)

        // Terms mode. The checkbox listener keeps the button in step, and the explicit
        // enableAddAccountButton call covers the initial state, because setting isChecked to the
        // value it already has does not fire the listener.
        if ("account_payments" == displayAccountType && 2 == achPaymentSourceType){
            btnAddNewEntry.text = getString(R.string.agree_and_add_account)
            cbTermsConditions.setOnCheckedChangeListener { _, _ -> enableAddAccountButton() }
            cbTermsConditions.isChecked = dataManager.isPaymentTermsAndConditionsAccepted ?: false
            enableAddAccountButton()
        }
    }

    /**
     * Checked means the button is enabled at full opacity. Unchecked means it is disabled at half
     * opacity.
     */
    private fun enableAddAccountButton() {
        if (cbTermsConditions.isChecked){
            btnAddNewEntry.isEnabled = true
            btnAddNewEntry.alpha = 1f
        } else {
            btnAddNewEntry.isEnabled = false
            btnAddNewEntry.alpha = 0.5f
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun getSavedAccountList() {
        // For example, "account_concierge" requests type 1, while "account_payments" with a stored
        // source of 2 requests type 2.
        val paymentSettingType =
            if (displayAccountType == "account_concierge") 1 else achPaymentSourceType

        // If the view model returns null, no observer is attached and the progress shown in
        // onCreate is not hidden here.
        bankAccountViewModel.getBankAccountList(paymentSettingType)?.observe(this,
            Observer { bankAccountList ->
                hideProgress()
                // A non-null list with a non-empty errorMessage shows the snackbar. If the live
                // data emits null, no snackbar is shown.
                if (bankAccountList != null && bankAccountList.errorMessage.isNullOrEmpty()){
                    // When the data holds no bankAccounts, getList is skipped and the rows already
                    // shown stay.
                    bankAccountList?.data?.bankAccounts?.let { getList(it) }
                    // Runs on every successful emission, even when no account list came back.
                    setTermsAndConditionsText(bankAccountList?.data)
                } else {
                    showSnackBarWithAction(bankAccountList?.errorMessage)
                }
            })
    }

    /**
     * The checkbox and HTML terms text are only revealed in terms mode; other modes leave them as
     * laid out.
     */
    private fun setTermsAndConditionsText(data: BankAccountList.Data?) {
        if ("account_payments" == displayAccountType && 2 == achPaymentSourceType){
            cbTermsConditions.visible()
            tvTermsConditions.visible()
            ViewUtil.loadHtmlData(tvTermsConditions, data?.achTermsAndConditions)
        }
    }

    /**
     * The loader call is posted to a later main-thread message, so it runs after the fragment show
     * transaction queued just before.
     */
    private fun getPropertyPaymentSetting() {
        Handler().post { addAccountFragment?.displayLoader() }
        val call = App.serverResidentAPI.getPropertyPaymentSetting()
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<PaymentSetting> {
            override fun onResponse(response: PaymentSetting?) {
                // The fee is only overwritten with a non-null value. Options are shown even when
                // the response had no fee, so the Plaid option may stay inactive.
                if (response != null && response.paymentSettingData != null){
                    response.paymentSettingData?.instantBankVerificationFee?.let {
                        instantBankVerificationFee = it
                    }
                }

                showVerificationOptions()
            }

            // On failure only the snackbar appears; the options are not shown.
            override fun onFailure(call: Call<PaymentSetting>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                displayErrorSnackBar(errorModel?.errorResponse)
            }
        })
    }

    /**
     * Reuses one instance so repeated taps do not build new fragments.
     */
    private fun initializeAddBankAccountFragment() {
        if (addAccountFragment == null)
            addAccountFragment = AddBankAccountFragment()

        addAccountFragment?.show(supportFragmentManager, "add_bank_account")
    }

    /**
     * Clears and notifies first, then appends each account whose isDeleted equals false, notifying
     * its new last index. For example, three accounts with the middle one deleted give two rows,
     * inserted at 0 and then 1. A null argument leaves the list empty and shows tvNoResults.
     */
    fun getList(bankAccountsList: RealmList<BankAccount>? = null) {
        bankAccountList.clear()
        adapter?.notifyDataSetChanged()
        bankAccountsList?.let {
            for (bankAccount in it) {
                // Compared to false rather than negated, so only an explicit false keeps the
                // account.
                if (bankAccount.isDeleted == false) {
                    bankAccountList.add(bankAccount)
                    adapter?.notifyItemInserted(bankAccountList.size - 1)
                }
            }
        }

        try {
            progressBar.invisible()
        } catch (e: Exception) {
        }

        try {
            if (bankAccountList.isEmpty()) {
                tvNoResults.visible()
            } else {
                tvNoResults.gone()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * position must still index the same account when the response arrives, because removal is by
     * index, not by id.
     */
    fun deleteBankAccount(bankAccountId: String, position: Int) {
        progressBar.visible()
        val call =
            App.serverResidentAPI.deleteBankAccount(dataManager.propertyId, dataManager.userId, bankAccountId)
        ApiHelper.enqueueWithRetry(
            call,
            object : OnCallbackListener<DeleteBankAccountResponse> {
                override fun onResponse(response: DeleteBankAccountResponse?) {
                    if (response?.code == 200) {
                        // The row is removed locally at once, and the reload below then replaces
                        // the list from the server.
                        bankAccountList.removeAt(position)
                        adapter?.notifyItemRemoved(position)
                        adapter?.notifyItemRangeChanged(position, bankAccountList.size - 1)
                        response.message?.let { showDialogAlert(it, getString(R.string.common_alert)) }
                        onContentLoadStart()
                        try {
                            if (bankAccountList.isEmpty()) {
                                tvNoResults.visible()
                            } else {
                                tvNoResults.gone()
                            }
                        } catch (e: Exception) {
                        }
                    } else {
                        // Non-200 codes leave the list untouched and show the server's err text
                        // when present.
                        response?.err?.let { showDialogAlert(it, getString(R.string.common_alert)) }
                    }
                    try {
                        progressBar.invisible()
                    } catch (e: Exception) {
                    }
                }

                // A failure only shows a toast when the error model carries a message.
                override fun onFailure(call: Call<DeleteBankAccountResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    Timber.d(" onFailure ${errorModel?.msg}")
                    errorModel?.msg?.let { Toast.makeText(this@BankAccountListActivity, it, Toast.LENGTH_SHORT).show() }
                    try {
                        progressBar.invisible()
                    } catch (e: Exception) {
                    }
                }
            })
    }

    /**
     * Marks the account as the default payment source with source type "bank_account". Any
     * response, whatever its content, triggers a reload, and the reload's observer hides the
     * progress.
     */
    internal fun setDefaultBankAccount(bankAccountId: String) {
        showProgress()
        val request = DefaultPaymentCardRequest()
        request.sourceId = bankAccountId
        request.sourceType = "bank_account"
        val call =
            App.serverResidentAPI.setDefaultPaymentSource(dataManager.propertyId, dataManager.userId, request)

        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<AddCardResponse>{
            override fun onResponse(response: AddCardResponse?) {
                onContentLoadStart()
            }

            // Only the failure path hides progress here, since success defers that to the reload.
            override fun onFailure(call: Call<AddCardResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                Toast.makeText(this@BankAccountListActivity, errorModel?.msg, Toast.LENGTH_LONG).show()
            }
        })
    }


    /**
     * Each amount is parsed to an Int; text that does not parse leaves that request field as
     * constructed. The raw strings are also passed to the call as separate arguments.
     */
    private fun verifyBankAccount(bankAccountId: String, amount1: String, amount2: String){
        progressBar.visible()
        val request = VerifyBankAccountRequest()
        amount1.toIntOrNull()?.let { request.amount1 = it }
        amount2.toIntOrNull()?.let { request.amount2 = it }
        val call =
            App.serverResidentAPI.verifyBankAccount(dataManager.propertyId, dataManager.userId, bankAccountId, amount1, amount2, request)
        ApiHelper.enqueueWithRetry(
            call,
            object : OnCallbackListener<VerifyBankAccountResponse> {
                override fun onResponse(response: VerifyBankAccountResponse?) {
                    if (response?.code == 200) {
                        // On success the rows are cleared before reloading, so no stale unverified
                        // status stays visible while the list refreshes.
                        bankAccountList.clear()
                        adapter?.notifyDataSetChanged()
                        onContentLoadStart()
                        response.message?.let { showDialogAlert(it, getString(R.string.common_alert)) }
                    } else {
                        response?.err?.let { showDialogAlert(it, getString(R.string.common_alert)) }
                    }
                    try {
                        progressBar.invisible()
                    } catch (e: Exception) {
                    }
                }

                override fun onFailure(call: Call<VerifyBankAccountResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    Timber.d(" onFailure ${errorModel?.msg}")
                    errorModel?.msg?.let { Toast.makeText(this@BankAccountListActivity, it, Toast.LENGTH_SHORT).show() }
                    try {
                        progressBar.invisible()
                    } catch (e: Exception) {
                    }
                }
            })

    }

    fun initAdapter() {
        // isChoice comes from the caller and is passed to the adapter; it defaults to false.
        val isChoice = intent.getBooleanExtra("isChoice", false)
        adapter = BankAccountAdapter(
            bankAccountList,
            applicationContext, isChoice
        )
        val layoutManager = WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter?.setListener(object : BankAccountAdapter.Listener {
            override fun onClickItem(position: Int) {
                // Guards against positions that went stale while the list was changing.
                if (bankAccountList.size > position && position >= 0) {
                    // An "approval-pending" or "unverified" account cannot be returned. Two alerts
                    // in a row lead to the amount dialog, and "Later" just dismisses.
                    if (bankAccountList[position].status == "approval-pending" || bankAccountList[position].status == "unverified") {
                        alert(getString(R.string.you_must_verify_your_bank_account), getString(R.string.verification)) {
                            positiveButton(this@BankAccountListActivity.getString(R.string.verify)) {
                                it.dismiss()
                                alert(
                                    this@BankAccountListActivity.getString(R.string.verify_bank_account_info), getString(R.string.verification)
                                ) {
                                    positiveButton(this@BankAccountListActivity.getString(R.string.common_ok)) {
                                        it.dismiss()
                                        showVerifyDialog(bankAccountList[position].id)
                                    }
                                }.show()
                            }
                            negativeButton(getString(R.string.later)) {
                                it.dismiss()
                            }
                        }.show()
                    } else {
                        // Verified accounts are returned to the caller by id, plus fee extras when
                        // a fee is due.
                        val data = Intent()
                        data.putExtra("id", bankAccountList[position].id)
                        val paidAmount = bankAccountList[position].plaidBankVerificationFeeAmount
                        //Check if plaid verification fee apply to this bank account
                        if (bankAccountList[position].applyCustomPlaidBankVerificationFee == true){
                            //Check if plaid verification fee is already paid
                            if ( bankAccountList[position].isPlaidBankVerificationFeePaid == false){
                                //Check who will pay the fee
                                if (bankAccountList[position].processingFeeBearerForPlaidVerification.equals("resident", false)){
                                    //Check if fee is greater than zero
                                    if (paidAmount > 0){
                                        // Reached only when a custom fee applies, is unpaid, the
                                        // bearer is exactly "resident" (case is checked) and the
                                        // amount is above zero. For example, 1.5 with bearer
                                        // "resident" adds both extras, while bearer "Resident"
                                        // returns only the id.
                                        data.putExtra("plaidBankVerificationFeeAmount", paidAmount)
                                        data.putExtra("applyCustomPlaidBankVerificationFee",
                                            bankAccountList[position].applyCustomPlaidBankVerificationFee
                                        )
                                    }
                                }
                            }
                        }
                        // The caller receives the result through its onActivityResult, and this
                        // screen closes.
                        setResult(Activity.RESULT_OK, data)
                        finish()
                    }
                }
            }

            override fun onClickDelete(position: Int) {
                if (bankAccountList.size > position && position >= 0) {
                    // Deletes immediately, with no confirmation step.
                    deleteBankAccount(bankAccountList[position].id, position)
                }
            }

            override fun onClickDefault(position: Int) {
                if (bankAccountList.size > position && position >= 0) {
                    // Uses the same verification gate as an item tap. Only accounts past it can be
                    // set as default.
                    if (bankAccountList[position].status == "approval-pending" || bankAccountList[position].status == "unverified") {
                        alert(getString(R.string.you_must_verify_your_bank_account), getString(R.string.verification)) {
                            positiveButton(this@BankAccountListActivity.getString(R.string.verify)) {
                                it.dismiss()
                                alert(
                                    this@BankAccountListActivity.getString(R.string.verify_bank_account_info), getString(R.string.verification)
                                ) {
                                    positiveButton(this@BankAccountListActivity.getString(R.string.common_ok)) {
                                        it.dismiss()
                                        showVerifyDialog(bankAccountList[position].id)
                                    }
                                }.show()
                            }
                            negativeButton(getString(R.string.later)) {
                                it.dismiss()
                            }
                        }.show()
                    } else {
                        setDefaultBankAccount(bankAccountList[position].id)
                    }
                }
            }
        })
        rvData.adapter = adapter
        rvData.layoutManager = layoutManager
        // Nested scrolling is turned off, so the list scrolls with its parent.
        rvData.isNestedScrollingEnabled = false
    }


    /**
     * Builds the two-amount verification dialog. Both fields get the "0." prefix, "Later" only
     * dismisses, and "Verify" dismisses before sending the entered text to verifyBankAccount.
     */
    fun showVerifyDialog(bankAccountId: String) {
        val builder = AlertDialog.Builder(this)
        val dialogInput = this.layoutInflater.inflate(R.layout.dialog_verify_bank_account, null)
        builder.setView(dialogInput)
        val dialog = builder.create()

        ViewUtil.setPrefixToEditText(dialogInput.findViewById(R.id.etAmount1), "0.")
        ViewUtil.setPrefixToEditText(dialogInput.findViewById(R.id.etAmount2), "0.")
        dialogInput.findViewById<Button>(R.id.btnLater).setOnClickListener {
            dialog.dismiss()
        }
        dialogInput.findViewById<Button>(R.id.btnVerify).setOnClickListener {
            dialog.dismiss()
            verifyBankAccount(bankAccountId, dialogInput.findViewById<EditText>(R.id.etAmount1).text.toString(), dialogInput.findViewById<EditText>(R.id.etAmount2).text.toString())
        }
        val layoutParams = WindowManager.LayoutParams()
        // A transparent window background lets the inflated layout's own background show.
        dialog.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(applicationContext,R.color.transparent)))
        dialog.show()
        // Attributes are copied after show, once the window holds its real values, and only the
        // width is then set to 300 dp converted to pixels.
        layoutParams.copyFrom(dialog.window?.attributes)
        layoutParams.width = ViewUtil.dpToPx(300, applicationContext)
        dialog.window?.attributes = layoutParams
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Canceled or failed results change nothing. Request code 1 (manual add) and the Plaid
        // code call showProgress differently, and both then reload.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> { showProgress() }
                PLAID_BANK_VERIFICATION_REQUEST -> { showProgress(false)}
            }
            onContentLoadStart()
            getHomeCheckAndSave()
        }
    }

    /**
     * Only in terms mode, and only when no dwollaCustomerId is stored, is the helper asked to
     * fetch and save the home check data.
     */
    fun getHomeCheckAndSave(){
        if ("account_payments" == displayAccountType && 2 == achPaymentSourceType){
            if (dataManager.dwollaCustomerId.isNullOrEmpty()){
                BaseServerDataHelper.getHomeCheckAndSave(applicationContext, dataManager = dataManager)
            }
        }
    }

    private fun showVerificationOptions() {
        // The listener is set anew each time options are shown. The fee read inside it is the
        // value at tap time.
        addAccountFragment?.setListener(object : AddBankAccountFragment.Listener{
            override fun onClickPlaid() {
                if (instantBankVerificationFee != null){
                    // A positive fee asks for confirmation first. Zero or a negative value
                    // launches the Plaid flow at once, passing the account type.
                    if (instantBankVerificationFee!! > 0){
                        showDialogAlert(
                            getString(R.string.instant_account_verification_fee_text, instantBankVerificationFee))
                    } else {
                        startActivityForResult<AddBankAccountPlaidActivity>(
                            PLAID_BANK_VERIFICATION_REQUEST, "addAccountType" to displayAccountType)
                    }
                }
            }

            override fun onClickManual() {
                // The manual flow uses request code 1, which onActivityResult treats as the manual
                // case.
                startActivityForResult<AddBankAccountsActivity>(1, "addAccountType" to displayAccountType)
            }
        })

        // Posted like the loader, so it runs after any pending fragment transaction.
        Handler().post { addAccountFragment?.displayOptions() }
    }

    /**
     * Fee confirmation. "Proceed" launches the Plaid flow with its request code, and "Cancel" only
     * dismisses.
     */
    fun showDialogAlert(alertText: String){
        alert(alertText, getString(R.string.common_alert)) {
            positiveButton(getString(R.string.proceed)) {
                it.dismiss()
                startActivityForResult<AddBankAccountPlaidActivity>(PLAID_BANK_VERIFICATION_REQUEST)
            }
            negativeButton(getString(R.string.common_cancel)) {
                it.dismiss()
            }
        }.show()
    }
}
