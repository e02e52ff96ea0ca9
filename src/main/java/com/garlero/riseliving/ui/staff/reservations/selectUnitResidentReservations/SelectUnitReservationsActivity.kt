/*
 * Extends the unit selection screen so that tapping Next packs the chosen unit and the incoming
 * amenity and work order extras into a bundle, then routes on to the next step. When reservation
 * payment is on, the flow always goes through the resident step. Otherwise a dialog asks whether
 * to pick a resident (Yes) or book straight away for the unit (No, via onClickNo). Every next
 * screen is started with request code 1024, and an OK result from it is passed up to this screen's
 * caller before this screen finishes.
 */
package com.garlero.riseliving.ui.staff.reservations.selectUnitResidentReservations

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.common.reservation.newBookingDaily.view.FullDayAmenityBookingActivity
import com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.view.SlotBasedAmenityBookingActivity
import com.garlero.riseliving.ui.common.reservation.newHourlyAmenity.view.HourlyAmenityBookingActivity
import com.garlero.riseliving.ui.resident.reservations.detailsReservationsAvailable.BookingTypePickerFragment
import com.garlero.riseliving.ui.staff.common.selectUnit.views.SelectUnitActivity
import com.garlero.riseliving.utils.BaseUtil

import org.jetbrains.anko.alert

/**
 * The suppressions cover the deprecated result API used below.
 */
@Suppress("DEPRECATION","UNCHECKED_CAST")
class SelectUnitReservationsActivity : SelectUnitActivity() {

    override fun redirectionOnNextButtonClick() {
        // Nothing is built until a unit is selected. Without one, only showAlertDialogSelectUnit
        // runs.
        if (searchResult.any { it.isSelected }) {
            val intent = Bundle()
            val selectedUnit = searchResult.firstOrNull { it.isSelected }
            intent.putString("unit_id_extra", selectedUnit?.id)
            val selectedUnitNumber = searchResult.firstOrNull { it.isSelected }
            intent.putString("unit_number_extra", selectedUnitNumber?.unitNumber)
            // A missing workorder_type or service_type becomes 0. Missing string extras become
            // null in the bundle.
            intent.putInt("workorder_type", getIntent().getIntExtra("workorder_type", 0))
            intent.putInt("service_type", getIntent().getIntExtra("service_type", 0))
            intent.putString("amenity_id", getIntent().getStringExtra("amenity_id"))
            intent.putString("amenity", getIntent().getStringExtra("amenity"))
            intent.putString("service_id", getIntent().getStringExtra("service_id"))
            hideKeyboard()
            // Only a true value skips the dialog. A null item or a null flag goes to the
            // resident-facing dialog.
            if (availableReservationsItem?.isReservationPaymentOn == true) {
                BaseUtil.startActivityForResult(
                    this,
                    SelectResidentReservationsActivity::class.java,
                    intent,
                    1024,
                )
            } else {
                // Anko's alert takes the message resource first and then the title resource.
                alert(
                    R.string.common_resident_facing,
                    R.string.common_alert,
                ) { positiveButton(R.string.common_yes) {
                    // The dialog is closed before the next screen starts so it is not left behind
                    // this screen.
                    it.dismiss()
                    BaseUtil.startActivityForResult(
                        this@SelectUnitReservationsActivity,
                        SelectResidentReservationsActivity::class.java,
                        intent,
                        1024,
                    )
                }
                    negativeButton(R.string.common_no) {
                        // Choosing No books without a resident, so the bundle the booking screen
                        // gets has no resident_id.
                        onClickNo(it, intent)
                    }
                }.show()
            }
        } else {
            showAlertDialogSelectUnit()
        }
    }

    /**
     * on click of No in the resident facing dialog: opens the booking screen directly
     *
     * */
    private fun onClickNo(dialog: DialogInterface, intent: Bundle) {
        dialog.dismiss()
        // This uses the same booking-type routing as the resident step. A null item or an unknown
        // type shows the hourly picker.
        when (availableReservationsItem?.bookingType) {
            "slotwise" -> BaseUtil.startActivityForResult(
                this@SelectUnitReservationsActivity,
                SlotBasedAmenityBookingActivity::class.java,
                intent,
                1024,
            )
            "daywise" -> BaseUtil.startActivityForResult(
                this@SelectUnitReservationsActivity,
                FullDayAmenityBookingActivity::class.java,
                intent,
                1024,
            )
            else -> {
                // Both picker choices open the hourly screen with the same bundle.
                // IS_FULL_DAY_HOURLY tells it whether the booking is for a single slot (false) or
                // a full day (true).
                val listPicker = BookingTypePickerFragment()
                listPicker.setListener(
                    object : BookingTypePickerFragment.Listener {
                        override fun onClickSingle() {
                            intent.putBoolean("IS_FULL_DAY_HOURLY", false)
                            BaseUtil.startActivityForResult(
                                this@SelectUnitReservationsActivity,
                                HourlyAmenityBookingActivity::class.java,
                                intent,
                                1024,
                            )
                        }

                        override fun onClickMulti() {
                            intent.putBoolean("IS_FULL_DAY_HOURLY", true)
                            BaseUtil.startActivityForResult(
                                this@SelectUnitReservationsActivity,
                                HourlyAmenityBookingActivity::class.java,
                                intent,
                                1024,
                            )
                        }
                    },
                )
                // Nothing starts until the user taps a choice in the picker. Closing it leaves
                // this screen as it is.
                listPicker.show(supportFragmentManager, "booking_type_picker")
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result can come from the resident step, which passes on the booking screen's result,
        // or from a booking screen opened by onClickNo. Either way an OK result is forwarded so
        // each screen in the chain closes.
        if (requestCode == 1024 && resultCode == Activity.RESULT_OK) {
            // With null data the value passed on is null, not false.
            val reservationBookingScreenClosed = data?.getBooleanExtra("RESERVATION_BOOKING_SCREEN_CLOSED", false)
            val intent = Intent()
            intent.putExtra("RESERVATION_BOOKING_SCREEN_CLOSED", reservationBookingScreenClosed)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

}
