/*
 * Shows the details of one full-day amenity, loaded from the local database by the "service_id"
 * extra, and lets the user start a booking. onCreate loads the item, calls initUi to hide the
 * check-in and check-out rows and wire the listeners, then fills the price, time, description and
 * image views from the item's fields. Book Now may first show a text or PDF disclaimer dialog. It
 * then goes to unit selection for user type "3", or to the booking screen for everyone else. Both
 * screens get the shared Bundle b and use request code 1024, and an OK result from either is
 * passed back to this screen's caller before it finishes.
 */
package com.garlero.riseliving.ui.staff.reservations.fullDayBooking

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle

import androidx.lifecycle.ViewModelProvider

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.reservation.newBookingDaily.view.FullDayAmenityBookingActivity
import com.garlero.riseliving.ui.resident.reservations.confirm.viewModel.ReservationConfirmViewModel
import com.garlero.riseliving.ui.staff.reservations.reservationsDetails.ReservationsAPIHelper
import com.garlero.riseliving.ui.staff.reservations.selectUnitResidentReservations.SelectUnitReservationsActivity
import com.garlero.riseliving.ui.staff.reservations.pdfView.PdfViewActivity
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil

import kotlinx.android.synthetic.main.activity_full_day_booking_details.*

import org.jetbrains.anko.alert

import timber.log.Timber

class FullDayBookingDetailsActivity : BaseActivity(){

    /**
     * Set once in onCreate and read again in onResume and getLedgerBalance; when it is null the
     * whole fill-in block is skipped and the views keep their layout and initUi state.
     */
    private var availableReservationsItem: AvailableReservationsItem? = null
    /**
     * Extras for the next screen, rebuilt in initUi and sent unchanged by both booking paths.
     */
    private var b = Bundle()
    private var reservationConfirmViewModel: ReservationConfirmViewModel? = null
    /**
     * An empty value means there is no PDF disclaimer; btnBookNow checks it with isNotEmpty.
     */
    var disclaimerPdfPath: String = ""
    /**
     * A non-empty text disclaimer wins over a PDF path when Book Now is pressed.
     */
    var disclaimer: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_day_booking_details)
        availableReservationsItem = dbHelper.getObjectById(
            intent.getStringExtra("service_id"),
            AvailableReservationsItem()
        )

        reservationConfirmViewModel = ViewModelProvider(this).get(ReservationConfirmViewModel::class.java)
        // Must run before the item is applied, because initUi hides llCheckIn and llCheckOut and
        // the non-full-day branch below shows them again.
        initUi()
        availableReservationsItem?.let {
            progressBarAvatar?.gone()
            val amenityType = it.amenityType


            // Type 3 hides the booking button and all time and description views; onResume hides
            // btnBookNow again for this type after checkPaymentInReservation.
            when (amenityType) {
                3 -> {
                    btnBookNow.gone()
                    llCheckOut.gone()
                    llCheckIn.gone()
                    tvTitle.gone()
                    divider.gone()
                    tvDescription.gone()
                }
                else -> {
                    // Both false and null take the else branch, so only an explicit true skips the
                    // check-in and check-out rows.
                    if (it.isFulldayBooking == true){
                        tvTitle.text = getString(R.string.this_amenity_available_without_check_in_check_out_time)
                    }else{
                        tvTitle.text = getString(R.string.this_amenity_available_with_below)
                        llCheckIn.visible()
                        llCheckOut.visible()
                        val checkInTime = it.checkinTime
                        if (checkInTime != null) {
                            tvCheckIn.text = TimeUtil.getTimeFromServerTime(checkInTime,applicationContext)
                        }
                        val checkOutTime = it.checkoutTime
                        if (checkOutTime != null) {
                            tvCheckOut.text = TimeUtil.getTimeFromServerTime(checkOutTime,applicationContext)
                        }
                    }
                }
            }

            // The fee row appears only for a positive fee, for example 12.5 becomes "$" plus
            // roundAndShowDouble(12.5, 2); zero or a negative fee leaves the row as it is.
            it.additionalFlatPrice?.let { additionalFlatPrice ->
                if (additionalFlatPrice > 0) {
                    tvPrice.text = "$" + MathUtil.roundAndShowDouble(additionalFlatPrice, 2)
                    llAdditionalPrice.visible()
                }
            }
            val costPerDay = it.costPerDay
            // The per-day row is shown whenever a cost exists, but a cost of exactly 0.0 shows the
            // not-applicable text instead of a price.
            costPerDay?.let {
                llPerDayRate.visible()
                if (costPerDay.toDouble() != 0.0) {
                    tvPerDayRate.text = "$" + MathUtil.roundAndShowDouble(costPerDay.toDouble(), 2)
                }else {
                    tvPerDayRate.text = getString(R.string.not_applicable)
                }
            }
            it.description?.let { description ->
                tvDescription?.displayExpandableText(description)
                tvDescription.visible()
            }
            it.disclaimerPdfPath?.let { path ->
                disclaimerPdfPath = path
            }
            it.disclaimer?.let { text ->
                disclaimer = text
            }
            // The image is requested at a 500dp by 500dp pixel size, and progressBarAvatar is
            // handed to the loader along with it.
            it.amenityImg?.let { url ->
                ViewUtil.loadAndResizeImage(
                    url, ivImage,
                    applicationContext,
                    resources.getDimensionPixelSize(R.dimen.dimen_500dp),
                    resources.getDimensionPixelSize(R.dimen.dimen_500dp),
                    progressBarAvatar
                )
            }
            title = it.name
        }

    }

    /**
     * With no PDF path the dialog has a single positive button that books; with a path it offers
     * read_disclaimer and continue_with_booking.
     */
    private fun showDialogAlertDisclaimer(alertText: String, title: String, disclaimerPdfPath: String? = null) {
        val positiveButtonText = if (disclaimerPdfPath != null) R.string.read_disclaimer else R.string.common_continue
        val cancelButtonText = if (disclaimerPdfPath != null) R.string.continue_with_booking else R.string.common_cancel

        alert(alertText, title) {
            positiveButton(positiveButtonText) {
                it.dismiss()
                // The PDF opens only when the dialog text is exactly the
                // pdf_amenity_has_disclaimer string and a path was given; any other positive tap
                // goes on to booking.
                if (alertText == getString(R.string.pdf_amenity_has_disclaimer) && disclaimerPdfPath != null) {
                    val bundle = Bundle()
                    bundle.putString("pdf_url", disclaimerPdfPath)
                    BaseUtil.startActivityWhithoutHistory(
                        applicationContext,
                        PdfViewActivity::class.java,
                        bundle
                    )
                } else {
                    callOnBookNow()
                }
            }
            if (disclaimerPdfPath != null) {
                negativeButton(cancelButtonText) {
                    it.dismiss()
                    // cancelButtonText is a resource id, so this compares ids; because this block
                    // needs a non-null path, the id is always continue_with_booking here and
                    // booking always follows.
                    if (cancelButtonText.equals(R.string.continue_with_booking)) {
                        callOnBookNow()
                    }
                }
            }
        }.show()
    }

    /**
     * The toolbar's up arrow acts the same as the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun initUi() {
        try {
            progressBar.invisible()
        }catch (e:Exception){}

        setSupportActionBar(toolbar)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
        }

        ivImage.setOnClickListener {
            // Tapping before the image loads, or with a non-bitmap drawable, does nothing.
            val drawable = ivImage.drawable as? BitmapDrawable ?: return@setOnClickListener
            val bitmap = drawable.bitmap ?: return@setOnClickListener
            ViewUtil.showBigPhotoFragment(bitmap,"",supportFragmentManager)
        }

        // service_type 4 and the incoming service_id are forwarded to whichever booking screen
        // opens next.
        b = Bundle()
        b.putInt("service_type", 4)
        b.putString("service_id", intent.getStringExtra("service_id"))

        btnBookNow.setOnClickListener {
            // The checks run in order: text disclaimer, then PDF disclaimer, then direct booking.
            if (disclaimer.isNotEmpty()) {
                showDialogAlertDisclaimer(disclaimer, getString(R.string.disclaimer))
            } else if (disclaimerPdfPath.isNotEmpty()) {
                val string = getString(R.string.pdf_amenity_has_disclaimer)
                showDialogAlertDisclaimer(string, getString(R.string.disclaimer), disclaimerPdfPath)
            } else {
                callOnBookNow()
            }
        }

        llCheckIn.gone()
        llCheckOut.gone()
        tvAdditionalFlatPrice.text = Utils.getStringLabelWithColon(this, R.string.additional_flat_fee)
    }

    internal fun callOnBookNow() {
        // userType is compared as the string "3"; those users pick a unit first, and that screen's
        // OK result also comes back through request 1024.
        if (dataManager.userType == 3.toString()) {
            BaseUtil.startActivityForResult(
                this, SelectUnitReservationsActivity::class.java,
                b, 1024
            )
        } else {
            // getLedgerBalance only subscribes to the balance, so the booking screen opens at once
            // without waiting for it.
            getLedgerBalance()
            openNewBookingFullDailyActivity()
        }
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.staffFullDayBookingDetails)
        checkPaymentInReservation(btnBookNow,availableReservationsItem)
        if (availableReservationsItem?.amenityType == 3) {
            btnBookNow.gone()
        }

    }

    private fun getLedgerBalance() {
        // Needs all three: a resident user, a "pay" feature row in the database, and payment
        // turned on for this item.
        if (dataManager.isResident && dbHelper.getFeatureBySlugFromDB("pay") != null && availableReservationsItem?.isReservationPaymentOn == true) {
            // The shared fetched flag is reset before observing; the observer itself only logs the
            // balance.
            ReservationsAPIHelper.isLedgerBalanceFetched = false
            reservationConfirmViewModel?.observeOnLedgerBalance()?.observe(
                this,
                { ledgerBalanceResponse ->
                    Timber.d("observeOnLedgerBalance, ledgerBalanceResponse: ${ledgerBalanceResponse?.data?.ledgerBalance}")
                }
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both launched screens use 1024; an OK result copies RESERVATION_BOOKING_SCREEN_CLOSED
        // from the returned data, defaulting to false, and closes this screen too.
        if (requestCode == 1024 && resultCode == Activity.RESULT_OK) {
            val returnIntent = Intent()
            returnIntent.putExtra(
                "RESERVATION_BOOKING_SCREEN_CLOSED",
                data?.getBooleanExtra("RESERVATION_BOOKING_SCREEN_CLOSED", false)
            )
            setResult(Activity.RESULT_OK, returnIntent)
            finish()
        }
    }

    private fun openNewBookingFullDailyActivity() {
        val intent = Intent(this, FullDayAmenityBookingActivity::class.java)
        // The extras are copied from b, so changes made to b after this call do not reach the
        // booking screen.
        intent.putExtras(b)
        startActivityForResult(intent, 1024)
    }
}
