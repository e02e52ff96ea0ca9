/*
 * Runs the last step of booking a vendor service. It shows the reserved slot and its price, lets
 * the resident pick a saved card or bank account, fetches the fee-inclusive cost for that payment
 * type and submits the payment. onCreate loads the service and the reservation, computes totalCost
 * from the price type and wires the UI. Each onResume reloads the payment sources through the
 * ViewModel, rebuilds both lists and preselects defaults by clicking the tab buttons, and every
 * tab click requests fees again. The choice lives in the isSelected flags of the two lists and in
 * isAccountSelected, and Pay Now is enabled only when that flag is set and the terms box is
 * checked.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.garlero.riseliving.App
import com.garlero.riseliving.DataDogLogger
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.setBackgroundDrawable
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.SavedCard
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.user.BankAccount
import com.garlero.riseliving.models.common.user.BankAccountList
import com.garlero.riseliving.models.resident.concierge.CalculateCostWithAmountFeesRequest
import com.garlero.riseliving.models.resident.concierge.CalculateCostWithAmountFeesResponse
import com.garlero.riseliving.models.resident.concierge.MakeServiceReservationsBookingPaymentRequest
import com.garlero.riseliving.models.resident.concierge.MakeServiceReservationsBookingPaymentResponse
import com.garlero.riseliving.models.resident.concierge.VendorService
import com.garlero.riseliving.models.resident.concierge.VendorServiceReservation
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivityToolbarWithBackground
import com.garlero.riseliving.ui.common.scrollview.ScrollUtils
import com.garlero.riseliving.ui.resident.concierge.cartManagement.CartManager
import com.garlero.riseliving.ui.resident.concierge.orderHistoryList.details.OrderHistoryDetailsActivity
import com.garlero.riseliving.ui.resident.rent.autoPayment.BankAccountsAutoPaymentsAdapter
import com.garlero.riseliving.ui.resident.rent.autoPayment.CartsAutoPaymentsAdapter
import com.garlero.riseliving.ui.resident.rent.bankAccounts.BankAccountListActivity
import com.garlero.riseliving.ui.resident.rent.bankAccounts.BankAccounts
import com.garlero.riseliving.ui.resident.rent.cards.Card
import com.garlero.riseliving.ui.resident.rent.cards.addCard.AddCardActivity
import com.garlero.riseliving.ui.resident.rent.viewModel.BankAccountViewModel
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.DateUtils
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

import io.realm.RealmList

import java.util.TimeZone

import kotlinx.android.synthetic.main.activity_vendor_services_for_booking_details_step_3.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

import retrofit2.Call

import timber.log.Timber

class VendorServiceBookingDetailsStep3 : BaseActivityToolbarWithBackground() {

    /**
     * Supplies the name, price type, timezone and prices, and its conciergeVendorId is passed to
     * both payment API calls.
     */
    var vendorService: VendorService? = null
    /**
     * Set only by the hourly and daily calculations, so it stays 0.0 for FLAT_FEE or any other
     * price type.
     */
    var totalCost: Double = 0.0
    private var vendorServiceReservation: VendorServiceReservation? = null
    /**
     * The amount makePayment sends. It is filled only from amountWithProcessingFees of the last
     * fee response and reset to 0.0 when a fee request fails.
     */
    private var paymentAmount: Double = 0.0
    private var adapterCards: CartsAutoPaymentsAdapter? = null
    private var adapterAccounts: BankAccountsAutoPaymentsAdapter? = null
    /**
     * Card rows rebuilt on every accounts load; the row whose isSelected is true is the chosen
     * card.
     */
    private var cartList = ArrayList<Card>()
    private var bankAccountList = ArrayList<BankAccounts>()
    /**
     * Holds either "credit_debit_card" or "bank_account". It picks the empty-list check, the terms
     * text and the add-payment target, and it is sent in both requests.
     */
    private var paymentType: String = "credit_debit_card"
    private var bankAccountViewModel: BankAccountViewModel?= null
    private var accountsData: BankAccountList.Data? = null
    /**
     * Cached fee response; null means no fee request has succeeded yet or the last one failed, and
     * item clicks refetch only in that case.
     */
    private var calculateCostWithAmountFeesResponse: CalculateCostWithAmountFeesResponse? = null
    /**
     * Set through paymentCardAccountSelected so the Pay Now state is recomputed on every change.
     */
    private var isAccountSelected: Boolean = false
    private var selectedIndex = -1
    /**
     * Ensures the analytics screen view is sent at most once per activity instance, and only after
     * the service name is known.
     */
    var isScreenNameSet = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vendor_services_for_booking_details_step_3)

        bankAccountViewModel = ViewModelProvider(this).get(BankAccountViewModel::class.java)
        // The service comes from the JSON extra when it is present, otherwise from the local
        // database by "service_id". The reservation is always read from the database.
        if (intent.hasExtra("VENDOR_SERVICE")) {
            vendorService = Gson().fromJson(intent.getStringExtra("VENDOR_SERVICE"), VendorService::class.java)
        } else {
            vendorService =
                dbHelper.getObjectById(
                    intent.getStringExtra("service_id"),
                    VendorService())
        }
        vendorServiceReservation =
            dbHelper.getObjectById(
                intent.getStringExtra("vendor_service_reservation_id"),
                VendorServiceReservation())
        // initUi runs before the price-type branch; it wires the tab and add buttons and restores
        // the terms checkbox.
        initUi()
        // With a null or unknown price type, nothing is written to tvInfo and totalCost stays 0.0.
        // PRICE_PER_DAY shows only the day labels of the start and end, without times.
        when (vendorService?.priceType) {
            "FLAT_FEE" -> {
                displaySlotTime()
            }
            "PRICE_PER_HOUR" -> {
                calculatePriceForHourly()
                displaySlotTime()
            }
            "PRICE_PER_DAY" -> {
                calculatePriceForDaily()
                val timeFrom = vendorServiceReservation?.timeFrom
                val timeTo = vendorServiceReservation?.timeTo
                if (timeFrom != null && timeTo != null) {
                    tvInfo.text = getBookingTime("EEE, MMMM d", timeFrom) + " -> " + getBookingTime("EEE, MMMM d", timeTo)
                }
            }
        }
        tvAmount.typeface = Typeface.createFromAsset(applicationContext.assets, "fonts/sfui_display_medium.otf")
        tvAlert.typeface = Typeface.createFromAsset(applicationContext.assets, "fonts/sfui_display_medium.otf")
        // Pay Now first asks for confirmation. Only the confirm button calls makePayment, and
        // cancel just dismisses the dialog.
        btnPayNow.setOnClickListener {
            alert(resources.getString(R.string.please_confirm_that_you_have_reviewed_booking)) {
                positiveButton(getString(R.string.common_confirm)) {
                    makePayment()
                }
                negativeButton(getString(R.string.common_cancel)) {
                }
            }.show()
        }
        // The result overlay stays hidden until a payment call answers.
        alertLayout.gone()
    }

    /**
     * Reservation times are ISO strings in UTC with milliseconds and a Z suffix. They are
     * reformatted into formatOut in the service's timezone, and a null timeZoneTo is passed on to
     * TimeUtil as is.
     */
    private fun getBookingTime(formatOut: String, time: String) : String {
        val timeZoneUtc = TimeZone.getTimeZone("UTC")
        // TimeZone.getTimeZone falls back to GMT when given an unknown ID.
        val timeZoneTo = vendorService?.timezone?.name?.let { TimeZone.getTimeZone(it) }
        return TimeUtil.convertFormatToFormatWithTimezone(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            formatOut,
            time,
            timeZoneUtc,
            timeZoneTo)
    }

    /**
     * Builds two lines: the start and end times in the app's time pattern, then the start day
     * label. The end day label is appended only when the two yyyy-MM-dd strings differ in the
     * service timezone, so a Friday-evening-to-Saturday-morning slot shows both days while a
     * same-day slot shows one.
     */
    private fun displaySlotTime() {
        val timeFrom = vendorServiceReservation?.timeFrom
        val timeTo = vendorServiceReservation?.timeTo
        if (timeFrom != null && timeTo != null) {
            tvInfo.text = getBookingTime(TimeUtil.getTimePostfix(applicationContext),
                timeFrom) + " -> " +
                    getBookingTime(TimeUtil.getTimePostfix(applicationContext),
                        timeTo) + "\n" +
                    getBookingTime("EEE, MMMM d",
                        timeFrom) + (if (getBookingTime("yyyy-MM-dd",
                    timeFrom) !=
                getBookingTime("yyyy-MM-dd", timeTo)
            )
                " - " + getBookingTime("EEE, MMMM d",
                    timeTo) else "")
        }
    }

    /**
     * Hourly price is hours times costPerHour plus additionalFlatPrice. For example, 90 minutes
     * gives 1.5 hours, and with costPerHour 20 and a flat price of 5 the total is 20 × 1.5 + 5 =
     * 35. If either price is null, totalCost is left unchanged.
     */
    private fun calculatePriceForHourly() {
        val timeFrom = vendorServiceReservation?.timeFrom
        val timeTo = vendorServiceReservation?.timeTo
        if (timeFrom != null && timeTo != null) {
            val dateStart = DateUtils.getDateByFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                timeFrom)
            val dateEnd = DateUtils.getDateByFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                timeTo)
            val difference = TimeUtil.getDifferenceMsBetweenToDate(dateEnd, dateStart)
            // 60000 ms per minute; the minutes are divided by 60.0 below to get hours.
            val minutes= difference/60000

            val hourlyPrice= vendorService?.costPerHour
            val additionalFlatPrice= vendorService?.additionalFlatPrice
            if (hourlyPrice != null && additionalFlatPrice !=null){
                totalCost = hourlyPrice.times((minutes/60.0))+additionalFlatPrice
            }
        }
    }
    /**
     * Daily price is days times costPerDay plus additionalFlatPrice. For example, a 48-hour span
     * gives 2 days, and with costPerDay 100 and a flat price of 10 the total is 210.
     */
    private fun calculatePriceForDaily() {
        val dateStart = DateUtils.getDateByFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", vendorServiceReservation?.timeFrom)
        val dateEnd = DateUtils.getDateByFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", vendorServiceReservation?.timeTo)
        // 86400000 is the number of milliseconds in one day.
        val countBookedDays = TimeUtil.getDifferenceMsBetweenToDate(dateEnd, dateStart) / 86400000
        Timber.d("countBookedDays $countBookedDays")
        val dailyPrice = vendorService?.costPerDay
        val additionalFlatPrice = vendorService?.additionalFlatPrice
        if (dailyPrice != null && additionalFlatPrice != null) {
            totalCost = dailyPrice.times(countBookedDays.toFloat()) + additionalFlatPrice
        }
        Timber.d("vendorService?.costPerDay ${vendorService?.costPerDay}")
        Timber.d("vendorService?.isFixedSalesTax ${vendorService?.isFixedSalesTax}")
        Timber.d("totalCost $totalCost")
    }

    /**
     * Runs on first start and on return from the add-card or bank-account screens. The empty-list
     * message is checked against the lists from the last load, which are still empty on the first
     * resume, and then the sources are reloaded.
     */
    override fun onResume() {
        super.onResume()
        setFirebaseScreenName()
        when(paymentType){
            "credit_debit_card" -> {
                checkCardsListToEmpty()
            }
            "bank_account" -> {
                checkAccountsListToEmpty()
            }
        }
        // This override is what triggers the payment-source reload.
        onContentLoadStart()
    }

    override fun onContentLoadStart() {
        super.onContentLoadStart()
        getSavedCardAndAccounts()
    }

    private fun getSavedCardAndAccounts() {
        // Order matters here. The lists are built first, then the selection is cleared, then
        // initDefault looks up rows in those lists by Stripe id and may switch tabs, and only then
        // is the terms text chosen from the final paymentType.
        bankAccountViewModel?.getBankAccountList(1)?.observe(this@VendorServiceBookingDetailsStep3, Observer { result ->
            if (result != null && result.errorMessage.isNullOrEmpty()) {
                accountsData = result.data
                accountsData?.bankAccounts?.let { initBankAccounts(it) }
                accountsData?.savedCards?.let { initCards(it) }
                paymentCardAccountSelected(false)
                initDefault(accountsData?.bankAccounts, accountsData?.savedCards)
                setPaymentTermsAndConditions()
            } else {
                // A null result or a non-empty errorMessage goes to the snackbar, and in that case
                // the lists keep their previous contents.
                showSnackBarWithAction(result?.errorMessage)
            }
        })
    }

    private fun setPaymentTermsAndConditions() {
        // Bank payments show the ACH terms; any other type shows the card terms.
        val paymentTermsConditions =
            if (paymentType == "bank_account") {
                accountsData?.achTermsAndConditions
            } else {
                accountsData?.cardTermsAndConditions
            }
        ViewUtil.loadHtmlData(tvTermsConditions, paymentTermsConditions)
    }

    private fun setFirebaseScreenName() {
        if (!isScreenNameSet) {
            if (vendorService?.name !=null) {
                sendFirebaseAnalyticsScreenView(
                    getTruncatedAnalyticsName(
                        vendorService?.name, analyticsNames.conciergeServicePrefix,
                        analyticsNames.residentVendorServiceBookStep3))
                isScreenNameSet = true
            }
        }
    }

    override fun initUi() {
        setToolbar()
        tvServiceTitle.text = vendorService?.name
        toolbar.title = vendorService?.name
        title = vendorService?.name
        // The toolbar color is given alpha 0f, so it starts transparent over the image pager.
        toolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(0f, ContextCompat.getColor(this, R.color.toolbar_collapsed_color)))

        // Adds one Image per service media entry, even when an entry has no path, so the
        // placeholder ivService appears only when the service has no media entries at all.
        val media = RealmList<Image>()
        vendorService?.media?.forEach {
            val image = Image()
            it.media?.path?.let { path ->
                image.url = path
            }
            media.add(image)
        }

        if (media.isEmpty()) {
            ivService.visible()
        } else {
            ivService.gone()
        }

        // Any exception from the pager setup is ignored, so the rest of the screen still
        // initialises.
        try {
            ViewUtil.showImagesInViewPager(vpImages, indicator, media, applicationContext, supportFragmentManager)
        } catch (exception: Exception) {
        }

        // The card tab clears the bank selection and isAccountSelected, so Pay Now stays disabled
        // until a card is picked. It then refetches fees, because the request carries paymentType.
        btnPayCarts.setOnClickListener {
            paymentCardAccountSelected(false)
            bankAccountList.forEach{it.isSelected = false}
            adapterAccounts?.notifyDataSetChanged()
            rvCards.visible()
            tvVerificationFee.gone()
            rvBankAccounts.gone()
            btnPayBankAccount.setBackgroundDrawable(R.drawable.button_log_in)
            btnPayCarts.setBackgroundDrawable(R.drawable.background_button_selected)
            tvInfoAboutCardsAccounts.gone()
            paymentType = "credit_debit_card"
            checkCardsListToEmpty()
            calculateCostWithAmountFees()
            setPaymentTermsAndConditions()
        }
        // The bank tab does the mirror work: it clears the card selection, switches paymentType
        // and refetches fees for bank payments.
        btnPayBankAccount.setOnClickListener {
            paymentCardAccountSelected(false)
            selectedIndex = -1
            cartList.forEach{it.isSelected = false}
            adapterCards?.notifyDataSetChanged()
            rvCards.gone()
            rvBankAccounts.visible()
            btnPayCarts.setBackgroundDrawable(R.drawable.button_log_in)
            btnPayBankAccount.setBackgroundDrawable(R.drawable.background_button_selected)
            tvInfoAboutCardsAccounts.gone()
            paymentType = "bank_account"
            checkAccountsListToEmpty()
            calculateCostWithAmountFees()
            setPaymentTermsAndConditions()
        }
        // Opens the add screen for the current tab. Sources added there appear because onResume
        // reloads the lists.
        clAddPayment.setOnClickListener {
            when(paymentType){
                "credit_debit_card" -> {
                    startActivity<AddCardActivity>()
                }
                "bank_account" -> {
                    startActivity<BankAccountListActivity>("displayAccountType" to "account_concierge")
                }
            }
        }
        // Pay Now starts disabled until a source is selected.
        paymentCardAccountSelected(false)
        initTermsConditionsInfo()
        // The listener is attached before isChecked is restored, so restoring the saved acceptance
        // also runs enableMakePaymentButton. The flag is saved after a successful payment.
        cbTermsConditions.setOnCheckedChangeListener { _, _ -> enableMakePaymentButton() }
        cbTermsConditions.isChecked = App.dataManager.isPaymentTermsAndConditionsAccepted ?: false
    }

    private fun paymentCardAccountSelected(cardAccountSelected: Boolean) {
        isAccountSelected = cardAccountSelected
        enableMakePaymentButton()
    }

    private fun enableMakePaymentButton() {
        // Both conditions are required; otherwise the button is disabled and dimmed to half
        // opacity.
        if (cbTermsConditions.isChecked && isAccountSelected) {
            btnPayNow.isEnabled = true
            btnPayNow.alpha = 1f
        } else {
            btnPayNow.isEnabled = false
            btnPayNow.alpha = 0.5f
        }
    }

    /**
     * Shows the "can't select banks" message when no usable account was loaded, otherwise hides
     * it.
     */
    private fun checkAccountsListToEmpty() {
        if (bankAccountList.isEmpty()) {
            tvInfoAboutCardsAccounts.text = getString(R.string.you_cant_select_this_payment_banks)
            tvInfoAboutCardsAccounts.visible()
        } else {
            tvInfoAboutCardsAccounts.gone()
        }
    }

    private fun checkCardsListToEmpty() {
        if (cartList.isEmpty()) {
            tvInfoAboutCardsAccounts.text = getString(R.string.you_cant_select_this_payment_cards)
            tvInfoAboutCardsAccounts.visible()
        } else {
            tvInfoAboutCardsAccounts.gone()
        }
    }

    /**
     * Rebuilds cartList from saved cards whose isDeleted is exactly false, so a null isDeleted
     * also excludes the card. Null fields stay as empty strings, and fresh Card objects mean any
     * earlier selection is dropped.
     */
    private fun initCards(savedCards: RealmList<SavedCard>) {
        cartList.clear()
        savedCards.forEach {
            if (it.isDeleted == false) {
                val card = Card("", "", "", "")
                it.id?.let {
                    id ->  card.id = id
                }
                it.lastFour?.let { number ->
                    card.number = number
                }
                it.stripeCardId?.let { stripeId ->
                    card.stripeId = stripeId
                }
                it.type?.let { type ->
                    card.type = type
                }
                cartList.add(card)
            }
        }
        adapterCards = CartsAutoPaymentsAdapter(cartList, this)
        val layoutManager = WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // Single selection: every row is cleared and the tapped one is marked. Fees are fetched
        // here only if no cached response exists, since tab switches already refetch them.
        RvItemClickSupport.addTo(rvCards).setOnItemClickListener { _, position, _ ->
            cartList.forEach{it.isSelected = false}
            cartList[position].isSelected = true
            adapterCards?.notifyDataSetChanged()
            if (calculateCostWithAmountFeesResponse == null) calculateCostWithAmountFees()
            paymentCardAccountSelected(true)
        }

        rvCards.adapter = adapterCards
        rvCards.layoutManager = layoutManager
        rvCards.isNestedScrollingEnabled = false
    }

    /**
     * Keeps accounts whose status is not "approval-pending" and whose isDeleted is exactly false.
     * A null status passes the first check. Null fields stay as empty strings.
     */
    private fun initBankAccounts(bankAccounts: RealmList<BankAccount>) {
        bankAccountList.clear()
        bankAccounts.forEach {
            if (it.status != "approval-pending" && it.isDeleted == false) {
                val bankAccount = BankAccounts("", "", "",
                    "", "", "", "")
                it.bankName?.let { name ->
                    bankAccount.bankName = name
                }
                it.currency?.let { currency ->
                    bankAccount.currency = currency
                }
                it.routingNumber?.let { number ->
                    bankAccount.routingNumber = number
                }
                it.accountLastFourNumber?.let { accountLastFour ->
                    bankAccount.accountNumber = accountLastFour
                }
                it.status?.let { status ->
                    bankAccount.status = status
                }
                it.id?.let { id ->
                    bankAccount.id = id
                }
                it.stripeBankId?.let { stripeBankId ->
                    bankAccount.stripeBankId = stripeBankId
                }
                bankAccountList.add(bankAccount)
            }
        }
        adapterAccounts = BankAccountsAutoPaymentsAdapter(bankAccountList, this)
        val layoutManager1 = WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // Same single-selection rule as the card list: the tapped account becomes the only
        // selected row, and fees are fetched only when none are cached.
        RvItemClickSupport.addTo(rvBankAccounts).setOnItemClickListener { _, position, _ ->
            bankAccountList.forEach{it.isSelected = false}
            bankAccountList[position].isSelected = true
            adapterAccounts?.notifyDataSetChanged()
            if (calculateCostWithAmountFeesResponse == null) calculateCostWithAmountFees()
            paymentCardAccountSelected(true)
        }

        rvBankAccounts.adapter = adapterAccounts
        rvBankAccounts.layoutManager = layoutManager1
        rvBankAccounts.isNestedScrollingEnabled = false
    }

    // Preselects the default card, then the default verified Stripe bank account (which wins if both exist)
    private fun initDefault(bankAccounts: RealmList<BankAccount>?, savedCards: RealmList<SavedCard>?) {
        // A card qualifies only if it is flagged as the default source and not deleted, and it is
        // used only when it has a Stripe card id.
        val defaultCard = savedCards?.firstOrNull { it.isDefaultSource == true
                && it.isDeleted == false
        }
        defaultCard?.stripeCardId?.let { stripeId ->
            btnPayCarts.callOnClick()
            val cart = cartList.firstOrNull { it.stripeId == stripeId }
            cart?.isSelected = true
            paymentCardAccountSelected(true)
            adapterCards?.notifyDataSetChanged()
            paymentType = "credit_debit_card"
        }

        // An account qualifies only if it is the default, verified, not deleted and on the
        // "stripe" gateway. When both defaults exist, both tab handlers run, so two fee requests
        // are sent.
        val defaultAccount = bankAccounts?.firstOrNull { it.isDefaultSource == true
                && it.status == "verified"
                && it.isDeleted == false
                && it.gatewayName == "stripe"
        }
        defaultAccount?. stripeBankId?.let { stripeId ->
            btnPayBankAccount.callOnClick()
            val bank = bankAccountList.firstOrNull { it.stripeBankId == stripeId }
            bank?.isSelected = true
            paymentCardAccountSelected(true)
            adapterAccounts?.notifyDataSetChanged()
            paymentType = "bank_account"
        }
    }

    /**
     * Because each tab handler clears the other list, normally only the active list holds a
     * selection and the other id is sent as null. The amount is the fee-inclusive value from the
     * last fee response.
     */
    fun makePayment() {
        val request = MakeServiceReservationsBookingPaymentRequest()
        request.reservationId = vendorServiceReservation?.id
        request.paymentType = paymentType
        request.selectedCardId = cartList.firstOrNull { it.isSelected == true }?.id
        request.selectedBankId = bankAccountList.firstOrNull { it.isSelected == true }?.id
        request.amountWithProcessingFees = paymentAmount
        request.propertyId = dataManager.propertyId
        request.usersId = dataManager.userId
        request.token = dataManager.token
        request.unitsId = dataManager.unitsId

        showProgress()
        val apiService = App.serverResidentAPI
        // The auth token is sent as a Bearer header, and the concierge vendor id is passed
        // alongside the request body.
        val authToken = "Bearer " + dataManager.authToken
        val call = apiService.makeServiceReservationsBookingPayment(authToken, vendorService?.conciergeVendorId, request)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<List<MakeServiceReservationsBookingPaymentResponse>> {

            // The response is a list, and the overlay button reads orderId and conciergeVendorId
            // from its first element.
            override fun onResponse(response: List<MakeServiceReservationsBookingPaymentResponse>) {
                ivAlert.setImageDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.ic_done_booking))
                tvAlert.text = getString(R.string.your_reservation_is_confirmed)
                tvAlertDescription.gone()
                // Opens the order details with request code 1003 and immediately finishes this
                // step with RESULT_OK.
                btnAlert.setOnClickListener {
                    val serviceId = response[0]?.orderId
                    val conciergeServiceId = response[0]?.conciergeVendorId
                    startActivityForResult<OrderHistoryDetailsActivity>(1003,
                        "service_id" to serviceId,
                        "concierge_service_id" to conciergeServiceId)
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                alertLayout.visible()
                clBookingView.gone()
                clPaymentLayout.gone()
                // Terms acceptance is saved only after a successful payment, so the next booking
                // starts with the checkbox ticked.
                App.dataManager.setIsPaymentTermsAndConditionsAccepted(true)
                hideProgress()
                // Refreshes the cart product count after the booking.
                CartManager(this@VendorServiceBookingDetailsStep3, dataManager).getCountOfProducts()
            }

            // On failure, the overlay shows the error, and its button brings back the booking and
            // payment views so the resident can try again with the same selection.
            override fun onFailure(call: Call<List<MakeServiceReservationsBookingPaymentResponse>>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                ivAlert.setImageDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.ic_fail_booking))
                tvAlert.text = getString(R.string.payment_error)
                tvAlertDescription.gone()

                btnAlert.setOnClickListener {
                    alertLayout.gone()
                    clPaymentLayout.visible()
                    clBookingView.visible()
                }
                alertLayout.visible()
                clPaymentLayout.gone()
                clBookingView.gone()
                hideProgress()
                // The log includes the error message, the request URL and the payment type.
                DataDogLogger.sendIssue("Concierge Service Payment Failed", "Message: ${errorModel?.msg}\n" +
                        "Request Url: ${call?.request()?.url}\n" +
                        "Payment Type: ${request.paymentType}", "ConciergeServicePayment")
            }
        })
    }

    /**
     * Called on each tab switch, including the ones initDefault triggers. The costs block stays
     * hidden until a response arrives. On failure, it stays hidden, paymentAmount is cleared and
     * Pay Now is disabled until an item is picked again.
     */
    private fun calculateCostWithAmountFees() {
        // The fee request carries only the reservation id and the current paymentType.
        showProgress()
        val request = CalculateCostWithAmountFeesRequest()
        request.reservationId = vendorServiceReservation?.id
        request.paymentType = paymentType
        showProgress()
        clCostsInfo.gone()
        val apiService = App.serverResidentAPI
        val authToken = "Bearer " + dataManager.authToken
        val call = apiService.calculateCostWithAmountFees(authToken, vendorService?.conciergeVendorId, request)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<CalculateCostWithAmountFeesResponse> {

            override fun onResponse(response: CalculateCostWithAmountFeesResponse) {
                clCostsInfo.visible()
                calculateCostWithAmountFeesResponse = response
                // Each amount is shown only when the response contains it; a missing field leaves
                // that view's old text.
                calculateCostWithAmountFeesResponse?.amountWithoutFees?.let { amountWithoutFees ->
                    tvPriceWithoutFees.text = "\$" + MathUtil.roundAndShowDouble(amountWithoutFees, 2)
                }
                calculateCostWithAmountFeesResponse?.processingFees?.let {
                    // The fee row is hidden when processingFees is exactly 0.0. For example,
                    // amountWithoutFees 100 and processingFees 3.2 show both rows, each rounded to
                    // 2 places by MathUtil.
                    clFeeBlock.setVisible(it != 0.0)
                    tvFees.text = "\$" + MathUtil.roundAndShowDouble(it, 2)
                }
                calculateCostWithAmountFeesResponse?.amountWithProcessingFees?.let { amountWithProcessingFees ->
                    paymentAmount = amountWithProcessingFees
                    tvAmount.text = "\$" + MathUtil.roundAndShowDouble(paymentAmount, 2)
                }
                hideProgress()
            }

            override fun onFailure(call: Call<CalculateCostWithAmountFeesResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                // Clearing the cache lets the next item click retry the fee request.
                calculateCostWithAmountFeesResponse = null
                paymentAmount = 0.0
                paymentCardAccountSelected(false)
                hideProgress()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.d(" onActivityResult: $requestCode  $resultCode $data")
        // Request code 1003 is the order-details launch from the success overlay. When it returns
        // OK, this step also returns RESULT_OK to its caller and closes.
        if (resultCode == Activity.RESULT_OK && requestCode == 1003) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
