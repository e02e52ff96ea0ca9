/*
 * Greys out and disables calendar days lying after the present moment. The test runs against the
 * current time on each shouldDecorate call, so the result shifts as the clock moves.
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

class FutureDayDecorator(context: Context): DayViewDecorator {

    private val context: Context = context

    override fun shouldDecorate(day: CalendarDay): Boolean {
        // A new Calendar on each call holds the current instant, so a long-lived decorator never
        // goes stale.
        val calendar= Calendar.getInstance()
        // Adding zero days leaves the instant unchanged, so the comparison is against "now"
        // itself.
        calendar.add(Calendar.DAY_OF_YEAR, 0)
        // True when the day's Calendar time falls later than now.
        return calendar.before(day.calendar)
    }

    override fun decorate(view: DayViewFacade) {
        view.addSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.inactiveTabTextColor)))
        view.setDaysDisabled(true)
    }
}
