/*
 * Disables and colors days whose weekday is marked as a holiday in the vendor's business hours,
 * unless the date falls on one of the vendor's non-holiday specific dates or date ranges.
 * shouldDecorate formats the day's weekday name and looks up the matching business-hours entry. It
 * then checks the specific dates as exceptions. A null vendor service decorates no day.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.helperClasses.decorators

import android.content.Context
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.garlero.riseliving.R
import com.garlero.riseliving.models.resident.concierge.VendorService
import com.garlero.riseliving.utils.DateUtils
import com.garlero.riseliving.utils.TimeUtil

import java.util.Date

class SpecificHolidaysDecorator(private val vendorService: VendorService?, private val context: Context) :
    DayViewDecorator {

    override fun shouldDecorate(day: CalendarDay): Boolean {
        // The EEEE pattern gives the full weekday name, which isHolidayExist compares with each
        // business-hours day while ignoring case.
        val dayOnSpecificDate = DateUtils.getDateToFormat("EEEE", day.date)
        return if (isHolidayExist(dayOnSpecificDate)) {
            !isDateExistInSpecificDays(day.date)
        } else {
            false
        }
    }

    override fun decorate(view: DayViewFacade) {
        view.addSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.residentTomatoTwo)))
        view.setDaysDisabled(true)
    }

    private fun isHolidayExist(dayOnSpecificDate: String?) : Boolean {
        // Only the first matching entry counts. A missing entry, or a null isHoliday, means the
        // weekday is not a holiday.
        val businessHourItem = vendorService?.businessHours?.firstOrNull { item -> item.day.equals(dayOnSpecificDate, true) } ?: return false
        return businessHourItem.isHoliday ?: false
    }

    private fun isDateExistInSpecificDays(dateOfCurrentItem: Date): Boolean {
        var isDateExist = false
        // The flag can only go from false to true. Holiday entries keep the current value, and
        // every other entry ORs its own match into it.
        vendorService?.businessSpecificDates?.forEach { businessSpecificDatesItem ->
            isDateExist = if (businessSpecificDatesItem.isHoliday == true) {
                isDateExist
            } else {
                val dateFrom =
                    DateUtils.getDateByFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", businessSpecificDatesItem.date)
                if (businessSpecificDatesItem.endDate != null) {
                    val dateTo = DateUtils.getDateByFormat(
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        businessSpecificDatesItem.endDate
                    )
                    // With an end date, the entry is a range. The day matches when it is in the
                    // list of days between dateFrom and dateTo, and a null list counts as no
                    // match.
                    TimeUtil.getDaysBetweenDates(
                        dateFrom,
                        dateTo
                    )?.contains(dateOfCurrentItem) == true || isDateExist
                } else
                    DateUtils.isEqualsTwoDatesWithoutTimes(dateFrom, dateOfCurrentItem) || isDateExist
            }
        }
        return isDateExist
    }
}
