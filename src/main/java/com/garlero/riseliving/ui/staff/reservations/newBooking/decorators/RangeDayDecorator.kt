/*
 * Draws a full-day selection background on two days: the first and last day of a chosen range. The
 * drawable is the package style when the type string is "PACKAGE" and the between-day style
 * otherwise. addFirstAndLast sets which two days match.
 */
package com.garlero.riseliving.ui.staff.reservations.newBooking.decorators

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.garlero.riseliving.R

class RangeDayDecorator(context: Context, calendarTypeEnum: String = "OTHER"): DayViewDecorator {

    val calendarTypeEnum: String =calendarTypeEnum

    /**
     * Holds at most two days, and only those two are matched. The days between them are not in it.
     * It is empty until addFirstAndLast is called, so nothing is decorated before that.
     */
    private val list = ArrayList<CalendarDay>()
    /**
     * Any string other than "PACKAGE", including the default "OTHER", selects the between-day
     * drawable.
     */
    private var drawable: Drawable? = ContextCompat.getDrawable(context, if (calendarTypeEnum == "PACKAGE") R.drawable.package_calendar_day_selector_fullday_bg else R.drawable.calendar_day_selector_foolday_between)

    override fun shouldDecorate(day: CalendarDay): Boolean {
        return list.contains(day)
    }

    override fun decorate(view: DayViewFacade) {
        drawable?.let { view.setSelectionDrawable(it) }
    }

    /**
     * Replaces any earlier pair. If first and last are the same day, that day is stored twice and
     * is still matched once.
     */
    fun addFirstAndLast(first: CalendarDay, last: CalendarDay) {
        list.clear()
        list.add(first)
        list.add(last)
    }
}
