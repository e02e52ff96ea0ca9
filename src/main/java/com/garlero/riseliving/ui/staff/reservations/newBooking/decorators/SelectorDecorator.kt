/*
 * Gives every calendar day the same selection drawable and the secondary text colour. The drawable
 * is the package style for the "PACKAGE" type string and the full-day style for any other string.
 * It sets the base look that the narrower decorators above apply their own colours and backgrounds
 * to.
 */
package com.garlero.riseliving.ui.staff.reservations.newBooking.decorators

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.garlero.riseliving.R

class SelectorDecorator(context: Context, calendarTypeEnum: String = "OTHER"): DayViewDecorator {

    private val context: Context = context
    val calendarTypeEnum: String = calendarTypeEnum

    /**
     * Chosen once at construction. Changing the type string later is impossible because the field
     * is a val.
     */
    private var selector: Drawable? = ContextCompat.getDrawable(context, if (calendarTypeEnum == "PACKAGE") R.drawable.package_calendar_day_selector_fullday_bg else R.drawable.calendar_day_selector_foolday)

    override fun shouldDecorate(day: CalendarDay): Boolean {
        // Matches every day without exception, including disabled ones.
        return true
    }

    override fun decorate(view: DayViewFacade) {
        selector?.let { view.setSelectionDrawable(it) }
        view.addSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.textColorSecondary)))
    }
}
