/*
 * Colours with residentTomatoTwo and disables calendar days lying more than a day in the past. The
 * cutoff is worked out from the current clock on every shouldDecorate call.
 */
package com.garlero.riseliving.ui.staff.reservations.newBooking.decorators

import android.content.Context
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.garlero.riseliving.R

import java.util.Calendar

class PassedDayDecorator(context: Context): DayViewDecorator {

    private val context: Context = context

    override fun shouldDecorate(day: CalendarDay): Boolean {
        val calendar= Calendar.getInstance()
        // The threshold is moved back 24 hours. For example, at 10:00 on the 5th the threshold is
        // 10:00 on the 4th, so a day on the 3rd is decorated.
        calendar.add(Calendar.DAY_OF_YEAR, -1)
        return calendar.after(day.calendar)
    }

    override fun decorate(view: DayViewFacade) {
        view.addSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.residentTomatoTwo)))
        view.setDaysDisabled(true)
    }
}
