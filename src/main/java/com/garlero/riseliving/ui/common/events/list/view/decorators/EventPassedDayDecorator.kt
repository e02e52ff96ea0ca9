/*
 * Greys out and disables calendar days that fall before this same time yesterday, the counterpart
 * of the future-day decorator.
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

class EventPassedDayDecorator(private val context: Context) : DayViewDecorator {

    override fun shouldDecorate(day: CalendarDay): Boolean {
        val calendar = Calendar.getInstance()
        // Shifting now back one day makes after() true only for day calendars earlier than this
        // time yesterday; at 10:00 on the 15th, a day whose calendar is before 10:00 on the 14th
        // is decorated.
        calendar.add(Calendar.DAY_OF_YEAR, -1)
        return calendar.after(day.calendar)
    }

    override fun decorate(view: DayViewFacade) {
        view.addSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.inactiveTabTextColor)))
        view.setDaysDisabled(true)
    }
}
