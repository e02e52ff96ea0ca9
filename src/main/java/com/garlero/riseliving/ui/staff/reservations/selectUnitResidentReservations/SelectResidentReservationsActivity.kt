/*
 * Extends the resident selection screen so that tapping Next builds a bundle from the incoming
 * extras plus the chosen resident, then opens the booking screen that matches the amenity's
 * booking type. The click handler reads searchResult and availableReservationsItem, both inherited
 * from SelectResidentActivity. Every booking screen is started with request code 1024.
 * onActivityResult sends an OK result from that screen back to this screen's caller and finishes,
 * so a finished booking also closes this step.
 */
package com.garlero.riseliving.ui.staff.reservations.selectUnitResidentReservations

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.common.reservation.newBookingDaily.view.FullDayAmenityBookingActivity
import com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.view.SlotBasedAmenityBookingActivity
import com.garlero.riseliving.ui.common.reservation.newHourlyAmenity.view.HourlyAmenityBookingActivity
import com.garlero.riseliving.ui.resident.reservations.detailsReservationsAvailable.BookingTypePickerFragment
import com.garlero.riseliving.ui.staff.workorderAddNormal.selectResident.SelectResidentActivity
import com.garlero.riseliving.utils.BaseUtil

/**
 * Resident step of the staff reservation flow: forwards the extras passed in, plus the chosen
 * resident, to the booking screen that matches the amenity's booking type.
 */
class SelectResidentReservationsActivity : SelectResidentActivity() {

    override fun setOnNextButtonListener() {

        // The bundle is built fresh on each tap, so a flag set by an earlier picker choice does
        // not carry over to the next attempt.
        findViewById<TextView>(R.id.btnNext).setOnClickListener {
            val bundle = Bundle()
            // Copies every extra from the unit step, such as the amenity and work order values, so
            // the booking screen gets the same context plus the resident.
            intent.extras?.let { bundle.putAll(it) }
            bundle.putString("unit_id_extra", intent.getStringExtra("unit_id_extra"))
            bundle.putString("unit_number_extra", intent.getStringExtra("unit_number_extra"))
            // Only the first selected resident is used, even if several are selected.
            val selectedResidentId = searchResult.firstOrNull { it.isSelected }
            bundle.putString("resident_id", selectedResidentId?.id)
            bundle.putString("service_id", intent.getStringExtra("service_id"))

            // There are three outcomes. With no resident selected and no amenity item, the bundle
            // goes to showAlertDialogSelectResident. With a resident id, the booking screen opens.
            // Anything else, such as nothing selected while an amenity item exists, shows the
            // "must select resident" alert.
            val isAllResidentsNotSelected = !searchResult.any { it.isSelected }
            if (isAllResidentsNotSelected && availableReservationsItem == null) {
                showAlertDialogSelectResident(bundle)
            } else if (bundle.getString("resident_id") != null) {
                // A null item or booking type falls into the else branch, so it gets the hourly
                // picker rather than the slot or daily screen.
                when (availableReservationsItem?.bookingType) {
                    "slotwise" -> BaseUtil.startActivityForResult(
                        this@SelectResidentReservationsActivity,
                        SlotBasedAmenityBookingActivity::class.java,
                        bundle,
                        1024,
                    )
                    "daywise" -> BaseUtil.startActivityForResult(
                        this@SelectResidentReservationsActivity,
                        FullDayAmenityBookingActivity::class.java,
                        bundle,
                        1024,
                    )
                    else -> {
                        // The picker only asks whether the hourly booking covers one slot or a
                        // full day. Both choices open the same hourly screen and differ only in
                        // IS_FULL_DAY_HOURLY.
                        val listPicker = BookingTypePickerFragment()
                        listPicker.setListener(
                            object : BookingTypePickerFragment.Listener {
                                override fun onClickSingle() {
                                    bundle.putBoolean("IS_FULL_DAY_HOURLY", false)
                                    BaseUtil.startActivityForResult(
                                        this@SelectResidentReservationsActivity,
                                        HourlyAmenityBookingActivity::class.java,
                                        bundle,
                                        1024,
                                    )
                                }

                                override fun onClickMulti() {
                                    bundle.putBoolean("IS_FULL_DAY_HOURLY", true)
                                    BaseUtil.startActivityForResult(
                                        this@SelectResidentReservationsActivity,
                                        HourlyAmenityBookingActivity::class.java,
                                        bundle,
                                        1024,
                                    )
                                }
                            },
                        )
                        listPicker.show(supportFragmentManager, "booking_type_picker")
                    }
                }
            } else {
                // This is reached when an amenity item exists but no resident is selected, or when
                // the selected resident has a null id.
                showDialogAlert(
                    this@SelectResidentReservationsActivity.getString(R.string.you_must_select_resident),
                    resources.getString(R.string.common_alert),
                )
            }
        }
    }

    /**
     * onActivityResult is deprecated in the Activity API, and this keeps that warning out of the
     * build.
     */
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with any other request code, or a cancelled booking, leave this screen open so
        // the user can pick again.
        if (requestCode == 1024 && resultCode == Activity.RESULT_OK) {
            val reservationBookingScreenClosed =
                data?.getBooleanExtra("RESERVATION_BOOKING_SCREEN_CLOSED", false)
            val intent = Intent()
            intent.putExtra("RESERVATION_BOOKING_SCREEN_CLOSED", reservationBookingScreenClosed)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

}
