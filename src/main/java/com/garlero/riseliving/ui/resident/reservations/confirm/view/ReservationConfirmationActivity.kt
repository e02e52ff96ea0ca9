/*
 * Shows the final summary of an amenity reservation and submits it. On creation it takes the
 * pending request from ReservationsAPIHelper, looks up the matching AvailableReservationsItem by
 * amenity id, then fills the contact, date/time, layout and price sections in a fixed order before
 * the reserve button state is worked out. Prices start from a base-price extra plus add-on lines,
 * and for payment-enabled users whose type is not "3" a negative ledger balance is subtracted into
 * amountToPay once the balance is fetched through the view model. The reserve button books
 * directly, asks through a bottom sheet, or opens SpecifyAmountActivity, and both that screen and
 * the details screen reply under request code 1024, which closes this screen with a result.
 */
package com.garlero.riseliving.ui.resident.reservations.confirm.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.garlero.riseliving.AppRater
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.models.resident.payments.GetLedgerBalanceResponse
import com.garlero.riseliving.models.resident.reservations.AddReservationsRequest
import com.garlero.riseliving.models.resident.reservations.LayoutResponse
import com.garlero.riseliving.models.staff.reservations.AddReservationsResponse
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.bottomSheet.BottomSheetFragment
import com.garlero.riseliving.ui.common.dialogs.ActionAlertDialog
import com.garlero.riseliving.ui.resident.rent.SpecifyAmountActivity
import com.garlero.riseliving.ui.resident.reservations.confirm.model.AmenityPrice
import com.garlero.riseliving.ui.resident.reservations.confirm.viewModel.ReservationConfirmViewModel
import com.garlero.riseliving.ui.resident.reservations.details.view.ReservationsDetailsActivity
import com.garlero.riseliving.ui.staff.reservations.pdfView.PdfViewActivity
import com.garlero.riseliving.ui.staff.reservations.reservationsDetails.ReservationsAPIHelper
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.DateUtils
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible
import kotlinx.android.synthetic.main.activity_reservation_confirmation.*
import org.jetbrains.anko.alert

class ReservationConfirmationActivity : BaseActivity() {

    /**
     * Pending booking read from ReservationsAPIHelper in onCreate; bookAmenity writes the charge
     * flag, total price and note into it just before it is sent.
     */
    var addReservationsRequest: AddReservationsRequest? = null
    private var reservationConfirmViewModel: ReservationConfirmViewModel? = null
    /**
     * Starts true so the button is not blocked when no fetch is needed; getLedgerBalance sets it
     * false until a response without an error message arrives, so a failed fetch keeps the reserve
     * button disabled.
     */
    private var isLedgerFetchedIfRequired: Boolean = true

    private var amenityPriceAdapter: AmenityPriceAdapter? = null
    /**
     * Rows shown by amenityPriceAdapter: the base price first, then one row per matched add-on,
     * then at most one ledger credit row added by applyLedger.
     */
    private val amenitiesPriceList = ArrayList<AmenityPrice>()

    /**
     * Request total as set in setAmenityTotalPrice; this is the value written back into the
     * request on booking.
     */
    private var totalPrice: Double = 0.0
    /**
     * What the user still has to pay after ledger credit; stays 0.0 for user type "3" because only
     * the other branch assigns it.
     */
    private var amountToPay: Double = 0.0

    private var actionAlertDialog: ActionAlertDialog? = null
    var availableReservationsItem: AvailableReservationsItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reservation_confirmation)
        reservationConfirmViewModel = ViewModelProvider(this).get(ReservationConfirmViewModel::class.java)

        // Relies on the helper holding the request before this screen starts; if it is null, most
        // later steps return early or fall into their null/false branches.
        addReservationsRequest = ReservationsAPIHelper.reservationRequest
        // If no stored item matches the amenity id, availableReservationsItem stays null, and
        // every flag check below then behaves as if the flag were false.
        dbHelper.getObjectById(addReservationsRequest?.amenityId, AvailableReservationsItem())?.let {
            availableReservationsItem = it
        }

        // If booking is slotwise, and slot id was updated.
        if (availableReservationsItem?.bookingType == "slotwise") {
            // A non-empty slot id passed in the intent replaces the stored slot id, so later steps
            // and doReservationPayment's JSON copy see the slot the user picked.
            if (intent.getStringExtra("RESERVATION_SLOT_ID").isNullOrEmpty().not()) {
                availableReservationsItem?.slotId = intent.getStringExtra("RESERVATION_SLOT_ID")
            }
        }

        // Runs only after the request and item are resolved, because every UI setup step reads
        // them.
        initUi()
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.residentTotalAmountBooking)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Code 1024 is used both for SpecifyAmountActivity and for ReservationsDetailsActivity, so
        // an OK from either one passes its screen-closed flag up to this screen's caller and
        // closes this screen.
        if (requestCode == 1024 && resultCode == Activity.RESULT_OK) {
            val intent = Intent()
            intent.putExtra(
                "RESERVATION_BOOKING_SCREEN_CLOSED",
                data?.getBooleanExtra("RESERVATION_BOOKING_SCREEN_CLOSED", false)
            )

            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Initialize UI
     */
    override fun initUi() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Built once here but only shown after a successful booking; the message is the amenity
        // display name as it stands at this point.
        actionAlertDialog = ActionAlertDialog.Builder(this)
            .setTitle(R.string.booking_successful_text)
            .setMessage(availableReservationsItem?.amenityDisplayName)
            .setCancelBtnLabel(R.string.common_close)
            .setActionBtnLabel(R.string.view_details)
            .setActionBtnColor(R.color.blueTheme)
            .setCancelable(false)
            .setCancelableTouchOutSide(false)
            .build()

        val amenityName = availableReservationsItem?.name
        // Only the check uses the name field; the value shown is the display name.
        if (amenityName.isNullOrEmpty().not()) {
            tvAmenityName.text = availableReservationsItem?.amenityDisplayName
        }

        if (isResident()) {
            clNoteToStaff.visible()
        } else {
            clNoteToStaff.gone()
        }

        // Every change to the checkbox, including the ones made by the terms dialog below,
        // recomputes the reserve button state.
        cbTerms.setOnCheckedChangeListener { buttonView, isChecked ->
            checkBookingOptionEnable()
        }

        tvTerms.setOnClickListener {
            // A PDF disclaimer wins over a text disclaimer; if both are empty, tapping the terms
            // does nothing.
            when {
                availableReservationsItem?.disclaimerPdfPath.isNullOrEmpty().not() -> {
                    val bundle = Bundle()
                    bundle.putString("pdf_url", availableReservationsItem?.disclaimerPdfPath)
                    bundle.putString("name", "Terms & Conditions")
                    BaseUtil.startActivityWhithoutHistory(this.applicationContext, PdfViewActivity::class.java, bundle)
                }

                availableReservationsItem?.disclaimer.isNullOrEmpty().not() -> {
                    alert("${availableReservationsItem?.disclaimer}", getString(R.string.terms_and_conditions)) {
                        // Agreeing or disagreeing sets the checkbox, which fires the listener
                        // above so the button follows the choice.
                        positiveButton(getString(R.string.agree)) {
                            it.dismiss()
                            cbTerms.isChecked = true
                        }
                        negativeButton(getString(R.string.disagree)) {
                            it.dismiss()
                            cbTerms.isChecked = false
                        }
                    }.show()
                }
            }
        }

        // Order matters: setAmenityPricing must fill the list before setAmenityTotalPrice, because
        // applyLedger appends its credit row to that same list.
        setupContactInformation()
        setupReservationDateTime()
        setLayoutInformation()
        setAmenityPricing()
        setAmenityTotalPrice()

        // Only an explicit false hides the terms; a null flag still shows them.
        if (availableReservationsItem?.hasDisclaimer == false) {
            clTermConditions.gone()
        } else {
            clTermConditions.visible()
        }

        // Applies the initial button state, which also covers the case where setAmenityTotalPrice
        // found no total and skipped its own call.
        checkBookingOptionEnable()

        btnReserve.setOnClickListener {
            checkBookingOption()
        }

        etNoteToStaff.hint = Utils.getStringWithEllipsize(this, R.string.enter_notes)
    }


    override fun onContentLoadStart() {
        super.onContentLoadStart()
        // Starts the ledger fetch when the base class begins loading content; getLedgerBalance
        // itself does nothing if the balance was already fetched.
        getLedgerBalance()
    }


    /**
     * Reservation Booking button settings based on input value like, checkbox, ledger balance...
     */
    private fun checkBookingOptionEnable() {
        // Branches are checked in order: a pending ledger fetch blocks booking first, an amenity
        // with hasDisclaimer false is always bookable, and otherwise the terms checkbox decides.
        when {
            isLedgerFetchedIfRequired.not() -> ViewUtil.setClickableButton(btnReserve, false)

            availableReservationsItem?.hasDisclaimer == false -> ViewUtil.setClickableButton(btnReserve, true)

            cbTerms.isChecked.not() -> ViewUtil.setClickableButton(btnReserve, false)

            else -> ViewUtil.setClickableButton(btnReserve, true)
        }

        // The payment label needs a resident, payments switched on for the amenity, and a real
        // non-zero amount after ledger credit; for example a total of 40 fully covered by credit
        // leaves amountToPay 0.0 and shows the confirm label.
        if (isResident() && availableReservationsItem?.isReservationPaymentOn == true && amountToPay.isNaN().not() && amountToPay != 0.0) {
            btnReserve.text = resources.getString(R.string.continue_to_payment)
        } else {
            btnReserve.text = resources.getString(R.string.common_confirm) // Check which text need to display if payment method off or charge off condition.
        }
    }


    /**
     * Get contact information which was selected during booking and set it to UI.
     */
    private fun setupContactInformation() {
        // Declared without values so that each branch of the when below must assign all five
        // before they are used.
        val name: String?
        val email: String?
        val phone: String?
        val unitNumber: String?
        val company: String?

        when {
            // Residents always see their own stored profile, whatever notifyId the request
            // carries.
            isResident() -> {
                val userData = dbHelper.getUserData()

                name = userData?.userDisplayName
                email = userData?.email
                phone = userData?.phoneNo
                unitNumber = getDataManager()?.getUnitNumber()

                // The company line is the unit number when the data manager reports a resident,
                // otherwise the property name, falling back to the unit number when that is null.
                company = when (getDataManager()?.isResident == true) {
                    true -> unitNumber
                    false -> getDataManager()?.propertyName ?: unitNumber
                }
            }

            // With no contact to notify, the booking is shown under the current user's own
            // details.
            addReservationsRequest?.notifyId.isNullOrEmpty() -> {
                val userData = dbHelper.getUserData()

                name = userData?.userDisplayName
                email = userData?.email
                phone = userData?.phoneNo
                unitNumber = getDataManager()?.unitNumber

                company = when (getDataManager()?.isResident == true) {
                    true -> unitNumber
                    false -> getDataManager()?.propertyName ?: unitNumber
                }
            }

            else -> {
                // Otherwise the details come from the stored contact with the notify id; an
                // unknown id leaves every field empty, so none of the views below change.
                val userContact = dbHelper.getUserContactIdById(addReservationsRequest?.notifyId)
                if (userContact == null) {
                    name = ""
                    email = ""
                    phone = ""
                    unitNumber = ""
                    company = unitNumber
                } else {
                    name = userContact.userDisplayName
                    email = userContact.email
                    phone = userContact.phoneNo
                    unitNumber = userContact.unit?.unitNumber

                    company = unitNumber
                }
            }
        }

        // Each value is written only when non-empty, so views keep their layout defaults
        // otherwise; company and phone rows are also made visible only in that case.
        if (name.isNullOrEmpty().not()) {
            tvFullName.text = name
        }

        if (email.isNullOrEmpty().not()) {
            tvEmail.text = email
        }


        if (company.isNullOrEmpty().not()) {
            clCompany.visible()
            tvCompany.text = company
        }

        if (phone.isNullOrEmpty().not()) {
            clPhone.visible()
            tvPhone.text = phone
        }
    }


    /**
     * Setup date and time from time with to time.
     */
    private fun setupReservationDateTime() {
        var dateTimeCombined: String? = null
        // Without both ends of the range the date line keeps its layout default.
        val timeFrom = addReservationsRequest?.timefrom ?: return
        val timeTo = addReservationsRequest?.timeto ?: return

        // A booking on one calendar day shows the date once; a booking spanning days shows the
        // full date and time at both ends.
        if (DateUtils.isEqualsTwoDatesWithoutTimes(timeFrom, timeTo)) {
            var isApplied = false

            // Slot text is used only when the amenity is slotwise and the intent carries both a
            // slot id and a slot time; the result is the date in "MMMM dd, yyyy" form followed by
            // " for slot " and the raw slot time.
            if (availableReservationsItem?.bookingType == "slotwise") {
                if (intent.hasExtra("RESERVATION_SLOT_TIME")) {
                    val slotId = intent.getStringExtra("RESERVATION_SLOT_ID")
                    val slotTime = intent.getStringExtra("RESERVATION_SLOT_TIME")
                    if (slotId.isNullOrEmpty().not() && slotTime.isNullOrEmpty().not()) {
                        availableReservationsItem?.slotId = intent.getStringExtra("RESERVATION_SLOT_ID")

                        isApplied = true

                        val header = TimeUtil.convertFormatToFormatWithTimezone("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMMM dd, yyyy 'for slot '", timeFrom)

                        dateTimeCombined = header + slotTime
                    } else {
                        isApplied = false
                    }
                }
            }

            // Fallback for a same-day booking without usable slot data: the date and start time,
            // then " to " and the end time in "hh:mm a" form.
            if (isApplied.not()) {
                val header = TimeUtil.convertFormatToFormatWithTimezone("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMMM dd, yyyy 'from' hh:mm a", timeFrom)
                val dateTime: String = " to ${TimeUtil.convertFormatToFormatWithTimezone("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm a", timeTo)}"

                dateTimeCombined = header + dateTime
            }

        } else {
            // Spanning days, both ends use "MMMM dd, yyyy hh:mm a", giving text shaped as "from
            // <start> to <end>".
            val header = "from ${TimeUtil.convertFormatToFormatWithTimezone("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMMM dd, yyyy hh:mm a", timeFrom)} "
            val dateTime: String = "to ${TimeUtil.convertFormatToFormatWithTimezone("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMMM dd, yyyy hh:mm a", timeTo)}"

            dateTimeCombined = header + dateTime
        }

        if (dateTimeCombined.isNullOrEmpty().not()) {
            tvDate.text = dateTimeCombined
        }
    }


    /**
     * Set selected layout information to UI.
     */
    private fun setLayoutInformation() {
        // The layout row appears only when the item has layouts, one of them has the request's
        // layout id, and that layout has both a name and a capacity; in every other case the row
        // is left as it is.
        val layouts = availableReservationsItem?.layouts ?: return
        val layoutId = addReservationsRequest?.idLayout

        val matchedLayout: LayoutResponse = layouts.firstOrNull { x -> x.id == layoutId } ?: return
        val name = matchedLayout.name ?: return
        val capacity = matchedLayout.capacity ?: return

        // For example a layout named Banquet with capacity 40 shows "Banquet (40 people max)".
        val layoutInfo = "$name ($capacity people max)"
        tvLayout.text = layoutInfo
        tvLayout.visible()
    }


    /**
     * Set amenity pricing to UI.
     */
    private fun setAmenityPricing() {
        // Cleared first so that running this again does not duplicate rows.
        amenitiesPriceList.clear()

        rvPrice.layoutManager = WrapContentLinearLayoutManager(this)
        amenityPriceAdapter = AmenityPriceAdapter(amenitiesPriceList)
        rvPrice.adapter = amenityPriceAdapter

        // The base row is added even when there are no add-ons, so the list always has at least
        // one row.
        addBasePrice()

        val addonAmenities = addReservationsRequest?.addonAmenities ?: return
        if (addonAmenities.isNullOrEmpty()) return

        // Each requested add-on is matched by id against the amenity's available add-ons;
        // unmatched ones are skipped without a row.
        addonAmenities.forEach { reservationAddonObj ->
            val availableAddonAmenity = availableReservationsItem?.addonAmenityAvailable?.firstOrNull { x ->
                x.addonAmenityId?.id == reservationAddonObj.addonAmenityId
            } ?: return@forEach

            val amenityPrice = AmenityPrice()
            amenityPrice.amenityTitle = availableAddonAmenity.addonAmenityId?.addonAmenityTitle
            // Defaults to the unit flat price, which is what remains shown when the quantity is
            // null or zero.
            amenityPrice.amenityPrice = availableAddonAmenity.flatPrice ?: 0.0

            val quantity = reservationAddonObj.quantity
            // With a quantity the row price is quantity times flat price times the request's day
            // count: quantity 2 at 15.0 over 3 days gives 2 * 15.0 = 30.0, then 30.0 * 3 = 90.0.
            if (quantity != null && quantity != 0) {
                availableAddonAmenity.flatPrice?.let { flatPrice ->
                    val totalPrice = quantity * flatPrice
                    addReservationsRequest?.let { request ->
                        amenityPrice.amenityPrice = totalPrice * request.totalDays
                        amenityPrice.amenityQuantity = quantity
                    }
                }
            }

            amenitiesPriceList.add(amenityPrice)
        }
    }

    private fun addBasePrice() {
        val amenityPrice = AmenityPrice()
        // Base price comes from the launching intent's "totalPrice" extra, and shows 0.0 when the
        // extra is missing.
        amenityPrice.amenityPrice = intent.getDoubleExtra("totalPrice", 0.0)
        amenityPrice.amenityTitle = resources.getString(R.string.base_price)
        amenitiesPriceList.add(amenityPrice)
    }


    /**
     * Set amenity total price to UI
     */
    private fun setAmenityTotalPrice() {
        // Nothing here runs when the request has no total, so totalPrice and amountToPay stay 0.0.
        addReservationsRequest?.totalPrice?.let {
            totalPrice = it
            tvTotalPrice.visible()

            // User type "3" sees the full total with no ledger credit applied.
            if (getDataManager()?.userType == "3") {
                tvTotalPrice.text = "$" + MathUtil.roundAndShowDouble(totalPrice, 2)
            } else {
                amountToPay = totalPrice
                if (availableReservationsItem?.isReservationPaymentOn == true) {
                    // When payments are on, the total text is set by applyLedger, which may have
                    // to wait for the ledger fetch first.
                    applyLedger()
                } else {
                    tvTotalPrice.text = "$" + MathUtil.roundAndShowDouble(amountToPay, 2)
                }
            }

            checkBookingOptionEnable()
        }

        // The amount section is hidden only when there is no usable total and no add-ons; any
        // add-on keeps it visible even at zero total.
        if (totalPrice.isNaN() || totalPrice == 0.0) {
            if (addReservationsRequest?.addonAmenities.isNullOrEmpty()) {
                clBookingAmount.gone()
            } else {
                clBookingAmount.visible()
            }
        } else {
            clBookingAmount.visible()
        }
    }

    private fun applyLedger() {
        // Reads the fetched state kept in ReservationsAPIHelper; before it is set, this starts the
        // fetch and the fetch's observer calls back here.
        if (ReservationsAPIHelper.isLedgerBalanceFetched) {
            if (getDataManager()?.leadgerBalance.isNullOrEmpty().not()) {
                val leadgerBalance = getDataManager()?.leadgerBalance?.toDouble() ?: 0.0

                // Only a negative balance is treated as credit; a zero or positive balance leaves
                // amountToPay equal to totalPrice.
                if (leadgerBalance < 0) {
                    val displayablePrice: String

                    /*
                     * Current price + leadger (-) price:
                     * amount to pay - discount helps to determine waiting amount.
                     */
                    val finalPrice = totalPrice + leadgerBalance
                    // Credit larger than the total makes the booking free: a total of 50 with a
                    // balance of -80 gives 50 + (-80) = -30, so amountToPay is 0.0 and the credit
                    // row shows the 50 total. A balance of -20 instead gives amountToPay 30 and
                    // the row uses the balance.
                    if (finalPrice <= 0) {
                        amountToPay = 0.0
                        displayablePrice = "-$" + MathUtil.roundAndShowDouble(totalPrice, 2)
                    } else {
                        amountToPay = totalPrice + leadgerBalance
                        displayablePrice = "-$" + MathUtil.roundAndShowDouble(leadgerBalance, 2)
                    }

                    // Add leadger balance price
                    val amenityPrice = AmenityPrice()
                    amenityPrice.amenityTitle = resources.getString(R.string.credit_ledger_amount)
                    amenityPrice.amenityDisplayablePrice = displayablePrice

                    // Removes any earlier credit row so that repeated calls leave exactly one.
                    amenitiesPriceList.removeAll { it.amenityTitle == amenityPrice.amenityTitle && it.amenityDisplayablePrice != null }
                    amenitiesPriceList.add(amenityPrice)
                    amenityPriceAdapter?.notifyDataSetChanged()
                }

                // Runs for any non-empty balance, so the total text shows amountToPay even when no
                // credit was applied.
                tvTotalPrice.text = "$" + MathUtil.roundAndShowDouble(amountToPay, 2)
            }

        } else {
            getLedgerBalance()
        }
    }


    /**
     * Get ledger balance from API.
     */
    private fun getLedgerBalance() {
        if (ReservationsAPIHelper.isLedgerBalanceFetched.not()) {
            isLedgerFetchedIfRequired = false
            showProgress()
            // A new observer is attached on every call that reaches this point; each response
            // hides the progress and, on success, reapplies the ledger under the same conditions
            // setAmenityTotalPrice uses.
            reservationConfirmViewModel
                ?.observeOnLedgerBalance()
                ?.observe(this, object : Observer<GetLedgerBalanceResponse> {
                    override fun onChanged(response: GetLedgerBalanceResponse?) {
                        hideProgress()
                        if (response?.errorMessage.isNullOrEmpty()) {
                            isLedgerFetchedIfRequired = true
                            if (addReservationsRequest?.totalPrice != null && getDataManager()?.userType != "3" && availableReservationsItem?.isReservationPaymentOn == true) {
                                applyLedger()
                            }
                            checkBookingOptionEnable()

                        } else {
                            // On an error the flag stays false, so the reserve button remains
                            // disabled.
                            showSnackBarWithAction(response?.errorMessage)
                        }
                    }
                })
        }
    }


    /**
     * Check booking option after when user click on confirm button for reservation booking.
     */
    private fun checkBookingOption() {
        // User type "3" chooses between charging and not charging through a bottom sheet when
        // payments are on, with a sheet value of 1 meaning charge; every other user type goes
        // through checkForPaymentOption.
        when (getDataManager()?.userType) {
            "3" -> {
                // Check amenity is paid or unpaid, accordingly it will move to charge/collact, payment section
                if (availableReservationsItem?.isReservationPaymentOn == true) {
                    val bottomSheetFragment = BottomSheetFragment("STAFF_CREATE_CHARGE_RESERVATION")
                    bottomSheetFragment.show(supportFragmentManager, BottomSheetFragment::class.java.name)
                    bottomSheetFragment.setListener(object : BottomSheetFragment.FragmentListener {
                        override fun onSetValue(value: Int) {
                            bookAmenity(value == 1)
                        }
                    })

                } else {
                    bookAmenity(false)
                }
            }

            else -> checkForPaymentOption()
        }
    }


    /**
     * Check for payment method is required or not other than staff users so accordingly opt screen will show.
     */
    private fun checkForPaymentOption() {
        when {
            // Optional payment: if something is owed, the sheet offers paying now (value 1) or
            // booking with a charge added; with nothing owed it books with a charge directly.
            availableReservationsItem?.isReservationPaymentRequired == false && availableReservationsItem?.isReservationPaymentOn == true -> {
                if (amountToPay > 0) {
                    val bottomSheetFragment = BottomSheetFragment("RESIDENT_RESERVATION_CONFIRM")
                    bottomSheetFragment.show(supportFragmentManager, "TAG")
                    bottomSheetFragment.setListener(object : BottomSheetFragment.FragmentListener {
                        override fun onSetValue(value: Int) {
                            when (value == 1) {
                                true -> doReservationPayment()
                                false -> bookAmenity(true)
                            }
                        }
                    })
                } else {
                    bookAmenity(true)
                }
            }

            // Required payment: anything owed goes to the payment screen, otherwise the booking is
            // made with the charge flag set.
            availableReservationsItem?.isReservationPaymentRequired == true && availableReservationsItem?.isReservationPaymentOn == true -> {
                when {
                    amountToPay > 0 -> doReservationPayment()
                    else -> bookAmenity(true)
                }
            }

            else -> {
                // Payments off, or the item could not be resolved: book without a charge.
                bookAmenity(false)
            }
        }
    }


    /**
     * Open specify amount activity to process reservation payment
     */
    private fun doReservationPayment() {
        val gson = Gson()
        val specifyAmountIntent = Intent(this, SpecifyAmountActivity::class.java)
        specifyAmountIntent.putExtra("STAFF_NOTES", addReservationsRequest?.reservationNote)
        specifyAmountIntent.putExtra("TIME_FROM_SERVER", addReservationsRequest?.timefrom)
        specifyAmountIntent.putExtra("TIME_TO_SERVER", addReservationsRequest?.timeto)
        specifyAmountIntent.putExtra("USERID", getDataManager()?.userId)
        specifyAmountIntent.putExtra("UNIT_NUMBER", getDataManager()?.unitNumber)
        specifyAmountIntent.putExtra("UNITS_ID", getDataManager()?.unitsId)
        // The whole amenity item travels as JSON, including any slot id replaced in onCreate.
        specifyAmountIntent.putExtra("AVAILABLE_RESERVATION_OBJECT", gson.toJson(availableReservationsItem))
        // Both the full total and the amount after ledger credit are passed, so the payment screen
        // receives both figures.
        specifyAmountIntent.putExtra("total_amount", totalPrice)
        specifyAmountIntent.putExtra("paid_amount", amountToPay)
        specifyAmountIntent.putExtra("PAY_FROM", "reservation")
        specifyAmountIntent.putExtra("RESERVATION_SLOT_ID", intent.getStringExtra("RESERVATION_SLOT_ID"))
        specifyAmountIntent.putExtra("RESERVATION_SLOT_TIME", intent.getStringExtra("RESERVATION_SLOT_TIME"))

        // The result comes back through onActivityResult under code 1024.
        startActivityForResult(specifyAmountIntent, 1024)
    }


    /**
     * Finalizing amenity booking.
     */
    private fun bookAmenity(isCharged: Boolean) {
        // The charge flag and the total are written into the shared request right before it is
        // sent.
        addReservationsRequest?.addChargeRequired = isCharged
        addReservationsRequest?.totalPrice = totalPrice

        if (isResident()) {
            // The note field is only visible to residents, so only their note is copied in,
            // trimmed; an empty field leaves any existing note untouched.
            if (etNoteToStaff.text.isNullOrEmpty().not()) {
                addReservationsRequest?.reservationNote = etNoteToStaff.text?.toString()?.trim()
            }
        }

        // A new observer is attached on each tap; each response hides the progress first.
        showProgress(false)
        reservationConfirmViewModel?.observeOnAddReservationResponse(addReservationsRequest)?.observe(this, object : Observer<AddReservationsResponse> {
            override fun onChanged(response: AddReservationsResponse?) {
                hideProgress()
                if (response?.errorMessage.isNullOrEmpty()) {
                    val reservationId = response?.data?.id
                    // A successful response without a reservation id hides the progress but shows
                    // no dialog, leaving the user on this screen.
                    if (reservationId == null) {
                        return
                    }
                    actionAlertDialog?.show(object : ActionAlertDialog.OnActionClickListener {
                        override fun onActionClick() {
                            // Flags the feature list for refresh before leaving, since a new
                            // reservation now exists.
                            getDataManager()?.setFeatureListUpdateNeeded(true)
                            redirectToBookingDetails(reservationId)
                        }

                        override fun onCancelClick() {
                            redirectToAmenityListing()
                        }
                    })

                } else {
                    displayErrorSnackBar(response?.errorMessage)
                }
            }
        })
    }

    /**
     * Redirect to booking details.
     * @param serviceId id of the created reservation
     */
    private fun redirectToBookingDetails(serviceId: String) {
        val bundle = Bundle()
        bundle.putString("service_id", serviceId)
        bundle.putBoolean("is_create", true)

        val intent = Intent(this, ReservationsDetailsActivity::class.java)
        intent.putExtras(bundle)
        // Uses code 1024 so that an OK result from the details screen also closes this screen
        // through onActivityResult.
        startActivityForResult(intent, 1024)
        AppRater.checkForShowRateDialog(this)
    }


    /**
     * Close current activity and forward to amenity listing page.
     */
    private fun redirectToAmenityListing() {
        val intent = Intent()
        // The closed flag tells the caller that the booking flow has ended, so it can close too.
        intent.putExtra("RESERVATION_BOOKING_SCREEN_CLOSED", true)
        setResult(Activity.RESULT_OK, intent)
        this.finish()
    }
}
