/*
 * Gives every calendar day the same selection background, because shouldDecorate always returns
 * true and decorate applies one drawable loaded at construction.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.helperClasses.decorators

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.garlero.riseliving.R

class SelectorDecorator(context: Context) : DayViewDecorator {
    /**
     * The drawable is loaded once. If getDrawable returns null, decorate does nothing.
     */
    private var selector: Drawable? = ContextCompat.getDrawable(context, R.drawable.calendar_day_selector)

    override fun shouldDecorate(day: CalendarDay): Boolean {
        return true
    }

    override fun decorate(view: DayViewFacade) {
        view.apply {
            selector?.let {
                setSelectionDrawable(it)
            }
        }
    }
}
