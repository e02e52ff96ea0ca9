/*
 * Lets a user pick a day on a calendar, loads that day's bookable time slots, prices the tapped
 * slot and then calls handleReservationBooking from the base activity. onCreate reads the amenity
 * from the local database using the "service_id" extra, builds the slot list and calendar, and
 * requests the month's date availability, which the calendar controller uses to mark holidays and
 * bookings. Picking a date either shows slots cached in cacheSlotListMap for that date or requests
 * them through the view model. The slot and cost requests each call cancelRequest on the view
 * model first, so only the latest request's response is expected. slotsList is shared with the
 * adapter and refilled in place, followed by notifyDataSetChanged.
 */
package com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.view

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.setMargins
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.reservations.AmenityDateAvailabilityResponse
import com.garlero.riseliving.models.common.reservations.BookingCostPriceResponse
import com.garlero.riseliving.models.common.reservations.ListSlotAvailabilityResponse
import com.garlero.riseliving.models.common.reservations.SlotDetail
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.ui.common.reservation.calendarController.CalendarOneDayDynamicController
import com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.interfaces.ReserveClickListener
import com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.model.GetBookingCostPriceRequest
import com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.model.GetSlotAvailabilityRequest
import com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.viewModel.SlotAmenityViewModel
import com.garlero.riseliving.ui.resident.reservations.core.AmenityBookingBaseActivity
import com.garlero.riseliving.utils.TimeUtilsPropertyTimeZone
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import kotlinx.android.synthetic.main.activity_slot_based_amenity_booking.*

class SlotBasedAmenityBookingActivity : AmenityBookingBaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    // Read from the "service_id" extra; it is the database lookup key and the amenityId in every
    // request this screen builds.
    private var amenityId: String? = null
    var slotAmenityAdapter: SlotAmenityAdapter? = null

    private var slotAmenityViewModel: SlotAmenityViewModel? = null
    private var availableReservationsItem: AvailableReservationsItem? = null

    // The adapter receives this exact instance, so the code refills it with clear/addAll rather
    // than reassigning it.
    var slotsList = ArrayList<SlotDetail>()
    // Empty until a date is picked. onContentLoadStart uses emptiness to choose between refreshing
    // slots and reloading date availability, and getSlotAvailabilityRequest derives the day's
    // start and end from it.
    private var currentSelectedDate: String = ""

    // Assigned in initCalender; getDateAvailabilityRequest reads it, so fetchDatesAvailabilityList
    // must not run before initCalender.
    lateinit var calendarOneDayController: CalendarOneDayDynamicController
    // Starts true and is set true again by every fetch; only a successful date response clears it.
    private var isDatesAvailabilityRequestOngoing: Boolean = true

    // close booking
    private var reserveSlotDetail: SlotDetail? = null
    // Cost from the last accepted price response; reset to 0.0 on every date change and every
    // Reserve tap, and returned by getBookingTotalCost.
    private var totalCost: Double = 0.0

    // calendar slot ,map cache
    val cacheSlotListMap = HashMap<String, ArrayList<SlotDetail>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_slot_based_amenity_booking)

        // The steps after this depend on their order: amenityId must be loaded before any request
        // is built, views and the adapter must exist before the calendar fires, and the controller
        // must exist before dates are fetched.
        slotAmenityViewModel = ViewModelProvider(this)[SlotAmenityViewModel::class.java]

        getReservationDetailsFromCache()
        initUI()
        initCalender()
        fetchDatesAvailabilityList()
    }

    override fun onResume() {
        super.onResume()
        if (dataManager.isResident) {
            sendFirebaseAnalyticsScreenView(analyticsNames.residentSlotBooking)
        } else {
            sendFirebaseAnalyticsScreenView(analyticsNames.staffSlotBooking)
        }
    }

    override fun onContentLoadStart() {
        super.onContentLoadStart()
        // A picked date plus loaded date availability triggers only a slot refresh. Otherwise,
        // when no date has been picked yet or the dates request never succeeded, date availability
        // is requested again.
        if (currentSelectedDate.isNotEmpty() && !isDatesAvailabilityRequestOngoing) {
            if (currentSelectedDate.isNotEmpty()) {
                onRefresh()
            }
        } else {
            fetchDatesAvailabilityList()
        }
    }

    // Both pull-to-refresh and content reload end in checkSlotDetails, which skips
    // cacheSlotListMap, so a refresh always hits the network and overwrites the cache entry.
    override fun onRefresh() {
        refreshLayout.visible()
        refreshLayout?.isRefreshing = true
        checkSlotDetails()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending slot or cost request so no response is handled after destruction.
        slotAmenityViewModel?.cancelRequest()
    }

    /**
     * Abstract Fun Implement start
     */
    override fun getTotalBookingDay(): Int {
        // A slot booking always counts as a single day for the base activity.
        return 1
    }

    override fun getAvailableReservationsItem(): AvailableReservationsItem? {
        return availableReservationsItem
    }

    // Slot bookings report no total time string.
    override fun getTotalTime(): String? {
        return null
    }

    override fun getBookingTotalCost(): Double {
        return totalCost
    }

    override fun getBookingSlot(): SlotDetail? {
        return reserveSlotDetail
    }

    // The start and end come straight from the reserved slot's timeFrom/timeTo; both are null
    // until a slot is tapped.
    override fun getFormattedStartDate(): String? {
        return getBookingSlot()?.timeFrom
    }

    override fun getFormattedEndDate(): String? {
        return getBookingSlot()?.timeTo
    }
    /**
     * Abstract Fun Implement End
     */

    private fun getReservationDetailsFromCache() {
        amenityId = intent.getStringExtra("service_id")
        availableReservationsItem = dbHelper.getObjectById(amenityId, AvailableReservationsItem())
    }

    private fun initUI() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        tvSwitchCalenderMode.tag = "TAG_CURRENT_MODE_WEEK"
        tvSwitchCalenderMode.bringToFront()

        rvSlot?.layoutManager = WrapContentLinearLayoutManager(this)
        // A zero change duration makes notifyDataSetChanged redraw rows without the change
        // animation.
        rvSlot?.itemAnimator?.changeDuration = 0

        slotAmenityAdapter = SlotAmenityAdapter(this, slotsList, object : ReserveClickListener {
            override fun onReserveClick(position: Int) {
                val slotListSize = slotsList.size
                // Ignores positions outside the current list, such as -1 or a stale index after
                // the list was cleared.
                if (position >= 0 && slotListSize > position) {
                    totalCost = 0.0
                    reserveSlotDetail = slotsList[position]
                    // Copies the chosen slot id into the reservation item returned by
                    // getAvailableReservationsItem.
                    availableReservationsItem?.slotId = reserveSlotDetail?.slotId

                    handleReserveClick()
                }
            }
        })
        rvSlot?.adapter = slotAmenityAdapter

        refreshLayout.setColorSchemeColors(
            ContextCompat.getColor(
                this,
                R.color.icon_color
            )
        )
        refreshLayout.setOnRefreshListener(this)


        tvSwitchCalenderMode.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The argument is whether the mode is currently month, read before the tag flips
                // below.
                calendarOneDayController.switchCalenderMode(tvSwitchCalenderMode.tag == "TAG_CURRENT_MODE_MONTH")

                // handle Calender mode
                if (tvSwitchCalenderMode.tag == "TAG_CURRENT_MODE_MONTH") {
                    tvSwitchCalenderMode.tag = "TAG_CURRENT_MODE_WEEK"
                } else {
                    tvSwitchCalenderMode.tag = "TAG_CURRENT_MODE_MONTH"
                }
                updateCalenderModeStatus()
            }
        })

    }

    private fun initCalender() {

        val calendarListener = object : CalendarOneDayDynamicController.Listener {
            override fun onDateSelected(date: CalendarDay) {
                // Picking a date always returns the label to week mode.
                tvSwitchCalenderMode.tag = "TAG_CURRENT_MODE_WEEK"
                updateCalenderModeStatus()

                refreshLayout.visible()
                tvSwitchCalenderMode.bringToFront()

                // Read before the reset below; a non-empty cached list is shown directly with no
                // network call. An empty cached list counts as a miss, so a day cached with zero
                // slots is fetched again each time it is picked.
                val finalSlotArray = cacheSlotListMap[calendarOneDayController.selectedDate]
                reserveSlotDetail = null
                totalCost = 0.0
                // Cancels any in-flight slot or cost request so a late reply for the previous date
                // or slot is not applied.
                slotAmenityViewModel?.cancelRequest()
                displayHidePriceCalculateLoader(false)

                if (cacheSlotListMap.isNotEmpty()) {
                    if (finalSlotArray != null && finalSlotArray.isNotEmpty()) {
                        currentSelectedDate = calendarOneDayController.selectedDate
                        pbLoader.gone()
                        tvNoAvailableSlot.gone()
                        slotsList.clear()
                        slotsList.addAll(finalSlotArray)
                        slotAmenityAdapter?.notifyDataSetChanged()
                        return
                    }
                }
                // api call
                currentSelectedDate = calendarOneDayController.selectedDate
                slotsList.clear()
                slotAmenityAdapter?.notifyDataSetChanged()
                checkSlotDetails()
            }

            override fun onMonthChange() {
                // Each month change requests that month's availability so the calendar can mark
                // it.
                fetchDatesAvailabilityList()
            }
        }

        calendarOneDayController = CalendarOneDayDynamicController(this, mcvCalendar, calendarListener)
        calendarOneDayController.initCalendar()
    }

    private fun updateCalenderModeStatus() {
        // handle Calender mode
        if (tvSwitchCalenderMode.tag == "TAG_CURRENT_MODE_MONTH") {
            tvSwitchCalenderMode.text = resources.getString(R.string.common_week)
        } else {
            tvSwitchCalenderMode.text = resources.getString(R.string.common_month)
        }
    }

    private fun displayHidePriceCalculateLoader(show: Boolean) {
        if (show) {
            // Reserves a 60dp bottom margin on the scroll view while the price loader is visible;
            // hiding the loader sets the margin back to 0.
            nestedScrollView.setMargins(
                null,
                null,
                null,
                resources.getDimensionPixelSize(R.dimen.dimen_60dp)
            )
            pbPriceCalculateLoader.bringToFront()
            pbPriceCalculateLoader.visible()
        } else {
            nestedScrollView.setMargins(
                null,
                null,
                null,
                0
            )
            pbPriceCalculateLoader.gone()
        }
    }

    private fun handleReserveClick() {
        slotAmenityViewModel?.cancelRequest()
        displayHidePriceCalculateLoader(true)

        slotAmenityViewModel?.observeOnBookingCostPriceResponse(getBookingCostPriceRequest())?.observe(this, object : Observer<BookingCostPriceResponse> {
            override fun onChanged(response: BookingCostPriceResponse) {
                displayHidePriceCalculateLoader(false)
                // A cost is accepted only if it is non-null, not NaN, and has no error message.
                // For example, 25.0 with a null error is stored and booking proceeds, while NaN
                // shows the snackbar with whatever errorMessage holds.
                if (response.totalCost != null && response.totalCost?.isNaN() == false && response.errorMessage.isNullOrEmpty()) {
                    response.totalCost?.let {
                        totalCost = it
                        handleReservationBooking()
                    }
                } else {
                    showSnackBarMessage(response.errorMessage)
                }
            }
        })
    }

    private fun fetchDatesAvailabilityList() {
        // With no connection only a snackbar appears, and isDatesAvailabilityRequestOngoing keeps
        // its previous value.
        if (checkConnection()) {
            showProgress()
            isDatesAvailabilityRequestOngoing = true
            slotAmenityViewModel?.observeOnDateAvailabilityResponse(getDateAvailabilityRequest())?.observe(this, datesAvailabilityResponseObserver)
        } else {
            showSnackBarWithAction(resources.getString(R.string.common_enable_internet))
        }
    }

    private fun getSlotAvailabilityRequest(): GetSlotAvailabilityRequest {
        val request = GetSlotAvailabilityRequest()
        request.amenityId = amenityId
        // If parsing currentSelectedDate throws, the dates stay unset and the request still
        // returns with only amenityId.
        try {
            request.startDate = TimeUtilsPropertyTimeZone.getStartTimeOfDate(currentSelectedDate)
            request.endDate = TimeUtilsPropertyTimeZone.getEndTimeOfDate(currentSelectedDate)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return request
    }

    private fun getDateAvailabilityRequest(): GetSlotAvailabilityRequest {
        val request = GetSlotAvailabilityRequest()
        request.amenityId = amenityId
        try {
            request.startDate = TimeUtilsPropertyTimeZone.getStartTimeOfDate(
                calendarOneDayController.selectedDay,
                calendarOneDayController.selectedMonth,
                calendarOneDayController.selectedYear,
                dataManager
            )
            request.endDate = TimeUtilsPropertyTimeZone.getEndTimeOfDate(
                calendarOneDayController.selectedDay,
                calendarOneDayController.selectedMonth,
                calendarOneDayController.selectedYear,
                dataManager
            )

            // Built as "year-month" from the controller's values with no zero padding. The
            // response's own loadedMonthYearString is what setHolidaysAndBookings later receives.
            request.loadedMonthYearString = "${calendarOneDayController.selectedYear}-${calendarOneDayController.selectedMonth}"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return request
    }

    private fun getBookingCostPriceRequest(): GetBookingCostPriceRequest {
        val request = GetBookingCostPriceRequest()
        try {
            request.amenityId = amenityId
            // Reads reserveSlotDetail, so this is valid only after onReserveClick has set it.
            request.slotId = reserveSlotDetail?.slotId
            request.timeFrom = getBookingSlot()?.timeFrom
            request.timeTo = getBookingSlot()?.timeTo
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return request
    }

    // Kept as one field and reused for every slot request made by checkSlotDetails.
    private val slotAvailabilityResponseObserver = object : Observer<ListSlotAvailabilityResponse> {
        override fun onChanged(response: ListSlotAvailabilityResponse) {
            pbLoader.gone()
            // Posted so the refresh spinner stops on the layout's message queue.
            refreshLayout.post {
                refreshLayout.isRefreshing = false
            }

            if (response.slotsList != null && response.errorMessage.isNullOrEmpty()) {
                slotsList.clear()
                response.slotsList?.let { slotsList.addAll(it) }
                slotAmenityAdapter?.notifyDataSetChanged()

                // The cache stores a copy, so a later clear of slotsList does not empty the cached
                // entry. The key is the controller's selected date at the time the response
                // arrives.
                val currentHashList = ArrayList<SlotDetail>()
                currentHashList.addAll(slotsList)
                cacheSlotListMap.put(calendarOneDayController.selectedDate, currentHashList)

                if (slotsList.isEmpty()) {
                    tvNoAvailableSlot.visible()
                    // An empty result shows the no-slot message, formatted with the controller's
                    // dateView.
                    tvNoAvailableSlot.text = java.lang.String.format(
                        resources.getString(R.string.no_time_slot_available),
                        calendarOneDayController.dateView,
                        this@SlotBasedAmenityBookingActivity
                    )
                }
            } else {
                // On error the current list and cache are left unchanged.
                showSnackBarWithAction(response.errorMessage)
            }
        }
    }

    private val datesAvailabilityResponseObserver = object : Observer<AmenityDateAvailabilityResponse> {
        override fun onChanged(response: AmenityDateAvailabilityResponse) {
            hideProgress()

            if (response.dateAvailabilityList != null && response.errorMessage.isNullOrEmpty()) {
                // Only success clears the flag, so after a failure the next onContentLoadStart
                // retries the dates request.
                isDatesAvailabilityRequestOngoing = false
                calendarOneDayController.setHolidaysAndBookings(response.loadedMonthYearString, response.dateAvailabilityList)
            } else {
                showSnackBarWithAction(response.errorMessage)
            }
        }
    }

    private fun checkSlotDetails() {
        showPbLoader()
        tvNoAvailableSlot.gone()

        // Cancels any previous request so only the latest slot response should reach the observer.
        slotAmenityViewModel?.cancelRequest()
        slotAmenityViewModel?.observeOnSlotAvailabilityResponse(getSlotAvailabilityRequest())?.observe(this, slotAvailabilityResponseObserver)
    }

    private fun showPbLoader() {
        // The full loader appears only when no slots are displayed. Otherwise the existing rows
        // stay visible under the swipe indicator.
        if (slotsList.isEmpty()) {
            pbLoader.visible()
            pbLoader.bringToFront()
        } else {
            pbLoader.gone()
        }
    }
}
