/*
 * Shows one non-calendar amenity sub-item and lets the user book it. onCreate loads the sub-item
 * and its parent amenity from the local database using the ids in the intent, fills the time,
 * status, description and image views, and may raise disclaimer dialogs. initUi then sets up the
 * toolbar and the Book Now handler. Residents book directly through ReservationsAPIHelper, while
 * other users are sent to SelectUnitActivity with the same ids. showDialogAlert serves the
 * disclaimer, booking-success and failure messages, and chooses its positive action by comparing
 * its texts to string resources.
 */
package com.garlero.riseliving.ui.staff.reservations.detailsNonCalendarAmenity

import android.app.Activity
import android.os.Bundle

import androidx.core.content.ContextCompat

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.models.resident.reservations.AmenityNonCalendarItem
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.staff.common.selectUnit.views.SelectUnitActivity
import com.garlero.riseliving.ui.staff.reservations.pdfView.PdfViewActivity
import com.garlero.riseliving.ui.staff.reservations.reservationsDetails.ReservationsAPIHelper
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil

import android.graphics.drawable.BitmapDrawable

import kotlinx.android.synthetic.main.activity_non_calendar_amenity.*
import org.jetbrains.anko.alert

class DetailsNonCalendarAmenityActivity : BaseActivity() {

    /**
     * Set once in onCreate from the intent ids; its reads in this class go through safe calls.
     */
    var amenityNonCalendarItem: AmenityNonCalendarItem? = null
    /**
     * Parent amenity record, which supplies the disclaimer text, the disclaimer PDF path and the
     * data for the payment check.
     */
    var availableReservationsItem: AvailableReservationsItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_non_calendar_amenity)

        amenityNonCalendarItem = dbHelper.getObjectById(intent.getStringExtra("amenity_non_calendar_sub_item_id"), AmenityNonCalendarItem())
        availableReservationsItem = dbHelper.getObjectById(intent.getStringExtra("amenity_id"), AvailableReservationsItem())

        // For "hours" the stored value is divided by 60 before formatting, so 120 shows as 2
        // hours. "minutes" is passed through unchanged, and any other type leaves tvTime as the
        // layout set it.
        when (amenityNonCalendarItem?.maxTimeReservationType) {
            "hours" -> {
                amenityNonCalendarItem?.maxTimeReservation?.let {
                    tvTime.text =
                        BaseUtil.getTimeInHours(this, (it / 60))
                }
            }
            "minutes" -> amenityNonCalendarItem?.maxTimeReservation?.let {
                tvTime.text =
                    BaseUtil.getTimeInMinutes(this, it)
            }
        }
        tvTimeLabel.text = Utils.getStringLabelWithColon(this, R.string.maximum_time_allowed)
        toolbar.title = amenityNonCalendarItem?.name
        // Only an available item keeps the Book Now button, which checkPaymentInReservation then
        // handles. A booked item gets red status text and loses the button.
        if (amenityNonCalendarItem?.isAvailable == true) {
            tvStatus.setTextColor(ContextCompat.getColor(applicationContext, R.color.green))
            tvStatus.text = resources.getString(R.string.available)
            checkPaymentInReservation(btnBookNow,availableReservationsItem)
        } else {
            tvStatus.setTextColor(ContextCompat.getColor(applicationContext, R.color.residentTomatoTwo))
            tvStatus.text = resources.getString(R.string.booked)
            btnBookNow.gone()
        }

        // The PDF dialog's text also acts as the key that showDialogAlert checks before opening
        // the PDF viewer, so the two must stay the same string resource.
        if(!availableReservationsItem?.disclaimerPdfPath.isNullOrEmpty()){
          showDialogAlert(getString(R.string.pdf_amenity_has_disclaimer), getString(R.string.disclaimer), getString(R.string.read_disclaimer))
        }

        // This check is separate from the PDF check, so an amenity with both kinds of disclaimer
        // raises two dialogs. The call uses the two-argument overload, not the method defined
        // below.
        if(!availableReservationsItem?.disclaimer.isNullOrEmpty()){
            availableReservationsItem?.disclaimer?.let {
                showDialogAlert(it, getString(R.string.disclaimer))
            }
        }

        // The view is hidden first and shown only when a description exists; the description is
        // rendered as HTML.
        tvDescription.gone()
        if (!amenityNonCalendarItem?.description.isNullOrEmpty()) {
            tvDescription.visible()
            ViewUtil.loadHtmlData(tvDescription,amenityNonCalendarItem?.description)
        }

        if (!amenityNonCalendarItem?.image.isNullOrEmpty()) {
            amenityNonCalendarItem?.image?.let {
                ViewUtil.loadImage(
                    it,
                    ivImage,
                    applicationContext,
                    true,
                    null
                )
            }
            // Tapping the image opens the full-size photo fragment with the bitmap that is
            // currently displayed.
            ivImage.setOnClickListener {
                // Only a BitmapDrawable can be shown; before the image has loaded, or with
                // another drawable type, the tap is ignored.
                val bitmap = (ivImage.drawable as? BitmapDrawable)?.bitmap ?: return@setOnClickListener
                ViewUtil.showBigPhotoFragment(
                    bitmap,
                    "",
                    supportFragmentManager
                )
            }
        } else {
            // With no image, the app bar starts collapsed so that no empty header shows.
            appBar.setExpanded(false)
        }

        initUi()
    }

    /**
     * Runs on every resume, so each return to this screen logs another screen view under the
     * resident or staff name.
     */
    override fun onResume() {
        super.onResume()
        if(dataManager.isResident) {
            sendFirebaseAnalyticsScreenView(analyticsNames.residentAmenityItemDetails)
        }else {
            sendFirebaseAnalyticsScreenView(analyticsNames.staffAmenityItemDetails)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun initUi() {
        try {
            progressBar.invisible()
        } catch (e: Exception) {
        }
        // The toolbar is set as the action bar so that the up arrow reaches onSupportNavigateUp.
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        btnBookNow.setOnClickListener {
            // Residents book for their own unit straight away. Staff must first pick a unit in the
            // next screen.
            if (dataManager.isResident) {
                showProgress()
                ReservationsAPIHelper.bookItem(
                    intent.getStringExtra("amenity_id"),
                    intent.getStringExtra("amenity_non_calendar_sub_item_id"),
                    dataManager.userId,
                    dataManager.unitNumber,
                    dataManager.unitsId,
                    object : ReservationsAPIHelper.BookingListener {
                        // The success message is shown with an OK button, so tapping it sets
                        // RESULT_OK and leaves the screen. A null message only hides the progress
                        // indicator.
                        override fun onProcessSuccess(message: String?, reservationId: String?) {
                            hideProgress()
                            message?.let {
                                showDialogAlert(
                                    it, getString(R.string.common_alert),
                                    getString(R.string.common_ok)
                                )
                            }
                        }

                        // A failure message gets a dialog with an empty title; with no message,
                        // handleError is called instead.
                        override fun onProcessFail(message: String?) {
                            hideProgress()
                            message?.let {
                                showDialogAlert(
                                    it,
                                    ""
                                )
                            } ?: handleError()
                        }
                    })
            } else {
                // Inside apply, this is the Bundle, so both ids and service_type 3 are carried
                // over to SelectUnitActivity.
                Bundle().apply {
                    putString("amenity_id", intent.getStringExtra("amenity_id"))
                    putString(
                        "amenity_non_calendar_sub_item_id",
                        intent.getStringExtra("amenity_non_calendar_sub_item_id")
                    )
                    putInt("service_type", 3)
                    BaseUtil.startActivityWhithoutHistory(
                        applicationContext,
                        SelectUnitActivity::class.java,
                        this
                    )
                }
            }
        }
    }

    // The positive button opens the disclaimer PDF, or closes the screen when it is an OK confirmation
    fun showDialogAlert(
        alertText: String,
        title: String,
        positiveButtonText: String
    ) {
        alert(alertText, title) {
            positiveButton(positiveButtonText) {
                it.dismiss()
                // The PDF check comes first, so the disclaimer dialog opens the PDF even though it
                // has a positive text of its own. An OK confirmation sets RESULT_OK and goes back,
                // and any other positive text only dismisses the dialog.
                if (alertText == getString(R.string.pdf_amenity_has_disclaimer)) {
                    Bundle().apply {
                        putString(
                            "pdf_url",
                            availableReservationsItem?.disclaimerPdfPath
                        )
                        BaseUtil.startActivityWhithoutHistory(
                            applicationContext,
                            PdfViewActivity::class.java,
                            this
                        )
                    }
                } else if (positiveButtonText == getString(R.string.common_ok)) {
                    setResult(Activity.RESULT_OK)
                    onBackPressed()
                }
            }
            // OK confirmations get no Cancel button, while the disclaimer prompt can be declined.
            if (positiveButtonText != getString(R.string.common_ok)) {
                negativeButton(R.string.common_cancel) { }
            }
        }.show()
    }
}
