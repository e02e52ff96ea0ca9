/*
 * Subclasses supply what the user picked. handleReservationBooking writes those values into the
 * request object shared through ReservationsAPIHelper, then opens MakeAmenityActivity with this
 * screen's own extras plus the mode, price, time and slot. Because the request is shared, every
 * field written here overwrites what an earlier booking left there. onActivityResult passes a
 * successful outcome from the next screen up to this screen's caller.
 */
package com.garlero.riseliving.ui.resident.reservations.core

import android.app.Activity
import android.content.Intent

import com.garlero.riseliving.models.common.reservations.SlotDetail
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.reservations.makeAmenity.MakeAmenityActivity
import com.garlero.riseliving.ui.staff.reservations.reservationsDetails.ReservationsAPIHelper

/**
 * Base of the amenity booking screens (slot, hourly, full day). A screen tells what the user
 * picked through the abstract getters; handleReservationBooking puts it into the shared
 * reservation request (ReservationsAPIHelper.reservationRequest) and opens the screen that
 * finishes the booking. A successful booking (RESULT_OK on request 1024) closes this screen too
 * and hands the result to the caller.
 */
abstract class AmenityBookingBaseActivity : BaseActivity() {

    /**
     * Stored as request.totalDays, which MakeAmenityActivity multiplies into each add-on's price.
     */
    abstract fun getTotalBookingDay(): Int

    abstract fun getAvailableReservationsItem(): AvailableReservationsItem?

    /** The picked time range as shown to the user, or null when the screen shows none. */
    abstract fun getTotalTime(): String?

    abstract fun getBookingTotalCost(): Double

    /** The picked slot of a slot booking, null for the other kinds. */
    abstract fun getBookingSlot(): SlotDetail?

    /** Start of the booked period, as a server time. */
    abstract fun getFormattedStartDate(): String?

    /** End of the booked period, as a server time. */
    abstract fun getFormattedEndDate(): String?

    /**
     * @param bookingMode one of the makeAmenity keys (HOURLY_BOOKING, FULL_DAY_HOURLY,
     * FULL_DAY_DAILY); null for a slot booking.
     */
    fun handleReservationBooking(bookingMode: String? = null) {
        val item = getAvailableReservationsItem()
        val slot = getBookingSlot()

        val request = ReservationsAPIHelper.reservationRequest
        // Without an amenity item, the id falls back to the "service_id" extra, and bookingType
        // and isFulldayBooking become null.
        request.amenityId = item?.id ?: intent.getStringExtra("service_id")
        request.bookingType = item?.bookingType
        request.isFulldayBooking = item?.isFulldayBooking
        request.timefrom = getFormattedStartDate()
        request.timeto = getFormattedEndDate()
        request.totalPrice = getBookingTotalCost()
        request.totalDays = getTotalBookingDay()
        // Null for hourly and full-day bookings, which clears the slot of any earlier slot
        // booking.
        request.slotId = slot?.slotId
        // Staff book for the unit and resident picked on the screens before this one.
        request.notifyId = intent.getStringExtra("resident_id")
        // A missing extra writes null here as well, replacing any earlier value.
        request.unitNumber = intent.getStringExtra("unit_number_extra")
        request.unitsId = intent.getStringExtra("unit_id_extra")

        val bookingIntent = Intent(this, MakeAmenityActivity::class.java)
        // The incoming extras are copied first, so the keys put after this line replace any
        // same-named keys from the caller.
        intent.extras?.let { bookingIntent.putExtras(it) }
        bookingIntent.putExtra("BOOKING_MODE", bookingMode)
        bookingIntent.putExtra("totalPrice", getBookingTotalCost())
        bookingIntent.putExtra("TOTAL_TIME", getTotalTime())
        // The slot extras go only with a slot booking. MakeAmenityActivity shows the slot time
        // under the start date in preference to TOTAL_TIME.
        if (slot != null) {
            bookingIntent.putExtra("RESERVATION_SLOT_ID", slot.slotId)
            bookingIntent.putExtra("RESERVATION_SLOT_TIME", slot.getSlotTime())
        }
        // Request code 1024 is the one matched in onActivityResult below.
        startActivityForResult(bookingIntent, 1024)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other outcome, such as backing out, leaves this screen open. On success, the child's
        // flag is copied and defaults to false when it is missing.
        if (requestCode == 1024 && resultCode == Activity.RESULT_OK) {
            val result = Intent()
            result.putExtra(
                "RESERVATION_BOOKING_SCREEN_CLOSED",
                data?.getBooleanExtra("RESERVATION_BOOKING_SCREEN_CLOSED", false) ?: false
            )
            setResult(Activity.RESULT_OK, result)
            finish()
        }
    }
}
