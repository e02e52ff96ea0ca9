/*
 * Marks the given days as bookable: each day found in the collection gets the primary text color
 * and has its disabled flag cleared. setHolidaysAndBookings adds it after initCalendar has added
 * FutureDisableDayDecorator, so it reopens those future days that decorator disabled.
 */
package com.garlero.riseliving.ui.common.reservation.calendarController.decorators

import android.content.Context
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.garlero.riseliving.R

class AvailableDayDecorator(private val context: Context, private val dates: Collection<CalendarDay>) : DayViewDecorator {
    override fun shouldDecorate(day: CalendarDay): Boolean {
        return dates.contains(day)
    }

    override fun decorate(view: DayViewFacade) {
        view.run {
            addSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.textColorPrimary)))
            setDaysDisabled(false)
        }
    }
}
