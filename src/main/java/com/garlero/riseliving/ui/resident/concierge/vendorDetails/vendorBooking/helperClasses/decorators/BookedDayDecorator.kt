/*
 * Colors the text of every calendar day that belongs to a given set of days, as a
 * MaterialCalendarView DayViewDecorator, and leaves those days selectable.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.helperClasses.decorators

import android.content.Context
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.garlero.riseliving.R

class BookedDayDecorator(dates: Collection<CalendarDay>, private val context: Context) :
    DayViewDecorator {
    private val dates: HashSet<CalendarDay>

    init {
        // Copying into a HashSet gives fast lookups in shouldDecorate and keeps later changes to
        // the caller's collection from affecting it.
        this.dates = HashSet(dates)
    }

    override fun shouldDecorate(day: CalendarDay): Boolean {
        return dates.contains(day)
    }

    override fun decorate(view: DayViewFacade) {
        view.addSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.residentSquash)))
    }
}
