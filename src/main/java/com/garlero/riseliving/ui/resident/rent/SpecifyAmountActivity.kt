/*
 * initUi wires the amount field, the two method buttons, the card and account lists and the terms
 * box; onResume reloads the saved sources each time, which re-applies the chosen method and so
 * refreshes the fee. Every change of method or selection ends in getProcessingFee, which redraws
 * the three-line summary. Make payment goes through startPayment: a reservation is first booked by
 * bookReservation, whose returned charge makePayment then pays, while rent goes to makePayment
 * directly. The booked charge is remembered, so a second attempt pays it without booking again.
 */
package com.garlero.riseliving.ui.resident.rent

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.jakewharton.rxbinding2.widget.RxTextView
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.models.resident.payments.GetProcessingFeeResponse
import com.garlero.riseliving.models.resident.payments.MakePaymentRequest
import com.garlero.riseliving.models.resident.payments.MakePaymentResponse
import com.garlero.riseliving.models.resident.reservations.AddReservationsRequest
import com.garlero.riseliving.models.staff.reservations.AddReservationsResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivityToolbarWithBackground
import com.garlero.riseliving.ui.resident.rent.autoPayment.BankAccountsAutoPaymentsAdapter
import com.garlero.riseliving.ui.resident.rent.autoPayment.CartsAutoPaymentsAdapter
import com.garlero.riseliving.ui.resident.rent.bankAccounts.BankAccounts
import com.garlero.riseliving.ui.resident.rent.cards.Card
import com.garlero.riseliving.ui.resident.rent.payment.PaymentFragment
import com.garlero.riseliving.ui.resident.rent.viewModel.BankAccountViewModel
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible
import io.reactivex.android.schedulers.AndroidSchedulers
import okhttp3.MultipartBody
import org.jetbrains.anko.alert
import retrofit2.Call
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * The amount to pay and the saved card or bank account to pay it from, with the processing fee
 * of that choice. Opened for rent ("PAY_FROM" "rent", the balance in "total_amount" as the
 * suggested amount) or for an amenity reservation ("PAY_FROM" "reservation", the fixed amount in
 * "paid_amount" and the booking's details): the reservation is booked first, and its charge is
 * then paid. The screen finishes with RESULT_OK after a payment.
 */
class SpecifyAmountActivity : BaseActivityToolbarWithBackground() {

    /** The amount typed in, before fees; 0.0 while the field is empty or not a number. */
    var totalAmountBase: Double = 0.0
    /**
     * Fee for the current amount and source; 0.0 until the server returns one, and reset whenever
     * the method changes or the fee cannot be asked for.
     */
    private var processingFee: Double = 0.0
    /**
     * "credit_debit_card", "bank_account", or "" before any method is chosen; the same text is
     * sent as paymentType.
     */
    private var paymentType = ""
    /**
     * Source kinds from dataManager for bank accounts and cards: 0 hides that method's button, 2
     * makes paymentSource "dwolla", and anything else makes it "stripe".
     */
    private var achPaymentSourceType = 0
    private var cardPaymentSourceType = 0
    /**
     * False for every fresh attempt; set true when the server reports a duplicate, so the send
     * after that carries allowDuplicate true.
     */
    private var allowDuplicatePayment = false
    /**
     * Filled once a booking returns a charge; a later Make payment then pays that charge instead
     * of booking the amenity again.
     */
    private var bookedReservationId: String? = null
    private var bookedChargeId = ""
    private var bookedAmount = 0.0
    private val cardList = ArrayList<Card>()
    private val bankAccountList = ArrayList<BankAccounts>()
    private var adapterCards: CartsAutoPaymentsAdapter? = null
    private var adapterAccounts: BankAccountsAutoPaymentsAdapter? = null
    private var bankAccountViewModel: BankAccountViewModel? = null
    private var termsForCards: String? = null
    private var termsForBankAccounts: String? = null

    private val isReservationPayment: Boolean
        get() = intent.getStringExtra("PAY_FROM") == "reservation"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_specify_amount)
        bankAccountViewModel = ViewModelProvider(this)[BankAccountViewModel::class.java]
        initUi()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so cards or accounts added elsewhere appear, with
        // the previous choice kept.
        getSavedAccountsAndCards()
    }

    override fun initUi() {
        setToolbar()
        // A missing source kind counts as 0, which hides that payment method.
        achPaymentSourceType = dataManager.achPaymentSource ?: 0
        cardPaymentSourceType = dataManager.cardPaymentSource ?: 0
        val etAmount = findViewById<EditText>(R.id.etAmount)
        // A reservation prefers the PAID_AMOUNT extra and falls back to TOTAL_AMOUNT, while rent
        // uses TOTAL_AMOUNT; a value of 0 or less leaves the field empty and the base amount at
        // 0.0.
        val suggested = if (isReservationPayment) {
            intent.getDoubleExtra(PaymentFragment.PAID_AMOUNT, intent.getDoubleExtra(PaymentFragment.TOTAL_AMOUNT, 0.0))
        } else {
            intent.getDoubleExtra(PaymentFragment.TOTAL_AMOUNT, 0.0)
        }
        if (suggested > 0) {
            // Parsed back from the same two-place text the field shows, so the stored amount and
            // the field agree.
            totalAmountBase = MathUtil.roundAndShowDouble(suggested, 2).toDouble()
            etAmount.setText(MathUtil.roundAndShowDouble(suggested, 2))
        }
        // A reservation costs what the booking says, so its amount cannot be changed.
        etAmount.isEnabled = !isReservationPayment
        // Typed text reaches AmountInputConsumer on the main thread once typing has paused for a
        // second; skipInitialValue drops the text already present at subscription, including the
        // suggested amount.
        compositeDisposable.add(
            RxTextView.textChanges(etAmount)
                .skipInitialValue()
                .debounce(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AmountInputConsumer(this))
        )

        val btnPayCarts = findViewById<Button>(R.id.btnPayCarts)
        val btnPayBankAccount = findViewById<Button>(R.id.btnPayBankAccount)
        // A hidden button leaves only the other method; with both kinds 0 neither can be chosen
        // and Make payment stays disabled.
        if (cardPaymentSourceType == 0) btnPayCarts.gone()
        if (achPaymentSourceType == 0) btnPayBankAccount.gone()
        btnPayCarts.setOnClickListener { selectPaymentType("credit_debit_card") }
        btnPayBankAccount.setOnClickListener { selectPaymentType("bank_account") }

        adapterCards = CartsAutoPaymentsAdapter(cardList, this)
        // A tap selects exactly that row and clears the others, so at most one card is selected.
        initList(R.id.rvCards, adapterCards) { position ->
            cardList.forEachIndexed { index, card -> card.isSelected = index == position }
            adapterCards?.notifyDataSetChanged()
        }
        adapterAccounts = BankAccountsAutoPaymentsAdapter(bankAccountList, this)
        initList(R.id.rvBankAccounts, adapterAccounts) { position ->
            bankAccountList.forEachIndexed { index, account -> account.isSelected = index == position }
            adapterAccounts?.notifyDataSetChanged()
        }

        val cbTerms = findViewById<AppCompatCheckBox>(R.id.cbTermsConditions)
        cbTerms.setOnCheckedChangeListener { _, _ -> enableMakePaymentButton() }
        // Set after the listener is attached, so restoring an earlier acceptance also runs the
        // button check.
        cbTerms.isChecked = dataManager.isPaymentTermsAndConditionsAccepted ?: false
        findViewById<Button>(R.id.btnMakePayment).setOnClickListener {
            // Only a positive amount reaches the confirmation dialog.
            if (totalAmountBase <= 0.0) {
                showDialogAlert(getString(R.string.enter_amount_error), getString(R.string.common_alert))
            } else {
                alert(getString(R.string.please_confirm_that_you_have_reviewed_payment)) {
                    positiveButton(getString(R.string.common_confirm)) { startPayment() }
                    negativeButton(getString(R.string.common_cancel)) {}
                }.show()
            }
        }
        // Shows the amount with a zero fee until getProcessingFee has both a positive amount and a
        // source to ask about.
        setAmount(amountText())
        enableMakePaymentButton()
    }

    private fun initList(recyclerViewId: Int, adapter: RecyclerView.Adapter<*>?, onSelect: (Int) -> Unit) {
        val recyclerView = findViewById<RecyclerView>(recyclerViewId)
        recyclerView.layoutManager = WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
        recyclerView.isNestedScrollingEnabled = false
        // Each tap re-checks the button and asks for a new fee, since the fee depends on the
        // chosen source.
        RvItemClickSupport.addTo(recyclerView).setOnItemClickListener { _, position, _ ->
            onSelect(position)
            enableMakePaymentButton()
            getProcessingFee()
        }
    }

    private fun selectPaymentType(type: String) {
        paymentType = type
        // The old fee belonged to the other method, so it is cleared before asking again.
        processingFee = 0.0
        val isCard = type == "credit_debit_card"
        findViewById<RecyclerView>(R.id.rvCards).visibility = if (isCard) View.VISIBLE else View.GONE
        findViewById<RecyclerView>(R.id.rvBankAccounts).visibility = if (isCard) View.GONE else View.VISIBLE
        findViewById<Button>(R.id.btnPayCarts).background = ContextCompat.getDrawable(this,
            if (isCard) R.drawable.background_button_selected else R.drawable.button_log_in)
        findViewById<Button>(R.id.btnPayBankAccount).background = ContextCompat.getDrawable(this,
            if (isCard) R.drawable.button_log_in else R.drawable.background_button_selected)
        val tvInfo = findViewById<TextView>(R.id.tvInfoAboutCardsAccounts)
        // With no saved entry for this method, a note explains why nothing can be chosen.
        val isEmpty = if (isCard) cardList.isEmpty() else bankAccountList.isEmpty()
        if (isEmpty) {
            tvInfo.text = getString(if (isCard) R.string.you_can_not_select_this_payment_method_do_not_have_saved_cards
                                    else R.string.you_can_not_select_this_payment_method_do_not_have_verified_bank_account)
            tvInfo.visible()
        } else {
            tvInfo.gone()
        }
        // Terms come from the last accounts reply, so they are null until it arrives.
        ViewUtil.loadHtmlData(findViewById(R.id.tvTermsConditions), if (isCard) termsForCards else termsForBankAccounts)
        enableMakePaymentButton()
        getProcessingFee()
    }

    /** Saved cards and verified bank accounts; a previous choice is kept when it is still there. */
    private fun getSavedAccountsAndCards() {
        // A failed load leaves the lists and the choice untouched and only shows the snackbar.
        bankAccountViewModel?.getBankAccountList(achPaymentSourceType)?.observe(this) { result ->
            if (result == null || !result.errorMessage.isNullOrEmpty()) {
                showSnackBarWithAction(result?.errorMessage)
                return@observe
            }
            termsForCards = result.data?.cardTermsAndConditions
            termsForBankAccounts = result.data?.achTermsAndConditions
            // The selected id is noted before the list is rebuilt, so the same card is selected
            // again if it is still saved.
            val selectedCard = cardList.firstOrNull { it.isSelected }?.id
            cardList.clear()
            // Only cards whose isDeleted is false are kept; a null isDeleted leaves the card out
            // as well.
            result.data?.savedCards?.filter { it.isDeleted == false }?.forEach { saved ->
                cardList.add(Card(saved.lastFour ?: "", saved.id ?: "", saved.stripeCardId ?: "", saved.type ?: "",
                    isSelected = saved.id == selectedCard, isDefault = saved.isDefaultSource == true))
            }
            val selectedAccount = bankAccountList.firstOrNull { it.isSelected }?.id
            bankAccountList.clear()
            // Bank accounts also need status "verified"; any other status is left out.
            result.data?.bankAccounts?.filter { it.isDeleted == false && it.status == "verified" }?.forEach { saved ->
                bankAccountList.add(BankAccounts(saved.bankName ?: "", saved.currency ?: "", saved.routingNumber ?: "",
                    saved.accountLastFourNumber ?: "", saved.status ?: "", saved.id, saved.stripeBankId ?: "",
                    isSelected = saved.id == selectedAccount))
            }
            adapterCards?.notifyDataSetChanged()
            adapterAccounts?.notifyDataSetChanged()
            // On the first load cards win when both kinds are enabled; later loads re-apply the
            // chosen method, which refreshes the fee.
            if (paymentType.isEmpty()) {
                when {
                    cardPaymentSourceType != 0 -> selectPaymentType("credit_debit_card")
                    achPaymentSourceType != 0 -> selectPaymentType("bank_account")
                }
            } else {
                selectPaymentType(paymentType)
            }
        }
    }

    /**
     * Cards are identified by their Stripe id and bank accounts by their own id; null while
     * nothing is selected or no method is chosen.
     */
    private fun selectedSourceId(): String? = when (paymentType) {
        "credit_debit_card" -> cardList.firstOrNull { it.isSelected }?.stripeId
        "bank_account" -> bankAccountList.firstOrNull { it.isSelected }?.id
        else -> null
    }

    private fun paymentSource(): String {
        val sourceType = if (paymentType == "bank_account") achPaymentSourceType else cardPaymentSourceType
        // Source kind 2 means "dwolla"; every other value, 0 included, means "stripe".
        return if (sourceType == 2) "dwolla" else "stripe"
    }

    private fun enableMakePaymentButton() {
        // Payment needs the accepted terms and a selected source; the amount is checked only when
        // the button is pressed.
        val enabled = findViewById<AppCompatCheckBox>(R.id.cbTermsConditions).isChecked && !selectedSourceId().isNullOrEmpty()
        val button = findViewById<Button>(R.id.btnMakePayment)
        button.isEnabled = enabled
        button.alpha = if (enabled) 1f else 0.5f
    }

    /** Asks the server for the processing fee of the amount and the chosen card or account. */
    fun getProcessingFee() {
        val sourceId = selectedSourceId()
        // With no amount or no source there is nothing to price, so the fee becomes 0.0 and no
        // request is sent.
        if (totalAmountBase <= 0.0 || sourceId.isNullOrEmpty()) {
            processingFee = 0.0
            setAmount(amountText())
            return
        }
        showProgress()
        // The amount is sent as Double.toString text, so 250.0 goes as "250.0".
        val call = App.serverResidentAPI.getProcessingFee(totalAmountBase.toString(), paymentSource(), paymentType,
            dataManager.propertyId, dataManager.userId, dataManager.userType, sourceId)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<GetProcessingFeeResponse> {
            override fun onResponse(response: GetProcessingFeeResponse?) {
                hideProgress()
                // Only code 200 sets a fee, and a missing fee still gives 0.0; any other code sets
                // 0.0 and shows the server's message.
                processingFee = if (response?.code == 200) response.processingFee ?: 0.0 else 0.0
                if (response?.code != 200) tryShowMessageFromServer(response?.message)
                setAmount(amountText())
            }

            override fun onFailure(call: Call<GetProcessingFeeResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                processingFee = 0.0
                setAmount(amountText())
                displayErrorFromErrorModel(errorModel)
            }
        })
    }

    /**
     * The total is the sum of base and fee, so an amount of 100.0 with a fee of 3.2 shows a total
     * of 103.2.
     */
    private fun amountText(): String =
        Utils.getStringLabelWithColon(this, R.string.amount_due) + " $" + MathUtil.roundAndShowDouble(totalAmountBase, 2) + "\n" +
                Utils.getStringLabelWithColon(this, R.string.processing_fees) + " $" + MathUtil.roundAndShowDouble(processingFee, 2) + "\n" +
                Utils.getStringLabelWithColon(this, R.string.total_due) + " $" + MathUtil.roundAndShowDouble(totalAmountBase + processingFee, 2)

    fun setAmount(text: String) {
        findViewById<TextView>(R.id.tvAmountToPay).text = text
    }

    private fun startPayment() {
        // Every attempt from the confirmation dialog starts without duplicate permission.
        allowDuplicatePayment = false
        val booked = bookedReservationId
        // A booking that already produced a charge is not booked again; its stored charge and
        // amount are paid, for example after the first payment attempt failed.
        if (booked != null) {
            makePayment(booked, bookedChargeId, bookedAmount)
        } else if (isReservationPayment) {
            bookReservation()
        } else {
            makePayment("", "", totalAmountBase)
        }
    }

    /**
     * Books the amenity with a charge; the charge the booking returns is then paid. A booking that
     * needs no charge ends here.
     */
    private fun bookReservation() {
        // An unreadable reservation object gives null, and the request is then sent with those
        // fields left null.
        val item = intent.getStringExtra("AVAILABLE_RESERVATION_OBJECT")?.let {
            try { Gson().fromJson(it, AvailableReservationsItem::class.java) } catch (e: Exception) { null }
        }
        val request = AddReservationsRequest()
        request.amenityId = item?.id
        // The slot id from its own extra wins over the one in the object.
        request.slotId = intent.getStringExtra("RESERVATION_SLOT_ID") ?: item?.slotId
        request.bookingType = item?.bookingType
        request.isFulldayBooking = item?.isFulldayBooking
        request.reservationNote = intent.getStringExtra("STAFF_NOTES")
        request.timezone = dataManager.propertyTimezone
        // The TOTAL_AMOUNT extra is the booking price; without it the typed base amount is used.
        request.totalPrice = intent.getDoubleExtra(PaymentFragment.TOTAL_AMOUNT, totalAmountBase)
        request.timefrom = intent.getStringExtra("TIME_FROM_SERVER")
        request.timeto = intent.getStringExtra("TIME_TO_SERVER")
        request.userId = dataManager.userId
        // A user type that is not a number is sent as null.
        request.userTypeId = dataManager.userType?.toIntOrNull()
        request.firstname = dataManager.firstName
        request.lastname = dataManager.lastName
        request.propertyId = dataManager.propertyId
        request.propertyName = dataManager.propertyName
        request.notifyId = intent.getStringExtra("USERID") ?: dataManager.userId
        request.unitNumber = intent.getStringExtra("UNIT_NUMBER")
        request.unitsId = intent.getStringExtra("UNITS_ID")
        // The booking is asked to create a charge, which is paid right after.
        request.isAddChargeRequired = true
        // Only a card payment names its Stripe card in the booking.
        if (paymentType == "credit_debit_card") request.stripeCardId = selectedSourceId()

        showProgress()
        // The request goes as JSON in one multipart form field named "data".
        val parts = listOf(MultipartBody.Part.createFormData("data", BaseUtil.toJson(request)))
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.addReservations(parts), object : OnCallbackListener<AddReservationsResponse> {
            override fun onResponse(response: AddReservationsResponse?) {
                hideProgress()
                // A reply without an id gives "", so showResult always gets a string.
                val reservationId = response?.data?.id ?: ""
                if (response?.code != 200) {
                    showResult(response?.message ?: getString(R.string.common_unexpected_error), false, reservationId)
                    return
                }
                val chargeId = response.data?.chargeId
                val amountToPay = response.data?.amountToPay
                if (chargeId != null && amountToPay != null) {
                    // The returned amountToPay, not the typed amount, is what gets paid and
                    // remembered for another attempt.
                    bookedReservationId = reservationId
                    bookedChargeId = chargeId
                    bookedAmount = amountToPay
                    makePayment(reservationId, chargeId, amountToPay)
                } else {
                    showResult(response.message ?: getString(R.string.success), true, reservationId)
                }
            }

            override fun onFailure(call: Call<AddReservationsResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
            }
        })
    }

    /**
     * Pays amountToPay from the chosen card or bank account; for a reservation, reservationId and
     * chargeId name its charge (both "" for rent). A payment the server takes for a repeat of a
     * recent one is sent again only after the user confirms.
     */
    fun makePayment(reservationId: String, chargeId: String, amountToPay: Double) {
        val request = MakePaymentRequest()
        request.usersId = dataManager.userId
        request.propertyId = dataManager.propertyId
        request.unitsId = dataManager.unitsId
        // For a reservation this is the charge's amount from the booking; the fee sent is the one
        // last shown.
        request.amount = amountToPay
        request.processingFee = processingFee
        request.paymentType = paymentType
        request.paymentSource = paymentSource()
        when (paymentType) {
            "credit_debit_card" -> request.cardId = selectedSourceId()
            "bank_account" -> request.bankId = selectedSourceId()
        }
        // A missing "PAY_FROM" is sent as "rent".
        request.payFrom = intent.getStringExtra("PAY_FROM") ?: "rent"
        // The empty ids of a rent payment are sent as null.
        request.reservationId = reservationId.ifEmpty { null }
        request.chargeId = chargeId.ifEmpty { null }
        request.allowDuplicate = allowDuplicatePayment

        showProgress()
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.makePayment(request), object : OnCallbackListener<MakePaymentResponse> {
            override fun onResponse(response: MakePaymentResponse?) {
                hideProgress()
                // Outcomes are checked in order: success, duplicate, weekly limit, then any other
                // reply as a failure, with err preferred over message.
                when {
                    response?.code == 200 -> {
                        // Acceptance is stored only after a successful payment, which pre-ticks
                        // the terms next time.
                        dataManager.setIsPaymentTermsAndConditionsAccepted(true)
                        showResult(response.message ?: getString(R.string.success), true, reservationId)
                    }
                    response?.isDuplicatePayment == true -> {
                        // Set before the dialog opens, so a payment the dialog sends again carries
                        // allowDuplicate true; a new attempt from Make payment resets it.
                        allowDuplicatePayment = true
                        alert(response.message ?: getString(R.string.common_alert), getString(R.string.common_alert),
                            SpecifyAmountDuplicatePaymentDialog(this@SpecifyAmountActivity, reservationId, chargeId, amountToPay)).show()
                    }
                    response?.isWeeklyLimitReached == true -> {
                        // The weekly-limit text prefers err, then message, then an empty text.
                        alert(response.err ?: response.message ?: "", getString(R.string.common_alert),
                            SpecifyAmountDialogAlert(this@SpecifyAmountActivity, true, false, reservationId)).show()
                    }
                    else -> showResult(response?.err ?: response?.message ?: getString(R.string.common_unexpected_error),
                        false, reservationId)
                }
            }

            override fun onFailure(call: Call<MakePaymentResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                Timber.d("makePayment failed ${errorModel?.msg}")
                displayErrorFromErrorModel(errorModel)
            }
        })
    }

    private fun showResult(message: String, isFinish: Boolean, reservationId: String) {
        // No dialog is shown once the screen is finishing, for example when a reply arrives after
        // the user has left.
        if (isFinishing) return
        alert(message, getString(R.string.common_alert),
            SpecifyAmountDialogAlert(this, false, isFinish, reservationId)).show()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
