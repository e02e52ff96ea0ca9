/*
 * Drives a booking screen for an hourly amenity, from choosing a date to choosing time slots to
 * getting a price. onCreate loads the amenity cached under the "service_id" extra, builds the
 * calendar and requests the month's date availability, whose result marks the calendar. Picking a
 * date, or a complete date range when the IS_FULL_DAY_HOURLY extra is true, clears all selection
 * state and loads slots for the controller's dateFrom to dateTo into a four-column grid. Picking a
 * start and an end slot checks the duration against the amenity's minimum and maximum; if it
 * passes, a price is requested, and building that request sets timeFrom and timeTo, which the
 * base-class getters and the time label read later.
 */
package com.garlero.riseliving.ui.common.reservation.newHourlyAmenity.view

import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.reservations.AmenityDateAvailabilityResponse
import com.garlero.riseliving.models.common.reservations.BookingCostPriceResponse
import com.garlero.riseliving.models.common.reservations.ListSlotAvailabilityResponse
import com.garlero.riseliving.models.common.reservations.SlotDetail
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.ui.common.reservation.calendarController.CalendarMultiDayDynamicController
import com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.model.GetBookingCostPriceRequest
import com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.model.GetSlotAvailabilityRequest
import com.garlero.riseliving.ui.common.reservation.newHourlyAmenity.interfaces.TimeSlotClickListener
import com.garlero.riseliving.ui.common.reservation.newHourlyAmenity.viewModel.HourlyAmenityViewModel
import com.garlero.riseliving.ui.resident.reservations.core.AmenityBookingBaseActivity
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.AnimUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.TimeUtilsPropertyTimeZone
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentGridLayoutManager
import kotlinx.android.synthetic.main.activity_new_booking.*

const val IS_FULL_DAY_HOURLY: String = "IS_FULL_DAY_HOURLY"

/**
 * The getter overrides below feed values to AmenityBookingBaseActivity; totalPrice, timeFrom,
 * timeTo and the time range label are set only during the price flow.
 */
class HourlyAmenityBookingActivity : AmenityBookingBaseActivity() {

    private var calendarController: CalendarMultiDayDynamicController? = null
    /**
     * This same list instance is handed to HourlySlotAdapter, so it is updated in place with clear
     * and addAll, followed by a notify, and never reassigned.
     */
    private var hourlySlotsList: ArrayList<SlotDetail> = ArrayList()
    private var availableReservationsItem: AvailableReservationsItem? = null
    private var hourlySlotAdapter: HourlySlotAdapter? = null
    private var hourlyAmenityViewModel: HourlyAmenityViewModel? = null
    /**
     * Reset to 0.0 whenever the date or slot selection changes, and set only from a successful
     * price response.
     */
    private var totalPrice: Double = 0.0
    private var amenityId: String? = null
    /**
     * timeFrom and timeTo are written only in getBookingCostPriceRequest, after both time
     * conversions succeed.
     */
    private var timeFrom: String? = null
    private var timeTo: String? = null

    /**
     * Order matters here. The view model must exist before any request is made, and amenityId must
     * be read before requests copy it. The calendar must also be set up before
     * fetchDatesAvailabilityList, because that request reads the controller's selected day, month
     * and year.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_booking)
        hourlyAmenityViewModel = ViewModelProvider(this)[HourlyAmenityViewModel::class.java]
        getReservationDetailsFromCache()
        initUI()
        initCalender()
        fetchDatesAvailabilityList()
    }

    override fun onResume() {
        super.onResume()
        // Four screen names come from two flags: the full-day extra picks the full-day or plain
        // hourly name, and isResident picks the resident or staff variant.
        if (intent.getBooleanExtra("IS_FULL_DAY_HOURLY", false)){
            if (isResident()) {
                sendFirebaseAnalyticsScreenView(analyticsNames.residentNewBookingFullDayHourly)
            } else {
                sendFirebaseAnalyticsScreenView(analyticsNames.staffNewBookingFullDayHourly)
            }
        }
        else{
            if (isResident()) {
                sendFirebaseAnalyticsScreenView(analyticsNames.residentNewBookingHourly)
            } else {
                sendFirebaseAnalyticsScreenView(analyticsNames.staffNewBookingHourly)
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onContentLoadStart() {
        super.onContentLoadStart()
        // If either calendar date is missing, there is nothing to load slots for, so only the
        // month's availability is reloaded; if both are present, the slot list is refreshed
        // instead.
        if (calendarController?.dateFrom.isNullOrEmpty() || calendarController?.dateTo.isNullOrEmpty()) {
            fetchDatesAvailabilityList()
        } else {
            getTimeSlot()
        }
    }

    override fun getAvailableReservationsItem(): AvailableReservationsItem? {
        return availableReservationsItem
    }

    override fun getBookingTotalCost(): Double {
        return totalPrice
    }

    override fun getTotalTime(): String? {
        // The label is filled only on a successful price response.
        return tvBookingTimeRange.text?.toString()
    }

    /**
     * Always null here; the chosen range is reported through getFormattedStartDate and
     * getFormattedEndDate.
     */
    override fun getBookingSlot(): SlotDetail? {
        return null
    }

    override fun getFormattedStartDate(): String? {
        return timeFrom
    }

    override fun getFormattedEndDate(): String? {
        return timeTo
    }

    override fun getTotalBookingDay(): Int {
        return mcvCalendar.selectedDates.size
    }

    /**
     * get cache of amenity details selected by user
     */
    private fun getReservationDetailsFromCache() {
        // amenityId is both the cache key for the amenity record and the id copied into every
        // request this screen builds.
        amenityId = intent.getStringExtra("service_id")
        availableReservationsItem = dbHelper.getObjectById(amenityId, AvailableReservationsItem())
    }

    /**
     * setup ui related stuff required
     */
    private fun initUI() {
        // Handling of Toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        tvError.gone()
        tvBook?.setOnClickListener {
            handleReservationBooking("HourlyBooking")
        }

        // Creating a tag to track the initial mode of the calendar ("TAG_CURRENT_MODE_MONTH") to manage default setting of the same.
        tvSwitchCalenderMode.tag = "TAG_CURRENT_MODE_MONTH"
        tvSwitchCalenderMode.bringToFront()
        tvSwitchCalenderMode.setOnClickListener {
            // The argument is computed from the tag before the tag flips, so it is true when
            // leaving month mode; updateCalenderModeStatus then reads the new tag.
            calendarController?.switchCalenderMode(tvSwitchCalenderMode.tag == "TAG_CURRENT_MODE_MONTH")
            if (tvSwitchCalenderMode.tag == "TAG_CURRENT_MODE_MONTH") {
                tvSwitchCalenderMode.tag = "TAG_CURRENT_MODE_WEEK"
            } else {
                tvSwitchCalenderMode.tag = "TAG_CURRENT_MODE_MONTH"
            }
            updateCalenderModeStatus()
        }

        rvSlot?.layoutManager = WrapContentGridLayoutManager(this, 4)
        rvSlot?.itemAnimator?.changeDuration = 0
        hourlySlotAdapter = HourlySlotAdapter(this, hourlySlotsList, object : TimeSlotClickListener {
            override fun onTimeSlotClicked(startSlot: SlotDetail?, endSlot: SlotDetail?) {
                // A missing slot counts as 0 minutes; for example, a start of 600 and an end of
                // 690 give 90.
                val durationMinutes = (endSlot?.timeInMinutes ?: 0) - (startSlot?.timeInMinutes ?: 0)
                // Every slot click first drops the old price, cancels any pending request, hides
                // the price and error views and disables booking, so nothing from the previous
                // range stays usable while the new one is checked.
                totalPrice = 0.0
                hourlyAmenityViewModel?.cancelRequest()
                clPriceView.gone()
                AnimUtil.hideDownView(tvError, applicationContext)
                ViewUtil.setClickableTextView(tvBook, applicationContext, false)
                // A null end means only a start is selected, or the adapter has just rejected a
                // range, so there is nothing to price.
                if (endSlot == null) {
                    pbPriceCalculateLoader.gone()
                    return
                }
                // A missing minimum counts as 0, so any range passes this check; with a minimum of
                // 60, a 30-minute range shows the min-time error and no price is requested.
                val minTimeAllowed: Int = availableReservationsItem?.minTimeAllowed ?: 0
                if (durationMinutes < minTimeAllowed) {
                    val strFormattedMessage = "${resources.getString(R.string.min_time_is)} ${
                        TimeUtil.getHoursAndMinutesFromTotalMinutes(this@HourlyAmenityBookingActivity, minTimeAllowed)
                    }"
                    AnimUtil.showUpTextView(tvError, strFormattedMessage, applicationContext)
                } else {
                    // If the amenity has no maximum, 0 is used, and the max check is skipped.
                    val maxTimeAllowed: Int = availableReservationsItem?.maxTimeAllowed ?: 0
                    // With a maximum of 120, a 180-minute range shows the max-time error; exactly
                    // 120 is allowed.
                    if (maxTimeAllowed > 0 && durationMinutes > maxTimeAllowed) {
                        val strFormattedMessage = "${resources.getString(R.string.max_time_is)} ${
                            TimeUtil.getHoursAndMinutesFromTotalMinutes(this@HourlyAmenityBookingActivity, maxTimeAllowed)
                        }"
                        AnimUtil.showUpTextView(tvError, strFormattedMessage, applicationContext)
                    } else {
                        getReservationCost(startSlot, endSlot)
                    }
                }
            }
        })
        rvSlot?.adapter = hourlySlotAdapter
    }

    /**
     * get cost of the slot selected by the user
     */
    private fun getReservationCost(startSlot: SlotDetail?, endSlot: SlotDetail?) {
        // Building the request also stores timeFrom and timeTo, which the label below and the
        // base-class getters read.
        pbPriceCalculateLoader.visible()
        hourlyAmenityViewModel?.observeOnBookingCostPriceResponse(
            getBookingCostPriceRequest(startSlot?.timeInMinutes, endSlot?.timeInMinutes)
        )?.observe(this,  object : Observer<BookingCostPriceResponse> {
            override fun onChanged(dataAmenity: BookingCostPriceResponse) {
                pbPriceCalculateLoader.gone()
                // A null or NaN cost, or any error message, counts as failure: the snackbar shows
                // the message, booking stays disabled and totalPrice stays 0.0.
                if(dataAmenity.totalCost == null ||
                    dataAmenity.totalCost?.isNaN() == true ||
                    !dataAmenity.errorMessage.isNullOrEmpty()) {
                    showSnackBarMessage(dataAmenity.errorMessage)
                } else {
                    totalPrice = dataAmenity.totalCost ?: 0.0
                    // Shows a literal dollar sign followed by the total rounded to two places by
                    // MathUtil.
                    tvBookingAmount.text = "$${MathUtil.roundAndShowDouble(totalPrice, 2)}"
                    // The first line holds the two slot times; the second holds the start date as
                    // "MMM d", plus the end date after a dash for full-day bookings.
                    tvBookingTimeRange.text = buildString {
                        append(startSlot?.hourlySlotTime)
                        append(" - ")
                        append(endSlot?.hourlySlotTime)
                        append('\n')
                        append(TimeUtil.getTimeFromServerTime(timeFrom, "MMM d", dataManager))
                        if (intent.getBooleanExtra("IS_FULL_DAY_HOURLY", false)){
                            append(" - ")
                            append(TimeUtil.getTimeFromServerTime(timeTo, "MMM d", dataManager))
                        }
                    }
                    AnimUtil.showUpView(clPriceView, applicationContext)
                    ViewUtil.setClickableTextView(tvBook, applicationContext, true)
                }
            }
        })
    }

    /**
     * create request for get booking cost request
     */
    private fun getBookingCostPriceRequest(startTimeInMinutes: Int?, endTimeInMinutes: Int?): GetBookingCostPriceRequest {
        // If a time conversion throws, the exception is only printed. The request is returned with
        // the fields set so far, and timeFrom and timeTo keep their previous values.
        val getBookingCostPriceRequest = GetBookingCostPriceRequest()
        try {
            getBookingCostPriceRequest.amenityId = amenityId
            // The start minutes are combined with dateFrom and the end minutes with dateTo.
            getBookingCostPriceRequest.timeFrom = TimeUtilsPropertyTimeZone.getTimeWithDate(calendarController?.dateFrom, startTimeInMinutes
                ?: 0, dataManager)
            getBookingCostPriceRequest.timeTo = TimeUtilsPropertyTimeZone.getTimeWithDate(calendarController?.dateTo, endTimeInMinutes ?: 0, dataManager)
            timeFrom = getBookingCostPriceRequest.timeFrom
            timeTo = getBookingCostPriceRequest.timeTo
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return getBookingCostPriceRequest
    }

    // Updating the calender to the selected / or the previous mode
    private fun updateCalenderModeStatus() {
        // Month mode hides the slot grid and labels the switch with the week text; week mode shows
        // the grid only if slots are loaded.
        if (tvSwitchCalenderMode.tag == "TAG_CURRENT_MODE_MONTH") {
            tvSwitchCalenderMode.text = resources.getString(R.string.common_week)
            rvSlot.gone()
        } else {
            tvSwitchCalenderMode.text = resources.getString(R.string.common_month)
            if (hourlySlotsList.isNotEmpty()) {
                rvSlot.visible()
            }
        }
    }

    /**
     * setup calendar view
     */
    private fun initCalender() {
        // Range selection is turned on only when the full-day extra is true.
        calendarController = CalendarMultiDayDynamicController(this, isCheckInOutBooking = false,
            isRangeSelectionRequired = intent.getBooleanExtra("IS_FULL_DAY_HOURLY", false) ,mcvCalendar = mcvCalendar, listener =
            object : CalendarMultiDayDynamicController.Listener{
                override fun onDateSelected(isDateSelected: Boolean, isRangeSelected: Boolean) {
                    // Any date change wipes slot, price and error state, clears the adapter's
                    // selection and cancels a pending request before deciding whether to load new
                    // slots.
                    pbPriceCalculateLoader.gone()
                    clPriceView.gone()
                    tvError.gone()
                    rvSlot.gone()
                    ViewUtil.setClickableTextView(tvBook, applicationContext, false)
                    totalPrice = 0.0
                    hourlySlotsList.clear()
                    hourlySlotAdapter?.notifyDataSetChanged()
                    hourlySlotAdapter?.resetSlotSelection()
                    hourlyAmenityViewModel?.cancelRequest()
                    // Slots load when a date is selected, except in full-day mode before the range
                    // is complete. For example, full-day with isRangeSelected false waits, while
                    // hourly with a date selected switches to week mode and loads at once.
                    if (isDateSelected && !(intent.getBooleanExtra("IS_FULL_DAY_HOURLY", false) && !isRangeSelected)) {
                        calendarController?.switchCalenderMode()
                        tvSwitchCalenderMode.tag = "TAG_CURRENT_MODE_WEEK"
                        updateCalenderModeStatus()
                        getTimeSlot()
                    }
                }

                override fun onSameDateSelected() {
                    // Tapping the same date again still collapses the calendar to week mode; if no
                    // slots were loaded, onDateSelected(true, true) runs the full reset and slot
                    // load.
                    calendarController?.switchCalenderMode()
                    tvSwitchCalenderMode.tag = "TAG_CURRENT_MODE_WEEK"
                    updateCalenderModeStatus()
                    if (hourlySlotsList.isEmpty()) {
                        onDateSelected(true, true)
                    }
                }

                override fun onMonthChange() {
                    // The date availability request reads the controller's current selected day,
                    // month and year.
                    fetchDatesAvailabilityList()
                }
            })
        calendarController?.initCalendar()
    }

    /**
     * get list of available slot from the amenity based on the date range selection by the user
     */
    private fun getTimeSlot() {
        pbLoader.visible()
        hourlyAmenityViewModel?.observeOnHourlySlotAvailabilityResponse(getSlotAvailabilityRequest())?.observe(this, slotAvailabilityResponseObserver)
    }
    /**
     * Kept as one field so the same observer instance is passed on every getTimeSlot call.
     */
    private val slotAvailabilityResponseObserver: Observer<ListSlotAvailabilityResponse> =
        object : Observer<ListSlotAvailabilityResponse> {
            override fun onChanged(listSlotAvailabilityResponse: ListSlotAvailabilityResponse) {
                pbLoader.gone()
                // A null slot list or any error message shows the snackbar and leaves the grid as
                // it is; otherwise the shared list is replaced in place and the grid is shown.
                if (listSlotAvailabilityResponse.slotsList == null || !listSlotAvailabilityResponse.errorMessage.isNullOrEmpty()) {
                    showSnackBarMessage(listSlotAvailabilityResponse.errorMessage)
                    return
                }
                rvSlot.visible()
                hourlySlotsList.clear()
                listSlotAvailabilityResponse.slotsList?.let { hourlySlotsList.addAll(it) }
                hourlySlotAdapter?.notifyDataSetChanged()
            }
        }

    /**
     * create request to get available slot between the selected date range
     */
    private fun getSlotAvailabilityRequest(): GetSlotAvailabilityRequest {
        val getSlotAvailabilityRequest = GetSlotAvailabilityRequest()
        getSlotAvailabilityRequest.amenityId = amenityId
        try {
            // Spans from the start of dateFrom to the end of dateTo.
            getSlotAvailabilityRequest.startDate = TimeUtilsPropertyTimeZone.getStartTimeOfDate(calendarController?.dateFrom)
            getSlotAvailabilityRequest.endDate = TimeUtilsPropertyTimeZone.getEndTimeOfDate(calendarController?.dateTo)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return getSlotAvailabilityRequest
    }

    /**
     * get dates from current selected month for which the amenity is not available
     */
    private fun fetchDatesAvailabilityList() {
        // Without a connection, no request is made and only the snackbar with an action appears.
        if (checkConnection()) {
            showProgress()
            hourlyAmenityViewModel?.observeOnDateAvailabilityResponse(getDateAvailabilityRequest())?.observe(this, datesAvailabilityResponseObserver)
        } else {
            showSnackBarWithAction(resources.getString(R.string.common_enable_internet))
        }
    }
    private val datesAvailabilityResponseObserver: Observer<AmenityDateAvailabilityResponse> =
        object : Observer<AmenityDateAvailabilityResponse> {
            override fun onChanged(dateAvailabilityResponse: AmenityDateAvailabilityResponse) {
                hideProgress()
                // Success needs a non-null list and no error message; the response's
                // loadedMonthYearString is passed to the controller along with the list.
                if (dateAvailabilityResponse.dateAvailabilityList != null && dateAvailabilityResponse.errorMessage.isNullOrEmpty()) {
                    calendarController?.setHolidaysAndBookings(dateAvailabilityResponse.loadedMonthYearString, dateAvailabilityResponse.dateAvailabilityList)
                    return
                }
                showSnackBarWithAction(dateAvailabilityResponse.errorMessage)
            }
        }

    /**
     * create request to check which are the dates where the amenity is not available
     */
    private fun getDateAvailabilityRequest(): GetSlotAvailabilityRequest {
        val getSlotAvailabilityRequest = GetSlotAvailabilityRequest()
        getSlotAvailabilityRequest.amenityId = amenityId
        try {
            calendarController?.apply {
                getSlotAvailabilityRequest.startDate = TimeUtilsPropertyTimeZone.getStartTimeOfDate(this.selectedDay, this.selectedMonth, this.selectedYear, dataManager)
                getSlotAvailabilityRequest.endDate = TimeUtilsPropertyTimeZone.getEndTimeOfDate(this.selectedDay, this.selectedMonth, this.selectedYear, dataManager)
                // Year, a hyphen, then month, as the controller's values stand, with no padding
                // added by this template.
                getSlotAvailabilityRequest.loadedMonthYearString = "${this.selectedYear}-${this.selectedMonth}"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return getSlotAvailabilityRequest
    }
}
