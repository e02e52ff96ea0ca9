package com.garlero.riseliving.ui.resident.reservations.makeAmenity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.models.resident.reservations.AddReservationsRequest
import com.garlero.riseliving.models.resident.reservations.LayoutResponse
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.reservations.desieredLayout.CustomLayoutAdapter
import com.garlero.riseliving.ui.staff.reservations.reservationsDetails.ReservationsAPIHelper
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_make_amenity.*

import org.jetbrains.anko.alert

/**
 * Last step of an amenity booking, opened by the booking screens (AmenityBookingBaseActivity)
 * once the period is picked and priced. Kept in this file because MakeAmenityActivity.kt holds
 * only the booking mode keys.
 *
 * Shows the amenity, the period and the price, lets the user pick one of the amenity's layouts
 * (CustomLayoutAdapter) and leave a note, then sends the shared reservation request
 * (ReservationsAPIHelper.addReservations). A made booking ends with RESULT_OK, which closes the
 * booking screens behind it.
 */
class MakeAmenityActivity : BaseActivity() {

    /**
     * Answers of the custom booking questions tell the screen that a required answer changed.
     */
    interface DataChangeListener {
        fun onDataChanged()
    }

    @Inject
    lateinit var addReservationsRequest: AddReservationsRequest

    private var availableReservationsItem: AvailableReservationsItem? = null
    private val layouts = ArrayList<LayoutResponse>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_make_amenity)

        addReservationsRequest = ReservationsAPIHelper.reservationRequest
        ReservationsAPIHelper.setDBHelper(dbHelper)
        availableReservationsItem = dbHelper.getObjectById(addReservationsRequest.amenityId, AvailableReservationsItem())
            ?.let { mRealm.copyFromRealm(it) }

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

    override fun initUi() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        tvAmenityName.text = availableReservationsItem?.name
        tvBookingTime.text = getBookingTimeText()
        tvBookingPrice.text = "$" + MathUtil.roundAndShowDouble(intent.getDoubleExtra("totalPrice", 0.0), 2)

        // Only layouts not deleted can be picked; the first is picked unless the user taps another.
        addReservationsRequest.idLayout = null
        availableReservationsItem?.layouts?.filter { it.isDeleted != true }?.let { layouts.addAll(it) }
        if (layouts.isEmpty()) {
            clLayouts.gone()
        } else {
            clLayouts.visible()
            layouts.forEach { it.isSelected = false }
            layouts[0].isSelected = true
            addReservationsRequest.idLayout = layouts[0].id
            rvDesiredLayout.layoutManager = LinearLayoutManager(this)
            rvDesiredLayout.adapter = CustomLayoutAdapter(layouts, this)
        }

        btnReserve.setOnClickListener { makeReservation() }
    }

    /**
     * Called by CustomLayoutAdapter when a layout is tapped: that layout becomes the booked one.
     */
    fun selectAndReloadDesiredLayout(position: Int) {
        if (position !in layouts.indices) return
        layouts.forEach { it.isSelected = false }
        addReservationsRequest.idLayout = layouts[position].id
    }

    /**
     * Called by CustomLayoutAdapter when a layout's picture icon is tapped.
     */
    fun showDesiredLayoutImage(url: String) {
        ViewUtil.showBigPhotoListFragment(listOf(url), 0, supportFragmentManager)
    }

    private fun getBookingTimeText(): String {
        intent.getStringExtra("RESERVATION_SLOT_TIME")?.takeIf { it.isNotEmpty() }?.let {
            return TimeUtil.getDateByFormat("MMM d, yyyy", addReservationsRequest.timefrom, this) + "\n" + it
        }
        intent.getStringExtra("TOTAL_TIME")?.takeIf { it.isNotEmpty() }?.let { return it }
        val from = addReservationsRequest.timefrom ?: return ""
        val to = addReservationsRequest.timeto ?: return ""
        return TimeUtil.getDateByFormat("MMM d, yyyy", from, this) + " - " + TimeUtil.getDateByFormat("MMM d, yyyy", to, this)
    }

    private fun makeReservation() {
        if (!checkConnection()) return
        val note = etNote.text?.toString()?.trim()
        showProgress(false)
        ReservationsAPIHelper.addReservations(
            addReservationsRequest.totalPrice,
            if (note.isNullOrEmpty()) null else note,
            addReservationsRequest.timefrom,
            addReservationsRequest.timeto,
            intent.getStringExtra("resident_id"),
            intent.getStringExtra("unit_number_extra") ?: dataManager.unitNumber,
            intent.getStringExtra("unit_id_extra") ?: dataManager.unitsId,
            isResident() && availableReservationsItem?.isReservationPaymentOn == true,
            availableReservationsItem,
            object : ReservationsAPIHelper.AddReservationsListener {
                override fun onProcessSuccess(message: String?, reservationId: String?, chargeId: String?, amountToPay: Double) {
                    hideProgress()
                    alert(message ?: getString(R.string.booking_successful_text), getString(R.string.common_alert)) {
                        isCancelable = false
                        positiveButton(R.string.common_ok) {
                            it.dismiss()
                            val result = Intent()
                            result.putExtra("RESERVATION_BOOKING_SCREEN_CLOSED", false)
                            setResult(Activity.RESULT_OK, result)
                            finish()
                        }
                    }.show()
                }

                override fun onProcessFail(message: String?, apiErrorData: String?) {
                    hideProgress()
                    if (message.isNullOrEmpty()) {
                        handleError()
                    } else {
                        showDialogAlert(message, getString(R.string.common_alert))
                    }
                }
            }
        )
    }
}
