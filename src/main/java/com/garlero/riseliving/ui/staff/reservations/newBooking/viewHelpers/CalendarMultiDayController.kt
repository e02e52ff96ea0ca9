/*
 * Drives a MaterialCalendarView for picking a booking day or range. initCalendar installs the
 * month and weekday formatters, the selection decorators and the listeners. setHolidays and
 * setBookedList then fill the weekday holidays and the fully and half-booked days, which the range
 * listener reads each time a range is chosen so it can reject it. The chosen range is kept both as
 * Date fields and as "yyyy-MM-dd" strings, and listener.onDateSelected follows every change.
 * setDatesDecorator and setEventDatesDecorator add only past/future styling.
 */
package com.garlero.riseliving.ui.staff.reservations.newBooking.viewHelpers

import android.content.Context

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.format.ArrayWeekDayFormatter
import com.prolificinteractive.materialcalendarview.format.MonthArrayTitleFormatter
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.reservations.AmenityDateAvailabilityResponse
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.ui.common.events.list.view.decorators.EventFutureDayDecorator
import com.garlero.riseliving.ui.common.events.list.view.decorators.EventPassedDayDecorator
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.helperClasses.decorators.HolidaysDecorator
import com.garlero.riseliving.ui.staff.packagesList.decorator.PackagePassedDecorator
import com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.BookedDayDecorator
import com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.CheckInBookedDecorator
import com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.CheckOutBookedDecorator
import com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.FutureDayDecorator
import com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.PassedDayDecorator
import com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.RangeDayDecorator
import com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.SelectorDecorator
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import timber.log.Timber

/**
 * When isCheckInOutBooking is true, days that are 50% reserved are tracked as check-in or
 * check-out days, and a range may not start or end on them.
 */
class CalendarMultiDayController(val mcvCalendar: MaterialCalendarView,
                                 val context: Context,
                                 val availableReservationsItem: AvailableReservationsItem?,
                                 val listener: Listener,
                                 private var isCheckInOutBooking: Boolean = false) {

    /**
     * Filled by the listeners as "yyyy-MM-dd". The month gets +1 and zero padding, so month 2, day
     * 5 becomes "-03-05".
     */
    var dateFrom = ""
    var dateTo = ""
    /**
     * Same bounds as dateFrom/dateTo, kept as Date; a single tap sets both to the same day.
     */
    private var dateStart: Date? = null
    private var dateEnd: Date? = null
    /**
     * Calendar.DAY_OF_WEEK values (1 = Sunday … 7 = Saturday) filled by setHolidays and matched
     * against every day of a chosen range.
     */
    var holidays = arrayListOf<Int>()
    /**
     * Days reported 100% reserved by setBookedList; any of them inside a range rejects the range.
     */
    private var bookedDays: ArrayList<CalendarDay> = arrayListOf()
    /**
     * Raw "yyyy-MM-dd" strings of half-booked days, compared directly with dateFrom and dateTo, so
     * both must use the same format.
     */
    private var checkedInPartialDates: ArrayList<String> = arrayListOf()
    private var checkedOutPartialDates: ArrayList<String> = arrayListOf()
    /**
     * CalendarDay copies of the half-booked days, used only to build the check-in/check-out
     * decorators.
     */
    private var checkedInPartial: ArrayList<CalendarDay> = arrayListOf()
    private var checkedOutPartial: ArrayList<CalendarDay> = arrayListOf()
    /**
     * Stays null unless set from outside, and then the month listener leaves the year bounds
     * alone. It only moves forward, when paging into a later year.
     */
    var currentYear: Int? = null
    var startDate = ""
    var endDate = ""


    /**
     * Size of the current selection: 0 after a rejected range, at least 1 after a single tap.
     */
    var countSelectedDays = 0

    fun initCalendar(context: Context, calendarTypeEnum: String = "OTHER") {
        mcvCalendar.setTitleFormatter(
            MonthArrayTitleFormatter(
                context.resources.getTextArray(R.array.custom_months)
            )
        )
        mcvCalendar.setWeekDayFormatter(
            ArrayWeekDayFormatter(
                context.resources.getTextArray(R.array.custom_weekdays)
            )
        )

        // Decorators are applied in the order they are added, so these selection styles go before
        // any added by the setters below.
        val decorator = SelectorDecorator(context, calendarTypeEnum)
        mcvCalendar.addDecorator(decorator)
        val rangeDayDecorator = RangeDayDecorator(context, calendarTypeEnum)
        mcvCalendar.addDecorator(rangeDayDecorator)
        mcvCalendar.selectionMode = MaterialCalendarView.SELECTION_MODE_RANGE

        // Tapping one day makes the range a single day, so start and end, and from and to, all get
        // that day.
        mcvCalendar.setOnDateChangedListener { _, date, _ ->
            mcvCalendar.invalidateDecorators()
            countSelectedDays = if (mcvCalendar.selectedDates.size == 0) 1 else mcvCalendar.selectedDates.size
            // If the tap left nothing selected, the tapped day is selected again, so there is
            // always a current day after a tap.
            if (mcvCalendar.selectedDate == null) {
                mcvCalendar.selectedDate = date
            }
            mcvCalendar.selectedDate?.let {
                this.dateStart = it.date
                this.dateEnd = it.date
                this.dateFrom = it.year.toString() + "-" + String.format("%02d", it.month + 1) + "-" + String.format("%02d", it.day)
                this.dateTo = it.year.toString() + "-" + String.format("%02d", it.month + 1) + "-" + String.format("%02d", it.day)
                listener.onDateSelected()
            }
        }

        // PACKAGE and EVENT calendars do not track the year window.
        if (calendarTypeEnum != "PACKAGE" && calendarTypeEnum != "EVENT") {
            mcvCalendar.setOnMonthChangedListener { _, date ->
                currentYear?.let { year ->
                    val yearFromDate = TimeUtil.getYearFromDate(date.date)
                    // Only a later year moves the window. With currentYear Y, paging into Y+1
                    // rebuilds startDate and endDate to cover Jan 1 to Dec 31 of Y+1, while paging
                    // back to Y−1 changes nothing.
                    if (year < yearFromDate) {
                        currentYear = yearFromDate
                        startDate = "$currentYear-01-01T00:00:00.389Z"
                        endDate = "$currentYear-12-31T00:00:00.389Z"
                    }
                }
            }
        }

        // dates holds every day of the range in order, so its first and last items are the bounds.
        mcvCalendar.setOnRangeSelectedListener { _, dates ->
            dateStart = dates[0].date
            dateEnd = dates[dates.size - 1].date
            dateFrom = dates[0].year.toString() + "-" + String.format("%02d", dates[0].month + 1) + "-" + String.format("%02d", dates[0].day)
            dateTo = dates[dates.size - 1].year.toString() + "-" + String.format("%02d", dates[dates.size - 1].month + 1) + "-" + String.format("%02d", dates[dates.size - 1].day)
            var isBooked = false
            var isHoliday = false
            var isBookedDay = false
            var isCheckIn = false
            var isCheckOut = false
            if (calendarTypeEnum != "PACKAGE" && calendarTypeEnum != "EVENT") {
                for (date in dates) {
                    isBooked = bookedDays.contains(date)
                }
                for (date in dates) {
                    // A range is refused when any of its days falls on a weekday marked as a
                    // holiday.
                    if (holidays.contains(date.calendar[Calendar.DAY_OF_WEEK])) {
                        isHoliday = true
                    }
                }
                // Checks each day in the range against every fully booked day, so one full day
                // anywhere in the span rejects the whole range.
                for (date in dates) {
                    for (item in bookedDays) {
                        if (date == item) {
                            isBookedDay = true
                        }
                    }
                }
                // In check-in/out mode, a range is refused if its first day is in the check-out
                // list or its last day is in the check-in list. Only the two ends are tested.
                if (isCheckInOutBooking) {
                    isCheckOut = checkedOutPartialDates.contains(dateFrom)
                    isCheckIn = checkedInPartialDates.contains(dateTo)
                }
            }
            // A rejected range is cleared and the count goes to 0, but onDateSelected is still
            // called below, so the listener must read countSelectedDays to tell the two cases
            // apart.
            if (isHoliday || isBookedDay || isCheckOut || isCheckIn) {
                mcvCalendar.clearSelection()
                countSelectedDays = 0
            } else {
                if (isBooked || isCheckOut || isCheckIn) {
                    mcvCalendar.clearSelection()
                    countSelectedDays = 0
                } else {
                    // Only an accepted range passes its ends to the range decorator for start/end
                    // styling.
                    rangeDayDecorator.addFirstAndLast(dates[0], dates[dates.size - 1])
                    mcvCalendar.invalidateDecorators()
                    countSelectedDays = mcvCalendar.selectedDates.size
                }
            }
            listener.onDateSelected()
        }

    }


    /**
     * Parses specific holiday dates in full ISO form with milliseconds and a literal Z. A
     * malformed string throws ParseException to the caller. Nothing happens at all when the item
     * or its days list is null.
     */
    @Throws(ParseException::class)
    fun setHolidays() {
        availableReservationsItem?.days?.size?.let { size ->
            for (i in 0 until size) {
                availableReservationsItem.days?.get(i)?.isHoliday?.let {
                    if (it) {
                        // Day index (Monday first) mapped to Calendar.DAY_OF_WEEK
                        when {
                            // Index 0 is Monday, so 0 → 2 (MONDAY) and 5 → 7 (SATURDAY), while
                            // index 6 (Sunday) gives (6 − 7) + 2 = 1 (SUNDAY).
                            i < 6 -> {
                                holidays.add(i + 2)
                            }
                            i >= 6 -> {
                                holidays.add((i - 7) + 2)
                            }
                        }
                    }
                }
            }
            // Stays null when the item has no specific holidays, and the decorator then gets only
            // the weekday list.
            var holidaysList: ArrayList<CalendarDay>? = null
            availableReservationsItem.holidays?.let { holidays ->
                holidaysList = ArrayList()
                for (date in holidays) {
                    val sdf = SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        LocaleHelper.getAppLocale()
                    )
                    holidaysList?.add(CalendarDay.from(sdf.parse(date)))
                }

            }
            val holidayDecorator =
                HolidaysDecorator(this.holidays, holidaysList, context)
            mcvCalendar.addDecorator(holidayDecorator)
        }
    }


    /**
     * A null list adds no days, but the decorators below are still added. Each call appends to the
     * lists without clearing them and adds another set of decorators.
     */
    fun setBookedList(bookedAvailabilityList: ArrayList<AmenityDateAvailabilityResponse.DateAvailabilityDetail>?) {
        bookedAvailabilityList?.let {
            Timber.d("isCheckInOutBooking $isCheckInOutBooking")
            if (isCheckInOutBooking) {
                for (bookedItem in it) {
                    try {
                        // Holiday entries are skipped. Only exactly 100 marks a day as full, and
                        // exactly 50 marks it as partial.
                        if (!bookedItem.isHoliday && bookedItem.reservedPercentage == 100) {
                            val sdf = SimpleDateFormat("yyyy-MM-dd", LocaleHelper.getAppLocale())
                            bookedItem.date?.let { it -> bookedDays.add(CalendarDay.from(sdf.parse(it))) }
                        } else if (!bookedItem.isHoliday && bookedItem.reservedPercentage == 50) {
                            val sdf = SimpleDateFormat("yyyy-MM-dd", LocaleHelper.getAppLocale())
                            bookedItem.date?.let { it ->
                                val date = sdf.parse(it)
                                // A half-booked day can go into both partial lists if both flags
                                // are true.
                                if (bookedItem.isCheckinAvailable == true) {
                                    checkedInPartial.add(CalendarDay.from(date))
                                    bookedItem.date?.let { date -> checkedInPartialDates.add(date) }
                                }
                                if (bookedItem.isCheckoutAvailable == true) {
                                    checkedOutPartial.add(CalendarDay.from(date))
                                    bookedItem.date?.let { date -> checkedOutPartialDates.add(date) }
                                }
                            }
                        }
                    } catch (e: java.lang.Exception) {

                    }
                }
            } else {
                // Without check-in/out mode, only fully booked days are kept and 50% days stay
                // selectable.
                for (bookedItem in it) {
                    try {
                        if (!bookedItem.isHoliday && bookedItem.reservedPercentage == 100) {
                            val sdf = SimpleDateFormat("yyyy-MM-dd", LocaleHelper.getAppLocale())
                            bookedItem.date?.let { it -> bookedDays.add(CalendarDay.from(sdf.parse(it))) }
                        }
                    } catch (e: java.lang.Exception) {

                    }
                }
            }

        }

        val bookedDayDecorator = BookedDayDecorator(bookedDays, context)
        mcvCalendar.addDecorator(bookedDayDecorator)
        // Partial decorators are added only when such days exist, unlike the booked-day decorator,
        // which is always added.
        if (checkedInPartial.isNotEmpty()) {
            val checkInDecorator: CheckInBookedDecorator =
                CheckInBookedDecorator(checkedInPartial, context, false)
            mcvCalendar.addDecorator(checkInDecorator)
        }
        if (checkedOutPartial.isNotEmpty()) {
            val checkOutDecorator: CheckOutBookedDecorator =
                CheckOutBookedDecorator(checkedOutPartial, context, false)
            mcvCalendar.addDecorator(checkOutDecorator)
        }
        val passedDayDecorator = PassedDayDecorator(context)
        mcvCalendar.addDecorator(passedDayDecorator)


    }

    /**
     * Adds only past and future day styling. No booked or holiday data is involved, and no
     * listener is changed.
     */
    fun setDatesDecorator() {
        val passedDayDecorator = PackagePassedDecorator(context)
        mcvCalendar.addDecorator(passedDayDecorator)
        val futureDecorator = FutureDayDecorator(context)
        mcvCalendar.addDecorator(futureDecorator)
    }

    fun setEventDatesDecorator() {
        val passedDayDecorator = EventPassedDayDecorator(context)
        mcvCalendar.addDecorator(passedDayDecorator)
        val futureDecorator = EventFutureDayDecorator(context)
        mcvCalendar.addDecorator(futureDecorator)
    }


    /**
     * onDateSelected runs after every tap and after every range, whether or not the range was
     * accepted.
     */
    interface Listener {
        fun onDateSelected()
        fun onInvalidDateSelected()
    }


}
