/*
 * Gives every calendar day the selection background and the secondary text colour, serving as the
 * base decoration that more specific decorators build on.
 */
package com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.newCalendarDecorators

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.garlero.riseliving.R

/**
 * Base look of every day of the availability calendars: the selection background and the
 * secondary text colour. Later decorators override the colour for passed, holiday or booked days.
 */
class SelectorDecorator(private val context: Context) : DayViewDecorator {

    /**
     * Loaded once per decorator; if the drawable cannot be loaded it is null, and days keep the
     * default selection look.
     */
    private val selector: Drawable? = ContextCompat.getDrawable(context, R.drawable.calendar_day_selector)

    override fun shouldDecorate(day: CalendarDay): Boolean {
        // Matches every day, so the background and colour apply across the calendar.
        return true
    }

    override fun decorate(view: DayViewFacade) {
        selector?.let { view.setSelectionDrawable(it) }
        view.addSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.textColorSecondary)))
    }
}
