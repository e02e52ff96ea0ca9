/*
 * Disables every calendar day that lies before the current time minus one day, so past days can't
 * be picked.
 */
package com.garlero.riseliving.ui.resident.events.decorators

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade

import java.util.Calendar

class PassedDayDecorator : DayViewDecorator {

    override fun shouldDecorate(day: CalendarDay): Boolean {
        val passedCal = Calendar.getInstance()
        // The cutoff keeps the current time of day, not midnight; after() is strict, so only a day
        // whose calendar lies before that moment is disabled.
        passedCal.add(Calendar.DAY_OF_YEAR, -1)
        return passedCal.after(day.calendar)
    }

    override fun decorate(view: DayViewFacade) {
        view.setDaysDisabled(true)
    }
}
