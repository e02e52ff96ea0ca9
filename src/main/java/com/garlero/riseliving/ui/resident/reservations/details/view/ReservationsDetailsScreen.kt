/*
 * Loads one booking through ReservationDetailsViewModel by the "service_id" extra and renders it
 * through data binding, plus the status text, color and button visibility computed in showDetails.
 * Button taps open dialogs whose listener classes call back into this activity. The responses of
 * the four change calls reach onChangeDone through the observer fields, and onChangeDone either
 * shows the error or sets RESULT_OK and reloads. serviceData is the last booking loaded, and the
 * dialogs and the cancel branch read it at tap time.
 */
package com.garlero.riseliving.ui.resident.reservations.details.view

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityReservationsDetailsBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.resident.reservations.CancelBookingResponse
import com.garlero.riseliving.models.staff.details.ReservationsDetailsResponse
import com.garlero.riseliving.models.staff.reservations.CancelReservationsResponse
import com.garlero.riseliving.models.staff.reservations.ConfirmReservationResponse
import com.garlero.riseliving.models.staff.reservations.RejectReservationResponse
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.reservations.details.viewModel.ReservationDetailsViewModel
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.visible

import org.jetbrains.anko.alert

/**
 * Details of one booking (extra "service_id"; "is_create" when it was just made): the amenity, the
 * period, who booked it, the amount due, the note and the answers to the booking questions, and
 * what can be done with it. Staff confirm a booking that waits for approval (with the amounts,
 * ReservationsDetailsActivityShowDialogConfirmSubmitClickListener), reject it (with a reason,
 * RejectDialogClickListener) or cancel it; residents cancel their own upcoming booking, or withdraw
 * it while it waits for approval. Each change reloads the details and is handed back as RESULT_OK.
 * Kept in this file because ReservationsDetailsActivity.kt holds only the IS_CREATE key.
 */
class ReservationsDetailsActivity : BaseActivity() {

    lateinit var binding: ActivityReservationsDetailsBinding
    /**
     * Set in onCreate before anything reads it; the nullable type only adds safe calls.
     */
    var reservationsDetailsViewModel: ReservationDetailsViewModel? = null
    /**
     * Null until the first successful load. The button container stays hidden until then, so
     * nothing acts on a missing booking through the buttons.
     */
    var serviceData: ReservationsDetailsResponse.ServiceData? = null
    var isConfirmDialogShowed = false
    var isRejectDialogShowed = false

    /**
     * Each observer passes the response's error and message, or two nulls for a null response, to
     * onChangeDone; a null response therefore counts as a success.
     */
    val observeOnCancelBookingResponse = Observer<CancelReservationsResponse> { onChangeDone(it?.errorMessage, it?.message) }
    val removeBookingResponseObserver = Observer<CancelBookingResponse> { onChangeDone(it?.errorMessage, it?.message) }
    val observeOnConfirmReservationResponse = Observer<ConfirmReservationResponse> { onChangeDone(it?.errorMessage, it?.message) }
    val observeOnRejectReservationResponse = Observer<RejectReservationResponse> { onChangeDone(it?.errorMessage, it?.message) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReservationsDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // With this activity as owner, the view model outlives a configuration change instead of
        // being created again.
        reservationsDetailsViewModel = ViewModelProvider(this).get(ReservationDetailsViewModel::class.java)
        // A booking just made closes the booking screens behind it once this screen is left.
        if (intent.getBooleanExtra(IS_CREATE, false)) {
            setResult(Activity.RESULT_OK, Intent().putExtra("RESERVATION_BOOKING_SCREEN_CLOSED", false))
        }
        // initUi runs before getDetails, so the buttons are hidden and wired before the first
        // response can show them.
        initUi()
        getDetails()
    }

    override fun initUi() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Hidden until showDetails decides which buttons apply to the loaded booking.
        binding.btnContainer.gone()
        binding.btnConfirm.setOnClickListener { showDialogConfirm() }
        binding.btnReject.setOnClickListener { showDialogReject() }
        binding.btnCancelBooking.setOnClickListener {
            // A resident withdraws a booking that still waits for approval; a booked one is canceled.
            if (isResident() && serviceData?.isBooked == 1) {
                alert(getString(R.string.reservation_withdraw_question), getString(R.string.common_alert),
                    ReservationsDetailsActivityRemoveBookingDialog(this)).show()
            } else {
                alert(getString(R.string.reservation_cancel_question), getString(R.string.common_alert),
                    ReservationsDetailsActivityCancelBookingDialog(this)).show()
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /** The reservation changed (push): it loads again. */
    fun updateReservationDetails() {
        getDetails()
    }

    /** Loads the booking again and shows it. */
    fun getDetails() {
        showProgress()
        // Each call subscribes afresh, with this activity as lifecycle owner, to what the view
        // model returns for the same "service_id" extra.
        reservationsDetailsViewModel?.observeOnReservationDetailsResponse(intent.getStringExtra("service_id"))
            ?.observe(this) { response ->
                hideProgress()
                // A null response, or one without serviceData, shows its error (null when the
                // whole response is null) with a snackbar action. Any booking already on screen
                // stays.
                if (response?.serviceData == null) {
                    showSnackBarWithAction(response?.errorMessage)
                } else {
                    showDetails(response.serviceData!!)
                }
            }
    }

    private fun showDetails(data: ReservationsDetailsResponse.ServiceData) {
        serviceData = data
        binding.serviceData = data
        binding.executePendingBindings()
        // Status 4 shows cancelation_pending, while 2, 10, null and any other unlisted value show
        // booked.
        binding.tvStatus.text = getString(statusText(data.isBooked))
        // A status in OPEN_STATUSES is green; 3 (rejected), 5 (canceled), null and any other value
        // are red.
        binding.tvStatus.setTextColor(ContextCompat.getColor(this, if (data.isBooked in OPEN_STATUSES) R.color.green else R.color.red))

        binding.rvQuestions.layoutManager = LinearLayoutManager(this)
        // A fresh adapter is set on every load; a null question list is shown as empty.
        binding.rvQuestions.adapter = ReservationQuestionsAdapter(this, data.customBookingQuestions.orEmpty())

        // The end of the period decides whether the booking is upcoming; a null timeto counts as
        // past, so no cancel button.
        val isUpcoming = data.timeto?.let { TimeUtil.getTimeMsFromServerTime(it) > System.currentTimeMillis() } ?: false
        // Only staff can confirm or reject, and only while the booking waits for approval.
        val canDecide = !isResident() && data.isBooked == 1
        binding.btnConfirm.visibility = if (canDecide) View.VISIBLE else View.GONE
        binding.btnReject.visibility = if (canDecide) View.VISIBLE else View.GONE
        // Example: an upcoming booking in status 4 shows Cancel to staff but not to the resident.
        // A resident's upcoming booking in status 1 shows Cancel, which the tap handler turns into
        // a withdrawal.
        val canCancel = isUpcoming && data.isBooked in OPEN_STATUSES && !(isResident() && data.isBooked == 4)
        binding.btnCancelBooking.visibility = if (canCancel) View.VISIBLE else View.GONE
        // The container shows only when at least one of its buttons applies.
        if (canDecide || canCancel) binding.btnContainer.visible() else binding.btnContainer.gone()
    }

    private fun showDialogConfirm() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_confirm_reservation, null)
        val alertDialog = AlertDialog.Builder(this).setView(dialogView).create()
        // The due amount is prefilled rounded to two decimals; a null amount leaves the field
        // empty.
        val dueAmount = serviceData?.amountDue
        dueAmount?.let { dialogView.findViewById<EditText>(R.id.etAmount_due).setText(MathUtil.roundAndShowDouble(it, 2)) }
        dialogView.findViewById<Button>(R.id.btnCancel).setOnClickListener(ReservationsDetailsActivityShowDialogConfirmClickListener(alertDialog))
        dialogView.findViewById<Button>(R.id.btnSubmit).setOnClickListener(
            ReservationsDetailsActivityShowDialogConfirmSubmitClickListener(this, dialogView, alertDialog, isReservationPaymentOn(), dueAmount)
        )
        isConfirmDialogShowed = true
        alertDialog.show()
    }

    private fun showDialogReject() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_reject_reservation, null)
        val alertDialog = AlertDialog.Builder(this).setView(dialogView).create()
        dialogView.findViewById<Button>(R.id.btnCancel).setOnClickListener(ReservationsDetailsActivityShowDialogRejectClickListener(alertDialog))
        dialogView.findViewById<Button>(R.id.btnSubmit).setOnClickListener(
            RejectDialogClickListener(this, alertDialog, dialogView, isReservationPaymentOn())
        )
        isRejectDialogShowed = true
        alertDialog.show()
    }

    /**
     * True only when propertyReservationId exists and its flag is true; a null at either step
     * gives false.
     */
    private fun isReservationPaymentOn() = serviceData?.propertyReservationId?.isReservationPaymentOn == true

    /** The confirm dialog is complete when both amounts are numbers. */
    fun isValidForm(dialogView: View): Boolean =
        listOf(R.id.etAmount_due, R.id.etAmount_paid).all {
            dialogView.findViewById<EditText>(it).text.toString().toDoubleOrNull() != null
        }

    /** After a confirm, reject or cancel: the error, or the changed booking. */
    private fun onChangeDone(errorMessage: String?, message: String?) {
        hideProgress()
        // An error keeps the booking as shown and leaves the result untouched, but brings the
        // button container back so the user can act again.
        if (!errorMessage.isNullOrEmpty()) {
            displayErrorSnackBar(errorMessage)
            binding.btnContainer.visible()
            return
        }
        // The caller gets RESULT_OK with the flag false, whichever change succeeded.
        setResult(Activity.RESULT_OK, Intent().putExtra("RESERVATION_BOOKING_SCREEN_CLOSED", false))
        message?.let { showSnackBarMessage(it) }
        // The reload lets the status, color and buttons follow the new state of the booking.
        getDetails()
    }

    companion object {
        /** Pending, booked, cancellation pending and booked (10): a booking still standing. */
        private val OPEN_STATUSES = listOf(1, 2, 4, 10)

        /**
         * Returns a string resource id, not text; the caller resolves it with getString.
         */
        fun statusText(isBooked: Int?): Int = when (isBooked) {
            1 -> R.string.pending_approval
            3 -> R.string.rejected
            4 -> R.string.cancelation_pending
            5 -> R.string.common_canceled
            else -> R.string.booked
        }
    }
}
