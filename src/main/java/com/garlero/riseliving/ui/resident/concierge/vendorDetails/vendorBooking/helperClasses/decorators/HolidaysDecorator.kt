/*
 * Marks days as unavailable in the calendar. A day matches when its Calendar.DAY_OF_WEEK number is
 * in the holidays list, or when its date equals one of the optional specific dates. Every matching
 * day gets a colored span and is disabled.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.helperClasses.decorators

import android.content.Context
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.garlero.riseliving.R

import java.util.Calendar

import timber.log.Timber

class HolidaysDecorator(holidays: ArrayList<Int>, specificHolidays: Collection<CalendarDay>?, private val context: Context) :
    DayViewDecorator {
    private val holidays: ArrayList<Int> = holidays
    private var specificWorkingDays: HashSet<CalendarDay>? = null

    init {
        if (specificHolidays != null && specificHolidays.isNotEmpty()) {
            // The set stays null for a null or empty collection, so shouldDecorate then checks
            // weekdays only.
            this.specificWorkingDays = HashSet(specificHolidays)
        }
    }

    // A day is decorated when its weekday is a holiday or, if given, it is one of the specific dates
    override fun shouldDecorate(day: CalendarDay): Boolean {
        Timber.d("day ${day.date}")
        Timber.d("DAY_OF_WEEK ${day.calendar.get(Calendar.DAY_OF_WEEK)}")
        // Dates are compared with ==, which is equals. The result is null when there are no
        // specific dates.
        val isHoliday =  specificWorkingDays?.any() {it.date == day.date }
        return when (specificWorkingDays) {
            null -> holidays.any {
                // Calendar numbers Sunday as 1 and Saturday as 7, so a holidays list of 1 and 7
                // marks every weekend.
                it == day.calendar.get(Calendar.DAY_OF_WEEK) }
            else -> holidays.any {
                // The == true test turns a null from the lookup into false.
                it == day.calendar.get(Calendar.DAY_OF_WEEK) } || isHoliday == true
        }
    }

    override fun decorate(view: DayViewFacade) {
        view.addSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.residentTomatoTwo)))
        // Disabled days cannot be picked by the user.
        view.setDaysDisabled(true)
    }
}
