/*
 * Ties a multi-day calendar controller to DailyAmenityViewModel. Month changes and
 * onContentLoadStart fetch availability for the calendar, and every change of selection throws
 * away the last price, then asks for a new one while a date remains picked. A successful price
 * fills totalPrice and the range label and enables the book button. The base class then reads the
 * booking through the get overrides, with timeFrom and timeTo holding the server times of the last
 * priced request.
 */
package com.garlero.riseliving.ui.common.reservation.newBookingDaily.view

import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.reservations.AmenityDateAvailabilityResponse
import com.garlero.riseliving.models.common.reservations.BookingCostPriceResponse
import com.garlero.riseliving.models.common.reservations.SlotDetail
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.ui.common.reservation.calendarController.CalendarMultiDayDynamicController
import com.garlero.riseliving.ui.common.reservation.newBookingDaily.viewModel.DailyAmenityViewModel
import com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.model.GetBookingCostPriceRequest
import com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.model.GetSlotAvailabilityRequest
import com.garlero.riseliving.ui.resident.reservations.core.AmenityBookingBaseActivity
import com.garlero.riseliving.ui.resident.reservations.makeAmenity.FULL_DAY_DAILY
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.TimeUtilsPropertyTimeZone
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible

import kotlinx.android.synthetic.main.activity_full_day_amenity_booking.*

/**
 * Booking of whole days of an amenity (extra "service_id"; staff also pass the unit and
 * resident). The calendar shows the month's availability; a picked range of days is priced and
 * then booked through handleReservationBooking.
 */
class FullDayAmenityBookingActivity : AmenityBookingBaseActivity() {

    private var amenityId: String? = null
    private var availableReservationsItem: AvailableReservationsItem? = null
    private var dailyAmenityViewModel: DailyAmenityViewModel? = null
    private var calendarController: CalendarMultiDayDynamicController? = null
    // Zero until a valid cost arrives, and reset to zero on every selection change.
    private var totalPrice: Double = 0.0
    // Set when a cost request is built, before its answer, and kept even if that request fails.
    private var timeFrom: String? = null
    private var timeTo: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_day_amenity_booking)
        dailyAmenityViewModel = ViewModelProvider(this)[DailyAmenityViewModel::class.java]
        amenityId = intent.getStringExtra("service_id")
        // The stored item supplies the title and, through isFulldayBooking, the calendar mode; if
        // none is found, the title is null.
        availableReservationsItem = dbHelper.getObjectById(amenityId, AvailableReservationsItem())

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        title = availableReservationsItem?.name
        clPriceView.gone()
        pbPriceCalculateLoader.gone()
        // Booking stays disabled until a range has been priced.
        ViewUtil.setClickableTextView(tvBook, applicationContext, false)
        tvBook.setOnClickListener { handleReservationBooking(FULL_DAY_DAILY) }

        // isCheckInOutBooking is true unless the item is flagged full-day, including when the item
        // or its flag is missing.
        calendarController = CalendarMultiDayDynamicController(
            this,
            isCheckInOutBooking = availableReservationsItem?.isFulldayBooking != true,
            isRangeSelectionRequired = true,
            mcvCalendar = mcvCalendar,
            listener = object : CalendarMultiDayDynamicController.Listener {
                override fun onDateSelected(isDateSelected: Boolean, isRangeSelected: Boolean) {
                    // Any change starts from a clean state: the running request is cancelled, the
                    // price is cleared and booking is disabled. A price is requested again only
                    // while a date stays selected.
                    dailyAmenityViewModel?.cancelRequest()
                    totalPrice = 0.0
                    clPriceView.gone()
                    pbPriceCalculateLoader.gone()
                    ViewUtil.setClickableTextView(tvBook, applicationContext, false)
                    if (isDateSelected) {
                        getReservationCost()
                    }
                }

                override fun onSameDateSelected() {}

                // Each month shown needs its own availability.
                override fun onMonthChange() {
                    fetchDatesAvailabilityList()
                }
            })
        calendarController?.initCalendar()
        fetchDatesAvailabilityList()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    // Cancels any running repository request once the screen is destroyed.
    override fun onDestroy() {
        super.onDestroy()
        dailyAmenityViewModel?.cancelRequest()
    }

    override fun onContentLoadStart() {
        super.onContentLoadStart()
        // The base class's load hook also refetches availability.
        fetchDatesAvailabilityList()
    }

    // Each selected calendar date counts as one day, so three picked dates give 3.
    override fun getTotalBookingDay(): Int = mcvCalendar.selectedDates.size

    override fun getAvailableReservationsItem(): AvailableReservationsItem? = availableReservationsItem

    // Read back from the range label that is set when a price arrives.
    override fun getTotalTime(): String? = tvBookingTimeRange.text?.toString()

    override fun getBookingTotalCost(): Double = totalPrice

    // Full-day bookings have no slot.
    override fun getBookingSlot(): SlotDetail? = null

    override fun getFormattedStartDate(): String? = timeFrom

    override fun getFormattedEndDate(): String? = timeTo

    private fun fetchDatesAvailabilityList() {
        // Without a connection nothing is requested.
        if (!checkConnection()) return
        val request = GetSlotAvailabilityRequest()
        request.amenityId = amenityId
        // A failed date conversion is only printed; the request still goes out with whatever
        // fields were set.
        try {
            calendarController?.apply {
                request.startDate = TimeUtilsPropertyTimeZone.getStartTimeOfDate(selectedDay, selectedMonth, selectedYear, dataManager)
                request.endDate = TimeUtilsPropertyTimeZone.getEndTimeOfDate(selectedDay, selectedMonth, selectedYear, dataManager)
                // Year and month are joined as the plain numbers the controller holds, with no
                // padding.
                request.loadedMonthYearString = "$selectedYear-$selectedMonth"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        showProgress()
        dailyAmenityViewModel?.observeOnDateAvailabilityResponse(request)?.observe(this, Observer<AmenityDateAvailabilityResponse> { response ->
            hideProgress()
            // Only a non-null list with no error reaches the calendar; otherwise the error goes to
            // a snackbar with an action.
            if (response.dateAvailabilityList != null && response.errorMessage.isNullOrEmpty()) {
                calendarController?.setHolidaysAndBookings(response.loadedMonthYearString, response.dateAvailabilityList)
            } else {
                showSnackBarWithAction(response.errorMessage)
            }
        })
    }

    private fun getReservationCost() {
        val dateFrom = calendarController?.dateFrom
        // An empty or missing end date falls back to the start, so a single picked day is priced
        // from its start to its end.
        val dateTo = calendarController?.dateTo?.takeIf { it.isNotEmpty() } ?: dateFrom
        // Without a start date there is no request, and the price stays hidden from the reset.
        if (dateFrom.isNullOrEmpty()) return
        val request = GetBookingCostPriceRequest()
        request.amenityId = amenityId
        try {
            request.timeFrom = TimeUtilsPropertyTimeZone.getStartTimeOfDate(dateFrom)
            request.timeTo = TimeUtilsPropertyTimeZone.getEndTimeOfDate(dateTo)
        } catch (e: Exception) {
            e.printStackTrace()
            // On a conversion failure nothing is requested, and timeFrom and timeTo keep their
            // older values.
            return
        }
        // These values are what getFormattedStartDate and getFormattedEndDate hand to the base
        // class.
        timeFrom = request.timeFrom
        timeTo = request.timeTo
        pbPriceCalculateLoader.visible()
        dailyAmenityViewModel?.observeOnBookingCostPriceResponse(request)?.observe(this, Observer<BookingCostPriceResponse> { response ->
            pbPriceCalculateLoader.gone()
            val cost = response.totalCost
            // A missing or NaN cost, or any error message, shows a snackbar and leaves booking
            // disabled.
            if (cost == null || cost.isNaN() || !response.errorMessage.isNullOrEmpty()) {
                showSnackBarMessage(response.errorMessage)
            } else {
                totalPrice = cost
                // Shown with a dollar sign and rounded to two places through MathUtil.
                tvBookingAmount.text = "$" + MathUtil.roundAndShowDouble(cost, 2)
                // Month-and-day labels for both ends; a single day shows the same date twice.
                tvBookingTimeRange.text = TimeUtil.getDateByFormatWithoutTimezone("MMM d", dateFrom) +
                    " - " + TimeUtil.getDateByFormatWithoutTimezone("MMM d", dateTo)
                clPriceView.visible()
                ViewUtil.setClickableTextView(tvBook, applicationContext, true)
            }
        })
    }
}
