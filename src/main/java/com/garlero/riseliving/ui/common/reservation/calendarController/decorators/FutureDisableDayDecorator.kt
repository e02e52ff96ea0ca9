/*
 * Greys out and disables every day from today onward and leaves earlier days untouched. The
 * controller relies on later decorators to re-enable the days that have availability.
 */
package com.garlero.riseliving.ui.common.reservation.calendarController.decorators

import android.content.Context
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.garlero.riseliving.R
import java.util.Calendar

class FutureDisableDayDecorator(private val context: Context) : DayViewDecorator {

    override fun shouldDecorate(day: CalendarDay): Boolean {
        val todayCal: Calendar = Calendar.getInstance()
        // Shifting the reference back a day makes today qualify: today and every later date fall
        // after this moment yesterday, while any day before yesterday never does.
        todayCal.add(Calendar.DAY_OF_YEAR, -1)

        return todayCal.before(day.calendar)
    }

    override fun decorate(view: DayViewFacade) {
        view.run {
            addSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.passed_date_color)))
            setDaysDisabled(true)
        }
    }
}
