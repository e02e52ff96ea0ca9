/*
 * Colours a fixed set of calendar days with residentSquash and, by default, disables them. It
 * matches days the same way as the tomato-coloured block decorator and differs from it only in
 * colour.
 */
package com.garlero.riseliving.ui.staff.reservations.newBooking.decorators

import android.content.Context
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.garlero.riseliving.R

class BookedDayDecorator(dates: Collection<CalendarDay>, context: Context, isDisabled: Boolean = true): DayViewDecorator {

    /**
     * Copied into a HashSet, so each lookup is a hash check and the caller's collection can change
     * freely afterwards.
     */
    private val dates: HashSet<CalendarDay> = HashSet(dates)
    private val context: Context = context
    var isDisabled: Boolean = isDisabled

    override fun shouldDecorate(day: CalendarDay): Boolean {
        return dates.contains(day)
    }

    override fun decorate(view: DayViewFacade) {
        view.addSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.residentSquash)))
        // When isDisabled is false, the days keep the colour but can still be tapped.
        view.setDaysDisabled(isDisabled)
    }
}
