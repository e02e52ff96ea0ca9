/*
 * Marks check-in days of existing bookings. Each listed day gets a left-half selection background
 * and the primary text colour. Membership is a set lookup on days fixed at construction. The days
 * stay enabled, so staff can still pick them.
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

class CheckInBookedDecorator(checkInBookedlList: Collection<CalendarDay>,
                             context: Context, isDisabled: Boolean = true): DayViewDecorator {

    /**
     * Copied into a HashSet, so later edits to the passed list have no effect here.
     */
    private val dates: HashSet<CalendarDay> = HashSet(checkInBookedlList)
    private val context: Context = context
    var isDisabled: Boolean = isDisabled

    /**
     * Loaded once per decorator. getDrawable may return null, and decorate then skips the
     * background but still sets the text colour.
     */
    private var checkInBookedBg: Drawable? = ContextCompat.getDrawable(context, R.drawable.calender_left_partial_selected_date)

    override fun shouldDecorate(day: CalendarDay): Boolean {
        return dates.contains(day)
    }

    override fun decorate(view: DayViewFacade) {
        // Every matching day shares this one Drawable instance as its selection background.
        checkInBookedBg?.let { view.setSelectionDrawable(it) }
        view.addSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.textColorPrimary)))
    }
}
