package com.garlero.riseliving.ui.common.reservation.calendarController

import android.content.Context
import android.widget.Toast

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.CalendarMode
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.format.ArrayWeekDayFormatter
import com.prolificinteractive.materialcalendarview.format.MonthArrayTitleFormatter
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.reservations.AmenityDateAvailabilityResponse
import com.garlero.riseliving.ui.common.events.list.view.decorators.EventPassedDayDecorator
import com.garlero.riseliving.ui.common.reservation.calendarController.decorators.AvailableDayDecorator
import com.garlero.riseliving.ui.common.reservation.calendarController.decorators.FutureDisableDayDecorator
import com.garlero.riseliving.ui.common.reservation.calendarController.decorators.PartiallyBookedDayDecorator
import com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.CheckInBookedDecorator
import com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.CheckOutBookedDecorator
import com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.RangeDayDecorator
import com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.SelectorDecorator
import com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.newCalendarDecorators.HolidayDecorator
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections

import org.threeten.bp.LocalDate

import timber.log.Timber

class CalendarMultiDayDynamicController(
    private val context: Context,
    private val isCheckInOutBooking: Boolean,
    private val isRangeSelectionRequired: Boolean,
    private val mcvCalendar: MaterialCalendarView,
    private val listener: Listener
) {

    /**
     *  PRIVATE PROPERTIES
     */

    // Calender Properties
    private val disabledDays =
        mutableListOf<CalendarDay>() // This will hold dates which are disabled and are days off
    private val checkedInPartial =
        mutableListOf<CalendarDay>() // This will hold disables date, can only be selected through Check-In
    private val checkedOutPartial =
        mutableListOf<CalendarDay>() // This will hold disabled date, can only be selected through Check-Out
    private var currentMonth = 0
    private var currentYear = 0

    // Current Picked Up Dates Holder Properties
    private var currentSelectedDateFrom = "" // yyyy-MM-dd
    /**
     * Both values hold the last selection already reported to the listener, in yyyy-MM-dd form.
     * They are used only to detect a repeated selection.
     */
    private var currentSelectedDateTo = "" // yyyy-MM-dd

    private val currentMonthLoadedHolidayList: MutableList<String> =
        ArrayList() // This will holds Month of year (2023-12) like this, these months holdays are already loaded

    /**
     *  PUBLIC PROPERTIES
     */

    var dateFrom: String = ""
    var dateTo: String = ""
    /**
     * The month is 1-based. These values start at today's date and move to the first day of a
     * newly shown future month, which lets the caller load that month's availability.
     */
    var selectedDay = 0
    var selectedMonth = 0
    var selectedYear = 0

    // Initialize the SelectedDates Dates, which you can access from where outside controller is called to
    // Let's Start with Current Date = Day Month Year (is Getting attached with Variables)
    init {
        val currentDate = LocalDate.now()
        currentMonth = currentDate.monthValue
        currentYear = currentDate.year
        selectedDay = currentDate.dayOfMonth
        selectedMonth = currentMonth
        selectedYear = currentYear
        // The starting month is marked as loaded up front, so the month listener never calls
        // onMonthChange for it. Its availability is expected to come through
        // setHolidaysAndBookings.
        currentMonthLoadedHolidayList.add("$selectedYear-$selectedMonth")
        Timber.d("selectedDay: $selectedDay, selectedMonth: $selectedMonth, selectedYear: $selectedYear")
    }


    /**
     * VISIBLE METHODS
     */


    fun initCalendar() {

        mcvCalendar.setTitleFormatter(
            MonthArrayTitleFormatter(context.resources.getTextArray(R.array.custom_months))
        )
        mcvCalendar.setWeekDayFormatter(
            ArrayWeekDayFormatter(context.resources.getTextArray(R.array.custom_weekdays))
        )


        // Set For Selection Decorator
        val selectorDecorator = SelectorDecorator(context)
        // The selector decorator is added before the past and future decorators. Any decorators
        // added later by setHolidaysAndBookings come after all three.
        mcvCalendar.addDecorator(selectorDecorator)


        // Setting for past date and Future Date Disable
        setPassedAndComingDatesDecorator()


        // Setting On Date Changed Listener
        mcvCalendar.setOnDateChangedListener { widget, date, selected ->
            Timber.d("setOnDateChangedListener: selectedDate: " + mcvCalendar.selectedDate)
            // CalendarDay month is zero-based here, so 1 is added. Day and month are not
            // zero-padded (March 5 gives "2024-3-5"), so the string is passed through TimeUtil to
            // bring it back to yyyy-MM-dd before it is compared with the stored selection.
            val formattedDate1 = "${date.year}-${date.month + 1}-${date.day}"
            dateFrom = TimeUtil.convertFormatToFormatWithoutAnyTimezones(
                "yyyy-MM-dd",
                "yyyy-MM-dd",
                formattedDate1
            )
            dateTo = dateFrom

            // A single picked date sets dateTo = dateFrom
            // Now this will be checked if both dates are already selected
            if (
                mcvCalendar.selectedDate != null &&
                currentSelectedDateFrom == dateFrom &&
                currentSelectedDateTo == dateTo
            ) {

                // Current Selected Date Already Selected
                listener.onSameDateSelected()
            } else {

                // Current Selected Date or New Date Selected, Reset Values and trigger Events
                (mcvCalendar.selectedDate == null).also { updateCurrentSelectedDates(it) }
                // In check-in/check-out mode a single tap never counts as a selection, because a
                // stay needs a range. In other modes the tap counts only while the widget still
                // holds a selected date; a tap that deselects reports false.
                listener.onDateSelected(
                    if (isCheckInOutBooking) {
                        // If calender is not of mode Checkin_Out then proceed with Below date value logic
                        false
                    } else mcvCalendar.selectedDate != null,
                    false
                )
            }
        }

        // When Month Changes, it return the date of first day, because like 30th and 31st doesn't exist in every reservation day
        mcvCalendar.setOnMonthChangedListener { widget, date ->
            if (!currentMonthLoadedHolidayList.contains("${date.year}-${date.month + 1}")) {
                // Holidays are fetched only for months after the month shown at construction and
                // not yet in the loaded list. Paging back, or returning to a loaded month, leaves
                // the selected values as they are and does not call onMonthChange.
                if (date.year > currentYear || (date.year == currentYear && ((date.month + 1) > currentMonth))) {
                    selectedDay = 1
                    selectedMonth = date.month + 1
                    selectedYear = date.year
                    listener.onMonthChange()
                }

            }
        }

        if (isRangeSelectionRequired) {// Now Check if we need Different Range Selection or SameDay Selection
            mcvCalendar.selectionMode = MaterialCalendarView.SELECTION_MODE_RANGE

            val rangeDecorator = RangeDayDecorator(context)
            mcvCalendar.addDecorator(rangeDecorator)

            // Now if multi day selected
            mcvCalendar.setOnRangeSelectedListener { widget, dates ->
                Timber.d("setOnRangeSelectedListener: dates: $dates")
                // Setting below boolean to make a special case for boundaries for checkin or checkout to bo bookable for handling checkin and checkout
                val isDateFromEndCaseForCheckOut = isCheckInOutBooking && checkedOutPartial.isNotEmpty() &&
                        checkedOutPartial.contains(dates[dates.size - 1]) // isTheLast Date having checkedOutPending

                // A partial day blocks a range unless it sits on a boundary. A day open only for
                // check-in is allowed as the first date, and a day open only for check-out as the
                // last date. For example, with checkedInPartial = [10th], the range 10th–12th
                // passes but 8th–10th is rejected.
                val isDateToStartCaseForCheckIn = isCheckInOutBooking && checkedInPartial.isNotEmpty() &&
                        checkedInPartial.contains(dates[0]) // isTheFirst Date having checkedInPending

                dateFrom = "${dates[0].year}-${dates[0].month + 1}-${dates[0].day}"
                dateFrom = TimeUtil.convertFormatToFormatWithoutAnyTimezones(
                    "yyyy-MM-dd",
                    "yyyy-MM-dd",
                    dateFrom
                )
                dateTo = "${dates[dates.size - 1].year}-${dates[dates.size - 1].month + 1}-${dates[dates.size - 1].day}"
                dateTo = TimeUtil.convertFormatToFormatWithoutAnyTimezones(
                    "yyyy-MM-dd",
                    "yyyy-MM-dd",
                    dateTo
                )

                // If range not has any disableDays in their range
                if (Collections.disjoint(dates, disabledDays) &&
                    (Collections.disjoint(dates, checkedInPartial) || isDateToStartCaseForCheckIn) &&
                    (Collections.disjoint(dates, checkedOutPartial) || isDateFromEndCaseForCheckOut)
                ) {
                    // The dates are compared as normalized yyyy-MM-dd strings. Reselecting the
                    // same range therefore reports onSameDateSelected instead of firing a new
                    // selection.
                    if (currentSelectedDateFrom == dateFrom && currentSelectedDateTo == dateTo) {

                        // Current Selected Range Already Selected
                        listener.onSameDateSelected()
                    } else {
                        // Current Selected Range Not Selected, Reset Values and trigger Events for New Selected Range
                        updateCurrentSelectedDates(false)
                        listener.onDateSelected(true, true)
                    }
                } else {
                    // The widget selection is cleared and the stored range is reset together.
                    // Otherwise a later reselection of the same range would be reported as "same".
                    // dateFrom and dateTo still hold the rejected range's values.
                    mcvCalendar.clearSelection()
                    updateCurrentSelectedDates(true)
                    listener.onDateSelected(false, false)
                    Toast.makeText(
                        context,
                        context.resources.getString(R.string.selected_range_not_available_for_booking),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } else {
            mcvCalendar.selectionMode = MaterialCalendarView.SELECTION_MODE_SINGLE
        }
    }


    fun switchCalenderMode(showWeekMode: Boolean = true) {
        when (showWeekMode) {
            true -> {
                mcvCalendar.state().edit()
                    .setFirstDayOfWeek(Calendar.SUNDAY)
                    .setCalendarDisplayMode(CalendarMode.WEEKS)
                    .commit()

            }

            false -> {
                mcvCalendar.state().edit()
                    .setFirstDayOfWeek(Calendar.SUNDAY)
                    .setCalendarDisplayMode(CalendarMode.MONTHS)
                    .commit()

                // Only month mode turns the top bar on; week mode leaves its visibility unchanged.
                mcvCalendar.setTopbarVisible(true)

            }
        }
        // Moving to the first selected date keeps the chosen day in view after switching between
        // week and month display. With no selection, the current page stays where it is.
        if (mcvCalendar.selectedDates.isNotEmpty())
            mcvCalendar.currentDate = mcvCalendar.selectedDates[0]
    }


    fun setHolidaysAndBookings(
        loadedMonthYearString: String?,
        datesAvailabilityList: ArrayList<AmenityDateAvailabilityResponse.DateAvailabilityDetail>?
    ) {

        // Adding Month to the List, so that on Month Change, it won't hit the api again and again
        if (loadedMonthYearString != null) {
            // The month key is recorded even when datesAvailabilityList is null, so that month is
            // not requested again on a later month change. The key has to match the "year-month"
            // form without zero padding that is built in init and in the month listener, for
            // example "2024-3".
            currentMonthLoadedHolidayList.add(loadedMonthYearString)
        }

        val df = SimpleDateFormat("yyyy-MM-dd", LocaleHelper.getAppLocale())
        val formattedBookingDaysList = mutableListOf<CalendarDay>()
        val partiallyBookedDaysList = mutableListOf<CalendarDay>()
        datesAvailabilityList?.let { list ->
            list.forEach { dateAvailabilityDetail ->
                try {
                    val formattedDate =
                        df.parse(dateAvailabilityDetail.date.orEmpty())
                    // Holidays and 100 percent reserved days go into disabledDays. In
                    // check-in/check-out mode a day at exactly 50 percent is split by its check-in
                    // and check-out flags; such a day with neither flag set is dropped from every
                    // list. Any other percentage above 0 counts as partially booked.
                    if (!dateAvailabilityDetail.isHoliday && dateAvailabilityDetail.reservedPercentage != 100) {
                        if (isCheckInOutBooking && dateAvailabilityDetail.reservedPercentage == 50) {
                            if (dateAvailabilityDetail.isCheckinAvailable == true) {
                                checkedInPartial.add(CalendarDay.from(formattedDate))
                            }
                            if (dateAvailabilityDetail.isCheckoutAvailable == true) {
                                checkedOutPartial.add(CalendarDay.from(formattedDate))
                            }
                        } else if (dateAvailabilityDetail.reservedPercentage == 0) {
                            // Fully available dates
                            formattedBookingDaysList.add(CalendarDay.from(formattedDate))
                        } else {
                            // Partially booked dates
                            partiallyBookedDaysList.add(CalendarDay.from(formattedDate))
                        }
                    } else {
                        // Holidays and fully booked dates
                        disabledDays.add(CalendarDay.from(formattedDate))
                    }
                } catch (e: Exception) {
                    // A date that cannot be parsed, including a null date turned into an empty
                    // string, is skipped. The rest of the list is still processed.
                    e.printStackTrace()
                }
            }
        }
        // disabledDays and the check-in/check-out lists keep growing across calls, and a new
        // decorator is added on every call without removing the earlier ones. The range check
        // above reads these same lists, so it covers every month loaded so far.
        val holidayDecorator = HolidayDecorator(context, disabledDays)
        mcvCalendar.addDecorator(holidayDecorator)

        if (checkedInPartial.isNotEmpty()) {
            val checkInBooked = CheckInBookedDecorator(checkedInPartial, context, false)
            mcvCalendar.addDecorator(checkInBooked)
        }

        if (checkedOutPartial.isNotEmpty()) {
            val checkOutBooked = CheckOutBookedDecorator(checkedOutPartial, context, false)
            mcvCalendar.addDecorator(checkOutBooked)
        }

        if (formattedBookingDaysList.isNotEmpty()) {
            val availableDays = AvailableDayDecorator(context, formattedBookingDaysList)
            mcvCalendar.addDecorator(availableDays)
        }

        if (partiallyBookedDaysList.isNotEmpty()) {
            val bookingPartiallyAvailable = PartiallyBookedDayDecorator(
                context,
                partiallyBookedDaysList
            )
            mcvCalendar.addDecorator(bookingPartiallyAvailable)
        }
    }

    /**
     * onDateSelected(isDateSelected, isRangeSelected) receives (true, true) for an accepted range
     * and (false, false) for a rejected one. A single tap always passes false as the second
     * argument.
     */
    interface Listener {
        fun onDateSelected(isDateSelected: Boolean, isRangeSelected: Boolean)
        fun onSameDateSelected()
        fun onMonthChange()
    }


    /**
     * PRIVATE METHODS
     */
    // This will update values on Range Selection
    private fun updateCurrentSelectedDates(isReset: Boolean) {
        // Resetting to empty strings guarantees that the next selection never matches the stored
        // one, so onDateSelected always fires for it.
        if (isReset) {
            currentSelectedDateFrom = ""
            currentSelectedDateTo = ""
        } else {
            currentSelectedDateFrom = dateFrom
            currentSelectedDateTo = dateTo
        }
    }

    // Passed Day Decorator
    private fun setPassedAndComingDatesDecorator() {
        // Disable passed dates
        val disablePassedDates = EventPassedDayDecorator(context)
        mcvCalendar.addDecorator(disablePassedDates)

        // Future Date Disable
        val disableFutureDates = FutureDisableDayDecorator(context)
        mcvCalendar.addDecorator(disableFutureDates)
    }
}
