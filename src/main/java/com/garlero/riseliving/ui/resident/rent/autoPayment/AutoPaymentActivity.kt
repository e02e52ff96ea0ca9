/*
 * Lets a resident view and edit a recurring rent payment: amount, day of month, an on/off switch
 * and a payment method chosen from saved cards or bank accounts. onCreate loads the allowed days,
 * wires the views in initUi and fetches the saved settings, while each onResume reloads cards and
 * accounts through the view model, rebuilds both lists and reapplies default selections. The
 * fields paymentType, isAccountSelected and the fee values are shared by every click handler.
 * Choosing a method or a list item asks getProcessingFee for a fee, and setTotalAmount turns that
 * fee into the amount breakdown. The save button is enabled only while the terms are accepted and
 * isAccountSelected is true, and saveAutoPaymentInfo checks the form before posting it.
 */
package com.garlero.riseliving.ui.resident.rent.autoPayment

import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.jakewharton.rxbinding2.widget.RxTextView
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.toValidCurrencyDouble
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.payments.GetProcessingFeeResponse
import com.garlero.riseliving.models.resident.payments.GetRecurringPaymentsInfoResponse
import com.garlero.riseliving.models.resident.payments.SaveRecurringPaymentsDetailsRequest
import com.garlero.riseliving.models.resident.payments.SaveRecurringPaymentsDetailsResponse
import com.garlero.riseliving.models.common.user.BankAccountList
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivityToolbarWithBackground
import com.garlero.riseliving.ui.resident.rent.bankAccounts.BankAccountListActivity
import com.garlero.riseliving.ui.resident.rent.bankAccounts.BankAccounts
import com.garlero.riseliving.ui.resident.rent.cards.Card
import com.garlero.riseliving.ui.resident.rent.cards.CardsListActivity
import com.garlero.riseliving.ui.resident.rent.viewModel.BankAccountViewModel
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_auto_payment.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.internals.AnkoInternals

import retrofit2.Call

import timber.log.Timber

class AutoPaymentActivity : BaseActivityToolbarWithBackground() {

    /**
     * Each adapter is created only when its list is built, so it stays null while that payment
     * source is unavailable; calls on it use ?. for that reason.
     */
    private var adapterAccounts: BankAccountsAutoPaymentsAdapter? = null
    private var adapterCards: CartsAutoPaymentsAdapter? = null
    /**
     * Cards shown in rvCards. Item taps keep at most one card marked isSelected, and that card's
     * stripeId is what the fee and save requests send.
     */
    private var cartList: ArrayList<Card> = ArrayList()
    /**
     * Accounts shown in rvBankAccounts. Unlike cards, the fee and save requests identify an
     * account by its id.
     */
    private var bankAccountList: ArrayList<BankAccounts> = ArrayList()
    /**
     * Gates the save button together with the terms checkbox. It is set true whenever the switch
     * is off, because a disabled auto payment can be saved without a method. With the switch on it
     * becomes true only once the current method has a selected item.
     */
    private var isAccountSelected = false
    /**
     * Holds "credit_debit_card", "bank_account" or an empty string when no method is chosen. It is
     * sent as-is in both the fee and save requests, and it decides which list the selection logic
     * reads.
     */
    private var paymentType = ""
    /**
     * Default days offered in the spinner, replaced in onCreate when the stored property settings
     * supply a non-empty list. The spinner puts a placeholder at index 0, so spinner index i maps
     * to element i - 1.
     */
    private val autoPaymentDateList = arrayListOf("27", "28", "29", "30", "31", "1", "2", "3", "4", "5")
    private var achPaymentSourceType: Int = 0 // 0 - not available, 2 - dwolla, other - stripe
    private var cardPaymentSourceType: Int = 0 // 0 - not available, 2 - dwolla, other - stripe
    private var bankAccountViewModel: BankAccountViewModel? = null
    /**
     * Latest successful list response. The terms text and the default card and account all come
     * from it, so those lookups find nothing until the first load succeeds.
     */
    private var accountsData: BankAccountList.Data? = null
    /**
     * Added to the total only while applyCustomPlaidBankVerificationFee is true and this amount is
     * positive. Both are cleared whenever the method or list item changes, and they are set again
     * only by setBankDefault or by a bank item tap with the switch on.
     */
    private var plaidBankVerificationFeeAmount: Double = 0.0
    private var applyCustomPlaidBankVerificationFee: Boolean = false
    /**
     * Last fee returned by getProcessingFee. It is reset to 0 on each method button click, so an
     * old fee is never shown against a different method.
     */
    private var processingFeeAmount = 0.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auto_payment)
        bankAccountViewModel = ViewModelProvider(this)[BankAccountViewModel::class.java]
        val validateSettingPropertyDataModel = dbHelper.getValidateSettingPropertyData()
        validateSettingPropertyDataModel?.let {
            val autoPayDateListInServer  = validateSettingPropertyDataModel.autoPayDateList
            // A null settings record or an empty day list keeps the defaults. Server entries are
            // stored as strings so they can be compared with the spinner text.
            if (!autoPayDateListInServer.isNullOrEmpty()) {
                // Cleared before refilling so the server days replace the defaults instead of
                // being appended. This must happen before initUi copies the list into the spinner.
                autoPaymentDateList.clear()
                autoPayDateListInServer.forEach { item ->
                    autoPaymentDateList.add(item.toString())
                }
            }
        }
        // initUi must run first, because the response from getAutoPaymentInfo sets the spinner
        // index and clicks the method buttons, and those need the listeners wired in initUi.
        initUi()
        getAutoPaymentInfo()
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.residentAutoPayment)
        // Runs on every resume, so cards and accounts are reloaded after returning from the card
        // or account management screens opened below.
        onContentLoadStart()
    }

    override fun onContentLoadStart() {
        super.onContentLoadStart()
        getSavedAccountsAndCards()
    }

    override fun initUi() {
        setToolbar()
        // Index 0 is the choose-date placeholder. saveAutoPaymentInfo rejects index 0 and
        // subtracts 1 from any other index to read the day.
        val listDate: ArrayList<String> = arrayListOf()
        listDate.add(resources.getString(R.string.common_choose_date))
        listDate.addAll(autoPaymentDateList)
        spinerDay.setItems(listDate)
        spinerDay.setIndex(0)

        // A null source counts as 0, which hides that method's button. The same values later pick
        // the source name sent with the fee request.
        achPaymentSourceType = dataManager.getAchPaymentSource() ?: 0
        cardPaymentSourceType = dataManager.getCardPaymentSource() ?: 0
        if (achPaymentSourceType == 0) {
            btnPayBankAccount?.gone()
        }
        if (cardPaymentSourceType == 0) {
            btnPayCarts?.gone()
        }

        // Acts as a toggle. With the switch off and cards already chosen, a second click collapses
        // the list, clears the card selection and leaves no method; this can still be saved
        // because the payment is off. Otherwise it switches to cards and clears any bank
        // selection.
        btnPayCarts.setOnClickListener {
            // Fees from the previous method are dropped first, so the total can never mix fees of
            // two methods.
            applyCustomPlaidBankVerificationFee = false
            plaidBankVerificationFeeAmount = 0.0
            processingFeeAmount = 0.0
            setPaymentButtonAndTermsText()
            if (!switchEnable.isChecked && paymentType == "credit_debit_card") {
                rvCards.gone()
                btnPayCarts.background = ContextCompat.getDrawable(applicationContext, R.drawable.button_log_in)
                tvInfoAboutCardsAccounts.gone()
                isAccountSelected = true
                enableMakePaymentButton()
                cartList.forEach { it.isSelected = false }
                adapterCards?.notifyDataSetChanged()
                paymentType = ""
            } else {
                tvNote.text = getString(R.string.processing_fee_note) + " " + getString(R.string.processing_fee_note_dc_cc)
                // With the switch on, the button waits for a card to be tapped; with the switch
                // off, saving is allowed at once.
                if (switchEnable.isChecked) {
                    isAccountSelected = false
                    enableMakePaymentButton()
                } else {
                    isAccountSelected = true
                    enableMakePaymentButton()
                }
                bankAccountList.forEach { it.isSelected = false }
                adapterAccounts?.notifyDataSetChanged()
                rvCards.visible()
                rvBankAccounts.gone()
                btnPayBankAccount.background = ContextCompat.getDrawable(applicationContext, R.drawable.button_log_in)
                btnPayCarts.background = ContextCompat.getDrawable(applicationContext, R.drawable.background_button_selected)
                tvInfoAboutCardsAccounts.gone()
                btnManageBankAccountsCards.text = getString(R.string.manage_credit_cards)
                paymentType = "credit_debit_card"
                // The fee was zeroed above, so the total shows the bare amount until a card is
                // tapped and its fee arrives.
                setTotalAmount()
                checkCardsListToEmpty()
                setPaymentButtonAndTermsText()
            }
        }

        // Same toggle as the card button, for bank accounts. Unlike the card branch, it reapplies
        // the default account through setBankDefault, which can also restore an owed verification
        // fee.
        btnPayBankAccount.setOnClickListener {
            applyCustomPlaidBankVerificationFee = false
            plaidBankVerificationFeeAmount = 0.0
            processingFeeAmount = 0.0
            if (!switchEnable.isChecked && paymentType == "bank_account") {
                rvBankAccounts.gone()
                btnPayBankAccount.background = ContextCompat.getDrawable(applicationContext, R.drawable.button_log_in)
                tvInfoAboutCardsAccounts.gone()
                isAccountSelected = true
                enableMakePaymentButton()
                bankAccountList.forEach { it.isSelected = false }
                adapterAccounts?.notifyDataSetChanged()
                paymentType = ""
            } else {
                tvNote.text = getString(R.string.processing_fee_note)
                if (switchEnable.isChecked) {
                    isAccountSelected = false
                    enableMakePaymentButton()
                } else {
                    isAccountSelected = true
                    enableMakePaymentButton()
                }
                cartList.forEach { it.isSelected = false }
                adapterCards?.notifyDataSetChanged()
                rvCards.gone()
                // Runs before the list is shown, so the default verified account is already marked
                // and its verification fee is set before setTotalAmount runs.
                setBankDefault()
                rvBankAccounts.visible()
                btnPayCarts.background = ContextCompat.getDrawable(applicationContext, R.drawable.button_log_in)
                btnPayBankAccount.background = ContextCompat.getDrawable(applicationContext, R.drawable.background_button_selected)
                tvInfoAboutCardsAccounts.gone()
                btnManageBankAccountsCards.text = getString(R.string.manage_bank_accounts)
                paymentType = "bank_account"
                setTotalAmount()
                checkAccountsListToEmpty()
                setPaymentButtonAndTermsText()
                // A fee is requested only when a default account got selected. Without one, the
                // fee would come back as 0 anyway because no id is sent.
                val selectedAccount = bankAccountList.find {it.isSelected}
                if (selectedAccount != null) {
                    getProcessingFee()
                }
            }
        }

        // Fee lookups fire only for a positive amount with a method chosen. The 1000 ms debounce
        // waits until typing pauses, so a request is not sent on every keystroke.
        // The debounced text arrives off the main thread; the consumer asks for the fee on it.
        RxTextView.textChanges(etAmount)
            .filter(AutoPaymentInputNotEmptyPredicate)
            .filter {it.toString().toValidCurrencyDouble() > 0.0}
            .filter {paymentType.isNotEmpty()}
            .debounce(1000, TimeUnit.MILLISECONDS)
            .subscribe(AutoPaymentAmountConsumer(this))

        // Tapping the row flips the switch, which fires the listener below exactly as a direct tap
        // on the switch does.
        llEnable.setOnClickListener {
            switchEnable.isChecked = !switchEnable.isChecked
        }

        // Turning auto payment off always allows saving. Turning it on disables saving until the
        // current method has a selected item. With an empty paymentType neither branch matches, so
        // the button stays disabled.
        switchEnable.setOnCheckedChangeListener { _, isChecked ->
            if (!isChecked) {
                isAccountSelected = true
                enableMakePaymentButton()
            } else {
                isAccountSelected = false
                enableMakePaymentButton()
                when (paymentType) {
                    "credit_debit_card" -> {
                        val selectedCard = cartList.find { it.isSelected }
                        if (selectedCard != null) {
                            isAccountSelected = true
                            enableMakePaymentButton()
                        }
                    }
                    "bank_account" -> {
                        val selectedBank = bankAccountList.find { it.isSelected }
                        if (selectedBank != null) {
                            isAccountSelected = true
                            enableMakePaymentButton()
                        }
                    }
                }
            }
        }

        btnMakePayment.setOnClickListener { saveAutoPaymentInfo() }
        // Opens the management screen for the current method, and the bank screen gets
        // displayAccountType set to account_payments. With no method chosen, a tap does nothing.
        // The lists are refreshed on return through onResume.
        btnManageBankAccountsCards.setOnClickListener {
            when (paymentType) {
                "credit_debit_card" -> AnkoInternals.internalStartActivity(this@AutoPaymentActivity, CardsListActivity::class.java, emptyArray())
                "bank_account" -> AnkoInternals.internalStartActivity(this@AutoPaymentActivity, BankAccountListActivity::class.java, arrayOf("displayAccountType" to "account_payments"))
            }
        }
        // The button starts disabled until a method choice or the saved settings enable it.
        isAccountSelected = false
        enableMakePaymentButton()
        // The listener is attached before the stored acceptance is applied, so restoring a stored
        // true value on the next line also refreshes the button state.
        cbTermsConditions.setOnCheckedChangeListener { buttonView, isChecked -> enableMakePaymentButton() }
        cbTermsConditions.isChecked = App.dataManager.isPaymentTermsAndConditionsAccepted() ?: false
    }

    private fun setPaymentButtonAndTermsText() {
        // Any paymentType other than bank_account, including an empty one, shows the card terms.
        val termsAndConditions = if (paymentType == "bank_account") accountsData?.achTermsAndConditions else accountsData?.cardTermsAndConditions
        tvTermsConditions?.displayExpandableText(termsAndConditions)
        // The agree wording is used only for bank accounts when achPaymentSourceType is 2. Cards
        // and every other source get the plain save label.
        val buttonText = if (achPaymentSourceType == 2 && paymentType == "bank_account") resources.getString(R.string.agree_and_save_auto_payment) else resources.getString(R.string.save_auto_payment)
        btnMakePayment.text = buttonText
    }

    /**
     * Shows the no-verified-account hint when nothing survived the filtering in initBankAccounts,
     * which drops approval-pending and deleted accounts, and hides it otherwise.
     */
    private fun checkAccountsListToEmpty() {
        if (bankAccountList.isEmpty()) {
            tvInfoAboutCardsAccounts.text = resources.getString(R.string.you_can_not_select_this_payment_method_do_not_have_verified_bank_account)
            tvInfoAboutCardsAccounts.visible()
        } else {
            tvInfoAboutCardsAccounts.gone()
        }
    }

    /**
     * Card counterpart: if cartList is empty after deleted cards are dropped, the no-saved-cards
     * hint is shown.
     */
    private fun checkCardsListToEmpty() {
        if (cartList.isEmpty()) {
            tvInfoAboutCardsAccounts.text = resources.getString(R.string.you_can_not_select_this_payment_method_do_not_have_saved_cards)
            tvInfoAboutCardsAccounts.visible()
        } else {
            tvInfoAboutCardsAccounts.gone()
        }
    }

    private fun getSavedAccountsAndCards() {
        // The list is requested with achPaymentSourceType. A null result or a non-empty
        // errorMessage shows a snackbar and leaves the current lists untouched.
        bankAccountViewModel?.getBankAccountList(achPaymentSourceType)?.observe(this@AutoPaymentActivity, Observer {
            if (it != null && it.errorMessage.isNullOrEmpty()) {
                accountsData = it?.data
                // Order matters: both lists must be rebuilt before initDefault marks default items
                // in them, and the hint and terms text are refreshed last against the current
                // paymentType.
                initCards()
                initBankAccounts()
                initDefault()
                when (paymentType) {
                    "credit_debit_card" -> checkCardsListToEmpty()
                    "bank_account" -> checkAccountsListToEmpty()
                }
                setPaymentButtonAndTermsText()
            } else {
                showSnackBarWithAction(it?.errorMessage)
            }
        })
    }

    private fun initCards() {
        // With cards unavailable, the list is not rebuilt and no adapter is attached, so rvCards
        // stays empty.
        if (cardPaymentSourceType == 0) return
        cartList.clear()
        accountsData?.savedCards?.forEach { item ->
            val model = Card("", "", "", "")
            item.id?.let { model.id = it }
            item.lastFour?.let { model.number = it }
            item.stripeCardId?.let { model.stripeId = it }
            item.type?.let { model.type = it }
            if (item.isDeleted == false) {
                cartList.add(model)
            }
        }
        adapterCards = CartsAutoPaymentsAdapter(cartList, this)
        val layoutManager = WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // With the switch off, tapping the selected card deselects it and tapping another card
        // moves the selection. With the switch on, the tapped card always ends up selected,
        // because all cards are cleared first and then the tapped one flips from false to true.
        RvItemClickSupport.addTo(rvCards).setOnItemClickListener { _, position, _ ->
            if (!switchEnable.isChecked) {
                val lastIndex = cartList.indexOfFirst { it.isSelected }
                if (lastIndex == position) {
                    cartList[lastIndex].isSelected = !cartList[lastIndex].isSelected
                } else {
                    cartList.forEach { it.isSelected = false }
                    cartList[position].isSelected = !cartList[position].isSelected
                }
            } else {
                cartList.forEach { it.isSelected = false }
                cartList[position].isSelected = !cartList[position].isSelected
            }
            adapterCards?.notifyDataSetChanged()
            // Card taps clear any verification fee, which applies only to bank accounts, and then
            // request the fee for the tapped card. If the card was just deselected, no id is sent
            // and the fee is set to 0.
            applyCustomPlaidBankVerificationFee = false
            plaidBankVerificationFeeAmount = 0.0
            isAccountSelected = true
            enableMakePaymentButton()
            getProcessingFee()
        }
        rvCards.adapter = adapterCards
        rvCards.layoutManager = layoutManager
        rvCards.isNestedScrollingEnabled = false
        checkAccountsListToEmpty()
    }

    /**
     * Half opacity marks the disabled state. Both conditions are required, so unticking the terms
     * disables saving even with a method selected.
     */
    private fun enableMakePaymentButton() {
        if (cbTermsConditions.isChecked && isAccountSelected) {
            btnMakePayment.isEnabled = true
            btnMakePayment.alpha = 1.0F
        } else {
            btnMakePayment.isEnabled = false
            btnMakePayment.alpha = 0.5F
        }
    }

    private fun initBankAccounts() {
        // With bank accounts unavailable, the list and its adapter are left as they are.
        if (achPaymentSourceType == 0) return
        bankAccountList.clear()
        accountsData?.bankAccounts?.forEach { item ->
            val model = BankAccounts("", "", "", "", "", "", "")
            item.bankName?.let { model.bankName = it }
            item.currency?.let { model.currency = it }
            item.routingNumber?.let { model.routingNumber = it }
            item.accountLastFourNumber?.let { model.accountNumber = it }
            item.status?.let { model.status = it }
            item.id?.let { model.id = it }
            item.stripeBankId?.let {
                model.stripeBankId = it
            }
            model.plaidBankVerificationFeeAmount = item.plaidBankVerificationFeeAmount
            item.applyCustomPlaidBankVerificationFee?.let {model.applyCustomPlaidBankVerificationFee = it}
            item.isPlaidBankVerificationFeePaid?.let {model.isPlaidBankVerificationFeePaid = it}
            item.processingFeeBearerForPlaidVerification?.let {model.processingFeeBearerForPlaidVerification = it}
            if (item.status != "approval-pending" && item.isDeleted == false) {
                bankAccountList.add(model)
            }
        }
        adapterAccounts = BankAccountsAutoPaymentsAdapter(bankAccountList, this)
        val layoutManager = WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Selection follows the same rules as the card list. The verification fee is taken only in
        // the switch-on branch, and only when a custom fee applies, has not been paid, is borne by
        // the resident and is positive. For example, an unpaid 1.5 fee borne by the resident adds
        // 1.5 to the total, while the same fee marked paid adds nothing.
        RvItemClickSupport.addTo(rvBankAccounts).setOnItemClickListener { _, position, _ ->
            applyCustomPlaidBankVerificationFee = false
            plaidBankVerificationFeeAmount = 0.0
            if (!switchEnable.isChecked) {
                val lastIndex = bankAccountList.indexOfFirst { it.isSelected }
                if (lastIndex == position) {
                    bankAccountList[lastIndex].isSelected = !bankAccountList[lastIndex].isSelected
                } else {
                    bankAccountList.forEach { it.isSelected = false }
                    bankAccountList[position].isSelected = !bankAccountList[position].isSelected
                }
            } else {
                bankAccountList.forEach { it.isSelected = false }
                bankAccountList[position].isSelected = !bankAccountList[position].isSelected
                adapterCards?.notifyDataSetChanged()
                val feeAmount = bankAccountList[position].plaidBankVerificationFeeAmount
                val applyCustomPlaidBankVerificationFeeV1 = bankAccountList[position].applyCustomPlaidBankVerificationFee
                val plaidBankVerificationFeePaid = bankAccountList[position].isPlaidBankVerificationFeePaid
                val processingFeeBearerForPlaidVerification= bankAccountList[position].processingFeeBearerForPlaidVerification
                if (applyCustomPlaidBankVerificationFeeV1 && !plaidBankVerificationFeePaid && processingFeeBearerForPlaidVerification ==  "resident" && feeAmount > 0.0) {
                    plaidBankVerificationFeeAmount = feeAmount
                    applyCustomPlaidBankVerificationFee = applyCustomPlaidBankVerificationFeeV1
                }
            }
            adapterAccounts?.notifyDataSetChanged()
            isAccountSelected = true
            enableMakePaymentButton()
            // A fee lookup follows every tap, and its response redraws the total, including any
            // verification fee set above.
            getProcessingFee()
        }
        rvBankAccounts.adapter = adapterAccounts
        rvBankAccounts.layoutManager = layoutManager
        rvBankAccounts.isNestedScrollingEnabled = false
    }

    private fun initDefault() {
        // Only a card flagged default and not deleted is considered. It is matched into cartList
        // by its stripeCardId, and a default card without that id is skipped.
        accountsData?.savedCards?.find { card -> card.isDefaultSource == true && card.isDeleted == false }?.let {
            val stripeId = it.stripeCardId ?: return@let
            val defaultCard = cartList.find { it.stripeId == stripeId }
            defaultCard?.isSelected = true
            adapterCards?.notifyDataSetChanged()
        }
        // The bank default is applied regardless of the current paymentType.
        setBankDefault()
    }

    private fun getAutoPaymentInfo() {
        showProgress()
        val call = App.serverResidentAPI.getRecurringPaymentsInfo(
                dataManager.getUserId(),
                dataManager.getUnitsId(),
                dataManager.getPropertyId())
        // Both callbacks below hide the progress indicator shown above.
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<GetRecurringPaymentsInfoResponse> {
            override fun onResponse(response: GetRecurringPaymentsInfoResponse?) {
                // Only a 200 code applies the saved settings; any other code just hides the
                // progress indicator.
                if (response?.code == 200) {
                    response.data?.date?.let {
                        // A saved day that is not in the current list leaves the spinner on the
                        // placeholder. Example: with the default list, day 28 sits at list index
                        // 1, so the spinner index becomes 2.
                        if (autoPaymentDateList.contains(it.toString())) {
                            spinerDay.setIndex(autoPaymentDateList.indexOf(it.toString()) + 1)
                        }
                    }
                    // Setting the switch runs its listener, which updates isAccountSelected before
                    // the method is restored below.
                    response.data?.status?.let { switchEnable.setChecked(it) }
                    // Restores the saved method by clicking its button; with paymentType still
                    // empty, the click takes the selecting branch rather than the collapse branch.
                    // If the saved method's source is unavailable, the other method's button is
                    // clicked instead.
                    when (response.data?.paymentType) {
                        "credit_debit_card" -> {
                            if (cardPaymentSourceType == 0) {
                                btnPayBankAccount.callOnClick()
                            } else {
                                btnPayCarts.callOnClick()
                                btnPayCarts.background = ContextCompat.getDrawable(applicationContext, R.drawable.background_button_selected)
                                btnManageBankAccountsCards.text = getString(R.string.manage_credit_cards)
                                rvCards.visible()
                                // The saved card is matched by stripeId. Other selections are
                                // cleared only when a match exists, so an unmatched id keeps the
                                // default selection from initDefault.
                                val selectedCard = cartList.find { it.stripeId == response.data?.cardId }
                                if (selectedCard != null) cartList.forEach { it.isSelected = false }
                                selectedCard?.isSelected = true
                                adapterCards?.notifyDataSetChanged()
                                tvNote.text = getString(R.string.processing_fee_note) + " " + getString(R.string.processing_fee_note_dc_cc)
                                val selected = cartList.find { it.isSelected }
                                if (selected != null) {
                                    isAccountSelected = true
                                    enableMakePaymentButton()
                                }
                                checkCardsListToEmpty()
                            }
                        }
                        "bank_account" -> {
                            if (achPaymentSourceType == 0) {
                                btnPayCarts.callOnClick()
                            } else {
                                btnPayBankAccount.callOnClick()
                                btnPayBankAccount.background = ContextCompat.getDrawable(applicationContext, R.drawable.background_button_selected)
                                tvNote.text = getString(R.string.processing_fee_note)
                                // Accounts are matched by id. As with cards, a missing match
                                // leaves the current selection in place.
                                val selectedBankAccount = bankAccountList.find { it.id == response.data?.bankId }
                                if (selectedBankAccount != null) bankAccountList.forEach { it.isSelected = false }
                                selectedBankAccount?.isSelected = true
                                rvBankAccounts.visible()
                                adapterAccounts?.notifyDataSetChanged()
                                btnManageBankAccountsCards.text = getString(R.string.manage_bank_accounts)
                                val selected = bankAccountList.find { it.isSelected }
                                if (selected != null) {
                                    isAccountSelected = true
                                    enableMakePaymentButton()
                                }
                                checkAccountsListToEmpty()
                            }
                        }
                    }
                    // Assigned after the button clicks, so the saved type replaces whatever value
                    // the clicks set.
                    response.data?.paymentType?.let { paymentType = it }
                    // Filling the amount field feeds the debounced text stream from initUi; with
                    // paymentType set just above, this leads to a fee lookup.
                    response.data?.amount?.let { etAmount?.setText(MathUtil.roundAndShowDouble(it, 2)) }
                    // A disabled auto payment can be saved without a selected method.
                    if (!switchEnable.isChecked) {
                        isAccountSelected = true
                        enableMakePaymentButton()
                    }

                }
                hideProgress()
            }

            override fun onFailure(call: Call<GetRecurringPaymentsInfoResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                displayErrorFromErrorModel(errorModel)
                hideProgress()
            }
        })
    }

    private fun saveAutoPaymentInfo() {
        // Checks run in order: an amount is present, a day is chosen, and, only when the switch is
        // on, a method is chosen. The first failure shows a message and stops.
        if (etAmount.text.toString().trim().isEmpty()) {
            showSnackBarMessage(resources.getString(R.string.enter_amount_error))
            return
        }
        if (spinerDay.selectedIndex == 0) {
            showSnackBarMessage(resources.getString(R.string.select_dat_of_month_error))
            return
        }
        if (switchEnable.isChecked && paymentType.isEmpty()) {
            showSnackBarMessage(resources.getString(R.string.select_payment_method_error))
            return
        }
        val request = SaveRecurringPaymentsDetailsRequest()
        // An amount that fails to parse shows an error and aborts the save.
        try {
            request.amount = etAmount.text.toString().toDouble()
        } catch (ex: Exception) {
            showSnackBarMessage(resources.getString(R.string.enter_amount_error))
            return
        }
        request.propertyId = dataManager.getPropertyId()
        request.unitsId = dataManager.getUnitsId()
        // Spinner index 1 reads the first listed day; with the default list, index 3 gives day 29.
        // The 0 fallback is not reached because index 0 was rejected above.
        request.date = if (spinerDay.selectedIndex > 0) autoPaymentDateList[spinerDay.selectedIndex - 1].toInt() else 0
        request.status = switchEnable.isChecked
        request.paymentType = paymentType
        // Cards are sent by stripeId and accounts by id. With no selected item, the matching id is
        // sent as null.
        when (paymentType) {
            "credit_debit_card" -> request.cardId = cartList.find { it.isSelected }?.stripeId
            "bank_account" -> request.bankId = bankAccountList.find { it.isSelected }?.id
        }
        showProgress()
        val call = App.serverResidentAPI.saveRecurringPaymentsDetails(dataManager.getUserId(), request)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<SaveRecurringPaymentsDetailsResponse> {
            override fun onResponse(response: SaveRecurringPaymentsDetailsResponse?) {
                // A null response counts as not 200 and shows nothing. A successful save shows the
                // server message in a dialog.
                if (response?.code != 200) {
                    response?.err?.let { showDialogAlert(it, getString(R.string.common_alert)) }
                } else {
                    response.message?.let { showDialogAlert(it, getString(R.string.common_alert)) }
                }
                hideProgress()
            }

            override fun onFailure(call: Call<SaveRecurringPaymentsDetailsResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
            }
        })
    }

    /**
     * Sends the typed amount text, a source name, paymentType and the selected item's id. The
     * source name is "dwolla" only for source type 2 and "stripe" otherwise, and with no method
     * chosen both the id and the source name stay empty.
     */
    fun getProcessingFee() {
        var paymentTypeId = ""
        var achPaymentSource = ""
        when (paymentType) {
            "bank_account" -> {
                val selectedAccount = bankAccountList.find { it.isSelected }
                if (selectedAccount != null) {
                    paymentTypeId = selectedAccount.id
                }
                achPaymentSource = if (achPaymentSourceType == 2) "dwolla" else "stripe"
            }
            "credit_debit_card" -> {
                val selectedCard = cartList.find { it.isSelected }
                if (selectedCard != null) {
                    paymentTypeId = selectedCard.stripeId
                }
                achPaymentSource = if (cardPaymentSourceType == 2) "dwolla" else "stripe"
            }
        }
        // No request is made while the amount field is empty, so the total is not redrawn either.
        if (etAmount.text.toString().isNotEmpty()) {
            showProgress()
            val call = App.serverResidentAPI.getProcessingFee(etAmount.text.toString(), achPaymentSource, paymentType, dataManager.getPropertyId(), dataManager.getUserId(), dataManager.getUserType(), paymentTypeId )
            ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<GetProcessingFeeResponse> {
                override fun onResponse(response: GetProcessingFeeResponse?) {
                    // Reset before reading the response, so a reply with any code other than 200
                    // shows the bare amount.
                    processingFeeAmount = 0.0
                    if (response?.code == 200) {
                        response.processingFee?.let {
                            processingFeeAmount = response.processingFee ?: 0.0
                        }
                        // Without a selected item, the fee is forced back to 0 even if the server
                        // returned one.
                        if (paymentTypeId.isEmpty()) {
                            processingFeeAmount = 0.0
                        }
                        setTotalAmount()
                        hideProgress()
                    } else {
                        tryShowMessageFromServer(response?.message)
                        setTotalAmount()
                        hideProgress()
                    }
                }
                // On failure, processingFeeAmount keeps its previous value and the total is not
                // redrawn.
                override fun onFailure(call: Call<GetProcessingFeeResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    Timber.d("getProcessingFee ${errorModel?.msg}")
                    handleError()
                    hideProgress()
                }
            })
        }
    }

    override fun showDialogAlert(alertText: String?, title: String) {
        try {
            alert(alertText.toString(), title, AutoPaymentDialogAlert(this, alertText.toString())).show()
        } catch (e: Exception) {}
    }

    /**
     * The total is the typed amount plus processingFeeAmount, plus the verification fee when it
     * applies, and lines for zero fees are left out. Example: amount 100, processing fee 2.5 and
     * verification fee 1 give four lines ending in a total of 103.5, while amount 100 with no fees
     * gives only the amount and total lines.
     */
    private fun setTotalAmount() {
        // The processing fee note is shown only while a nonzero fee is known.
        tvNote.setVisible(processingFeeAmount != 0.0)
        if (!etAmount.text.isNullOrEmpty()) {
            var totalAmount = etAmount.text.toString().toDouble() + processingFeeAmount
            val labelForContentVale = if (applyCustomPlaidBankVerificationFee && plaidBankVerificationFeeAmount > 0.0) {
                totalAmount += plaidBankVerificationFeeAmount
                if (processingFeeAmount > 0.0) {
                    getAmountDueLabel() + ": $" + MathUtil.roundAndShowDouble(etAmount.text.toString().toDouble(), 2) + "\n" +
                            getProcessFeeLabel() + ": $" + MathUtil.roundAndShowDouble(processingFeeAmount, 2) + "\n" +
                            getVerificationFeeLabel() + ": $" + MathUtil.roundAndShowDouble(plaidBankVerificationFeeAmount, 2) + "\n" +
                            getTotalDueLabel() + " $" + MathUtil.roundAndShowDouble(totalAmount, 2)
                } else {
                    getAmountDueLabel() + ": $" + MathUtil.roundAndShowDouble(etAmount.text.toString().toDouble(), 2) + "\n" +
                            getVerificationFeeLabel() + ": $" + MathUtil.roundAndShowDouble(plaidBankVerificationFeeAmount, 2) + "\n" +
                            getTotalDueLabel() + " $" + MathUtil.roundAndShowDouble(totalAmount, 2)
                }
            } else {
                if (processingFeeAmount > 0.0) {
                    getAmountDueLabel() + ": $" + MathUtil.roundAndShowDouble(etAmount.text.toString().toDouble(), 2) + "\n" +
                            getProcessFeeLabel() + ": $" + MathUtil.roundAndShowDouble(processingFeeAmount, 2) + "\n" +
                            getTotalDueLabel() + " $" + MathUtil.roundAndShowDouble(totalAmount, 2)
                } else {
                    getAmountDueLabel() + ": $" + MathUtil.roundAndShowDouble(etAmount.text.toString().toDouble(), 2) + "\n" +
                            getTotalDueLabel() + " $" + MathUtil.roundAndShowDouble(totalAmount, 2)
                }
            }
            tvAmountToPay.text = labelForContentVale
        }
    }
    private fun getProcessFeeLabel(): String {
        return getString(R.string.processing_fee)
    }
    private fun getVerificationFeeLabel(): String {
        return getString(R.string.verification_fee_text)
    }
    private fun getAmountDueLabel(): String {
        return getString(R.string.amount_due)
    }
    /**
     * This label already carries a colon from Utils, which is why the total line adds only a space
     * before the dollar sign.
     */
    private fun getTotalDueLabel(): String {
        return Utils.getStringLabelWithColon(this, R.string.total_due)
    }

    /**
     * Marks the account that is flagged default, verified and not deleted, matched into
     * bankAccountList by id; a default account with no id is skipped. Its verification fee is
     * taken under the same four conditions as a bank item tap, and a null flag counts as not
     * applying.
     */
    private fun setBankDefault() {
        accountsData?.bankAccounts?.find { bank -> bank.isDefaultSource == true && bank.status == "verified" && bank.isDeleted == false }?.let { item ->
            val accountId = item.id ?: return@let
            val defaultAccount = bankAccountList.find { it.id == accountId }
            defaultAccount?.isSelected = true
            val plaidFeeAmount = item.plaidBankVerificationFeeAmount
            val plaidBankVerificationFee = item.applyCustomPlaidBankVerificationFee
            val plaidBankVerificationFeePaid = item.isPlaidBankVerificationFeePaid
            val processingFeeBearerForPlaidVerification= item.processingFeeBearerForPlaidVerification
            if (  plaidBankVerificationFee == true && plaidBankVerificationFeePaid == false && processingFeeBearerForPlaidVerification ==  "resident" && plaidFeeAmount > 0.0) {
                plaidBankVerificationFeeAmount = plaidFeeAmount
                applyCustomPlaidBankVerificationFee = true
            }
            adapterAccounts?.notifyDataSetChanged()
        }
    }

    companion object {
        const val LOG_TAG = "AutoPaymentLog"
    }
}
