/*
 * Colours a fixed set of calendar days with residentTomatoTwo and, by default, disables them. The
 * calendar asks shouldDecorate about each day and runs decorate only on the days that match.
 */
package com.garlero.riseliving.ui.staff.reservations.newBooking.decorators

import android.content.Context
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.garlero.riseliving.R

class BookedDayBlockDecorator(dates: Collection<CalendarDay>, context: Context, isDisabled: Boolean = true): DayViewDecorator {

    /**
     * Copied into a HashSet so each shouldDecorate lookup is a hash check, and later changes to
     * the caller's collection are not seen.
     */
    private val dates: HashSet<CalendarDay> = HashSet(dates)
    private val context: Context = context
    /**
     * Read inside decorate, so a change shows only when the calendar runs the decorators again.
     */
    var isDisabled: Boolean = isDisabled

    override fun shouldDecorate(day: CalendarDay): Boolean {
        return dates.contains(day)
    }

    override fun decorate(view: DayViewFacade) {
        view.addSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.residentTomatoTwo)))
        view.setDaysDisabled(isDisabled)
    }
}
