/*
 * Marks calendar days later than the current moment as selectable and shows their numbers in the
 * secondary text color.
 */
package com.garlero.riseliving.ui.common.events.list.view.decorators

import android.content.Context
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.garlero.riseliving.R
import java.util.Calendar

class EventFutureDayDecorator(private val context: Context) : DayViewDecorator {

    override fun shouldDecorate(day: CalendarDay): Boolean {
        val calendar = Calendar.getInstance()
        // Adding zero days leaves the current date and time unchanged, so the check below compares
        // against now, time of day included.
        calendar.add(Calendar.DAY_OF_YEAR, 0)
        return calendar.before(day.calendar)
    }

    override fun decorate(view: DayViewFacade) {
        view.addSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.textColorSecondary)))
        view.setDaysDisabled(false)
    }
}
