/*
 * Keeps today and earlier days enabled on the package calendar, in the primary text colour, by
 * deciding per day whether the current moment is not before that day's calendar.
 */
package com.garlero.riseliving.ui.staff.packagesList.decorator

import android.content.Context
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.garlero.riseliving.R
import java.util.Calendar

/**
 * Package calendar: days before today stay selectable (packages are searched by the day they came
 * in), shown in the primary text colour. Later days are greyed and disabled by FutureDayDecorator.
 */
class PackagePassedDecorator(private val context: Context) : DayViewDecorator {

    override fun shouldDecorate(day: CalendarDay): Boolean {
        val calendar = Calendar.getInstance()
        // Compares now, including the time of day, with the day's calendar. Any day whose calendar
        // is at or before the current moment counts, so today qualifies once its calendar time has
        // passed and tomorrow does not.
        return !calendar.before(day.calendar)
    }

    override fun decorate(view: DayViewFacade) {
        view.addSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.textColorPrimary)))
        // Explicitly enables these days, undoing a disable from any other decorator that matched
        // them.
        view.setDaysDisabled(false)
    }
}
