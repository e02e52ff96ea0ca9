/*
 * Marks a given set of calendar days, painting them in the tomato colour and disabling them so
 * they cannot be picked.
 */
package com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.newCalendarDecorators

import android.content.Context
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.garlero.riseliving.R

/**
 * Paints the given days (holidays and fully booked days) in the tomato colour and disables them.
 * The collection is read at each call, so days added to it later are decorated once the calendar
 * re-runs its decorators.
 */
class HolidayDecorator(private val context: Context, private val dates: Collection<CalendarDay>) : DayViewDecorator {

    override fun shouldDecorate(day: CalendarDay): Boolean {
        // Matches by CalendarDay equality, that is by date; the collection is read live at each
        // call.
        return dates.contains(day)
    }

    override fun decorate(view: DayViewFacade) {
        view.addSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.residentTomatoTwo)))
        // Disabled days cannot be selected, on top of the colour change.
        view.setDaysDisabled(true)
    }
}
