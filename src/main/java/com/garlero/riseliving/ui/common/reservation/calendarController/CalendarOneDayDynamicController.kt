/*
 * Drives a MaterialCalendarView used to pick a single booking day. It styles the calendar and
 * turns taps into formatted date strings for its Listener. When the user scrolls to a later month
 * that has not been loaded, it asks the Listener for more data. The caller runs initCalendar once,
 * then passes each month's availability to setHolidaysAndBookings, which colors the days and
 * records that month as loaded. The loaded-months list is the shared state: the constructor seeds
 * it with the current month, setHolidaysAndBookings appends to it, and the month listener reads it
 * to decide whether to call onMonthChange.
 */
package com.garlero.riseliving.ui.common.reservation.calendarController

import android.content.Context
import android.widget.LinearLayout
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.CalendarMode
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.format.ArrayWeekDayFormatter
import com.prolificinteractive.materialcalendarview.format.MonthArrayTitleFormatter
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.reservations.AmenityDateAvailabilityResponse
import com.garlero.riseliving.ui.common.events.list.view.decorators.EventPassedDayDecorator
import com.garlero.riseliving.ui.common.reservation.calendarController.decorators.AvailableDayDecorator
import com.garlero.riseliving.ui.common.reservation.calendarController.decorators.FutureDisableDayDecorator
import com.garlero.riseliving.ui.common.reservation.calendarController.decorators.PartiallyBookedDayDecorator
import com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.newCalendarDecorators.HolidayDecorator
import com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.newCalendarDecorators.SelectorDecorator
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil
import org.threeten.bp.LocalDate
import timber.log.Timber
import java.lang.reflect.Field
import java.text.SimpleDateFormat

class CalendarOneDayDynamicController(val context: Context, val mcvCalendar: MaterialCalendarView, val listener: Listener) {

    /**
     * Month is 1-12 from LocalDate, not the 0-based CalendarDay month, which is why the listeners
     * add 1 before comparing with it or building keys.
     */
    private var currentMonth = 0
    private var currentYear = 0
    /**
     * Keys are the year and the unpadded month joined by a hyphen, e.g. month 3 of year Y is
     * "Y-3". Callers of setHolidaysAndBookings must pass keys in this same form, or the month
     * listener keeps treating that month as unloaded.
     */
    private val currentMonthLoadedHolidayList = arrayListOf<String>()
    /**
     * Empty until the first tap. Taps update this and dateView but leave selectedDay,
     * selectedMonth and selectedYear alone.
     */
    var selectedDate = ""
    var dateView = ""
    /**
     * These start as today and change only when the month listener moves them to day 1 of a later,
     * unloaded month, so they tell the Listener which month onMonthChange should load.
     */
    var selectedDay = 0
    var selectedMonth = 0
    var selectedYear = 0

    init {
        val currentDate = LocalDate.now()
        currentMonth = currentDate.monthValue
        currentYear = currentDate.year

        selectedDay = currentDate.dayOfMonth
        selectedMonth = currentMonth
        selectedYear = currentYear
        // The current month counts as loaded from the start, so scrolling back to it never
        // triggers onMonthChange.
        currentMonthLoadedHolidayList.add("$selectedYear-$selectedMonth")
        Timber.d("selectedDay: $selectedDay, selectedMonth: $selectedMonth, selectedYear: $selectedYear")
    }

    /**
     * Call once after construction: each call adds the selector and date-range decorators again
     * and replaces both listeners.
     */
    fun initCalendar() {

        mcvCalendar.setTitleFormatter(MonthArrayTitleFormatter(context.resources.getTextArray(R.array.custom_months)))
        mcvCalendar.setWeekDayFormatter(ArrayWeekDayFormatter(context.resources.getTextArray(R.array.custom_weekdays)))

        val decorator: DayViewDecorator = SelectorDecorator(context)
        mcvCalendar.addDecorator(decorator)

        // Added before any availability decorators, so that AvailableDayDecorator, added later by
        // setHolidaysAndBookings, can re-enable the future days this disables.
        setPassedAndComingDatesDecorator()

        mcvCalendar.run {
            setOnDateChangedListener { view, date, selected ->
                switchCalenderMode(false)
                // CalendarDay months are 0-based here, hence the +1; the result is unpadded, e.g.
                // day 5 of month index 2 gives "Y-3-5".
                this@CalendarOneDayDynamicController.selectedDate = "${date.year}-${date.month + 1}-${date.day}"
                // Passes the string through the same yyyy-MM-dd pattern on both sides; dateView is
                // then derived from this value in the long display form.
                this@CalendarOneDayDynamicController.selectedDate = TimeUtil.convertFormatToFormatWithoutAnyTimezones(
                    "yyyy-MM-dd", "yyyy-MM-dd", this@CalendarOneDayDynamicController.selectedDate
                )
                dateView = TimeUtil.convertFormatToFormatWithoutAnyTimezones(
                    "yyyy-MM-dd", "EEEE, MMM d, yyyy", this@CalendarOneDayDynamicController.selectedDate
                )
                Timber.d("Before calling the date selected method: dateView: $dateView")
                listener.onDateSelected(date)
            }

            // Only request data for months after the current one that haven't been loaded yet
            setOnMonthChangedListener { widget, date ->
                if (!currentMonthLoadedHolidayList.contains("${date.year}-${date.month + 1}")
                    && (date.year > currentYear || (date.year == currentYear && date.month + 1 > currentMonth))
                ) {
                    // Points the selection at the first day of the newly shown month before asking
                    // the Listener to load it. Example: with currentMonth 12, scrolling to January
                    // of the next year passes the year check, while scrolling back to any earlier
                    // month fails both checks. The month is not marked loaded here, so revisiting
                    // it before setHolidaysAndBookings records its key fires onMonthChange again.
                    selectedDay = 1
                    selectedMonth = date.month + 1
                    selectedYear = date.year

                    listener.onMonthChange()
                }
            }
        }
    }

    /**
     * Month mode, which every date tap switches to, also turns the top bar on; week mode leaves
     * its visibility as it was.
     */
    fun switchCalenderMode(
        showWeekMode: Boolean = true
    ) {
        if (showWeekMode) {
            mcvCalendar.state().edit().setFirstDayOfWeek(1).setCalendarDisplayMode(CalendarMode.WEEKS).commit()
        } else {
            mcvCalendar.state().edit().setFirstDayOfWeek(1).setCalendarDisplayMode(CalendarMode.MONTHS).commit()
            mcvCalendar.setTopbarVisible(true)
        }
    }

    fun hideTopBar() {
        // The top bar isn't exposed by MaterialCalendarView, so it is reached via reflection
        try {
            // Looks up the private field by name, so a library without a field called topbar lands
            // in the catch below and the bar stays visible.
            val field: Field = MaterialCalendarView::class.java.getDeclaredField("topbar")
            field.isAccessible = true
            val topbarObj = field.get(mcvCalendar)
            // Only a LinearLayout is hidden; a field of any other type is left untouched without
            // error.
            if (topbarObj is LinearLayout) {
                val topbar = topbarObj as LinearLayout?
                topbar!!.gone()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each call adds new decorators on top of those from earlier calls and never removes any, so
     * decorations from previously loaded months remain. A null key leaves the loaded list
     * unchanged, and a null list adds only an empty holiday decorator.
     */
    fun setHolidaysAndBookings(loadedMonthYearString: String?, datesAvailabilityList: ArrayList<AmenityDateAvailabilityResponse.DateAvailabilityDetail>?) {
        if (loadedMonthYearString != null)
            currentMonthLoadedHolidayList.add(loadedMonthYearString)

        val holidayList = arrayListOf<CalendarDay>()
        val availableDayList = arrayListOf<CalendarDay>()
        val partiallyBookedDaysList = arrayListOf<CalendarDay>()

        val sdf = SimpleDateFormat("yyyy-MM-dd", LocaleHelper.appLocale)
        datesAvailabilityList?.forEach {
            try {
                val dateString = it.date
                if (dateString != null) {
                    val date = sdf.parse(dateString)
                    // Holiday takes precedence over booking level. Otherwise a reservedPercentage
                    // of exactly 0 means available, and any other value, 100 included, falls to
                    // partially booked. Entries with a null date are skipped.
                    if (it.isHoliday) {
                        holidayList.add(CalendarDay.from(date!!))
                    } else if (it.reservedPercentage == 0) {
                        availableDayList.add(CalendarDay.from(date!!))
                    } else {
                        partiallyBookedDaysList.add(CalendarDay.from(date!!))
                    }
                }
            } catch (e: Exception) {
                // A date that fails to parse drops only that entry; the rest of the list is still
                // classified.
                e.printStackTrace()
            }

        }
        // Added even when its list is empty, unlike the two decorators below.
        val holidayDecorator: DayViewDecorator = HolidayDecorator(context, holidayList)
        mcvCalendar.addDecorator(holidayDecorator)

        if (!availableDayList.isNullOrEmpty()) {
            val availableDecorator: DayViewDecorator = AvailableDayDecorator(context, availableDayList)
            mcvCalendar.addDecorator(availableDecorator)
        }

        if (!partiallyBookedDaysList.isNullOrEmpty()) {
            val partiallyBookedDecorator: DayViewDecorator = PartiallyBookedDayDecorator(context, partiallyBookedDaysList)
            mcvCalendar.addDecorator(partiallyBookedDecorator)
        }
    }

    /**
     * Together these mark past days and disable today and every later day; only
     * AvailableDayDecorator later clears that disabled flag.
     */
    private fun setPassedAndComingDatesDecorator() {
        val passedDateDecorator: DayViewDecorator = EventPassedDayDecorator(context)
        mcvCalendar.addDecorator(passedDateDecorator)

        val futureDisableDecorator: DayViewDecorator = FutureDisableDayDecorator(context)
        mcvCalendar.addDecorator(futureDisableDecorator)
    }

    /**
     * onDateSelected fires after the switch to month mode and after selectedDate and dateView are
     * updated, so the listener can read them. onMonthChange fires after the selected day, month
     * and year are updated.
     */
    interface Listener {
        fun onDateSelected(date: CalendarDay)
        fun onMonthChange()
    }
}
