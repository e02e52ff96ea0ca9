/*
 * Draws a small dot in the blue theme colour under each calendar day found in the given collection
 * of dates.
 */
package com.garlero.riseliving.ui.resident.events.decorators

import android.content.Context

import androidx.core.content.ContextCompat

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.prolificinteractive.materialcalendarview.spans.DotSpan
import com.garlero.riseliving.R

class EventsDayDecorator(dates: Collection<CalendarDay>, private val context: Context) : DayViewDecorator {
    /**
     * A copy of the constructor collection, so later changes to the caller's collection don't
     * change which days get dots, and each membership check is a hash lookup.
     */
    private val dates: HashSet<CalendarDay>
    override fun shouldDecorate(day: CalendarDay): Boolean {
        return dates.contains(day)
    }

    override fun decorate(view: DayViewFacade) {
        // Dot radius is 5; the colour is read from the context each time a day is decorated.
        view.addSpan(DotSpan(5F, ContextCompat.getColor(
            context, R.color.blueTheme
        )))
    }

    init {
        this.dates = HashSet(dates)
    }
}
