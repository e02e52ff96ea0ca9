/*
 * Recolors the listed days without touching their disabled flag, so a future partially booked day
 * stays disabled by FutureDisableDayDecorator unless another decorator re-enables it.
 * setHolidaysAndBookings builds it from non-holiday days whose reservedPercentage is not 0.
 */
package com.garlero.riseliving.ui.common.reservation.calendarController.decorators

import android.content.Context
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.garlero.riseliving.R

class PartiallyBookedDayDecorator(private val context: Context, private val dates: Collection<CalendarDay>) : DayViewDecorator {
    override fun shouldDecorate(day: CalendarDay): Boolean {
        return dates.contains(day)
    }

    override fun decorate(view: DayViewFacade) {
        view.run {
            addSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.residentSquash)))
        }
    }
}
