/*
 * Converts between text and Date and builds day, week, month, quarter, half-year and year bounds,
 * all through Calendar.getInstance() in the device zone. Every call makes its own Calendar or
 * SimpleDateFormat, so no state is shared between calls. Period bounds come from firstDayOfPeriod
 * and lastDayOfPeriod. Those, like the month and day bounds, finish through startOfDay or
 * endOfDay, which change and return the Calendar they are given.
 */
package com.garlero.riseliving.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Date helpers working in the device time zone and the app locale, without any zone conversion:
 * a server string like "2024-03-05T00:00:00.000Z" parsed here is local midnight of March 5.
 */
object DateUtils {

    /** Null when the text is missing or does not match [format]. */
    fun getDateByFormat(format: String, date: String?): Date? {
        if (date.isNullOrBlank()) return null
        return try {
            SimpleDateFormat(format, LocaleHelper.getAppLocale()).parse(date)
        } catch (e: ParseException) {
            null
        }
    }

    /** "" for a missing date. */
    fun getDateToFormat(format: String, date: Date?): String {
        if (date == null) return ""
        return SimpleDateFormat(format, LocaleHelper.getAppLocale()).format(date)
    }

    /** Today at 00:00. */
    fun getTodayDate(): Date {
        return startOfDay(Calendar.getInstance()).time
    }

    /** True when a yyyy-MM-dd date is today. */
    fun isCurrentDate(date: String?): Boolean {
        return isEqualsTwoDatesWithoutTimes(getDateByFormat("yyyy-MM-dd", date), Date())
    }

    fun isEqualsTwoDatesWithoutTimes(first: Date?, second: Date?): Boolean {
        if (first == null || second == null) return false
        // Formatting both dates as yyyy-MM-dd in the device zone drops the time of day, so day 5
        // at 00:10 and day 5 at 23:50 give equal strings.
        return getDateToFormat("yyyy-MM-dd", first) == getDateToFormat("yyyy-MM-dd", second)
    }

    /** Compares the calendar days of two server timestamps; false when either is unparsable. */
    fun isEqualsTwoDatesWithoutTimes(first: String, second: String): Boolean {
        // Both strings are read as UTC server times but compared by day in the device zone, so the
        // day compared can differ from the UTC day written in the text.
        return isEqualsTwoDatesWithoutTimes(
            TimeUtil.getDateFromString(first),
            TimeUtil.getDateFromString(second)
        )
    }

    /** Today's date with the hour and minute of [time]; now when [time] is missing. */
    fun setTimeToTodayDate(time: Date?): Date {
        val today = Calendar.getInstance()
        if (time != null) {
            val source = Calendar.getInstance().apply { this.time = time }
            today.set(Calendar.HOUR_OF_DAY, source[Calendar.HOUR_OF_DAY])
            today.set(Calendar.MINUTE, source[Calendar.MINUTE])
            today.set(Calendar.SECOND, 0)
            today.set(Calendar.MILLISECOND, 0)
        }
        return today.time
    }

    fun addMinutes(date: Date?, minutes: Int): Date? {
        return date?.let { add(it, Calendar.MINUTE, minutes) }
    }

    fun addHours(date: Date?, hours: Int): Date? {
        return date?.let { add(it, Calendar.HOUR_OF_DAY, hours) }
    }

    fun addDays(date: Date, days: Int): Date {
        return add(date, Calendar.DAY_OF_MONTH, days)
    }

    fun addYear(date: Date, years: Int): Date {
        return add(date, Calendar.YEAR, years)
    }

    fun getWeekNumberOfDate(date: Date): Int {
        // Week numbering follows the default locale's first day of week and minimal days in the
        // first week, so one date can give different numbers on different devices.
        return Calendar.getInstance().apply { time = date }[Calendar.WEEK_OF_YEAR]
    }

    /**
     * The day of week [day] (Calendar.DAY_OF_WEEK, 1 = Sunday ... 7 = Saturday) in week [week],
     * counted from the current week, at 00:00; e.g. day 7 of this week is its Saturday.
     */
    fun getDataByNumberWeekAndNumberDay(week: Int, day: Int): Date {
        val calendar = startOfDay(Calendar.getInstance())
        calendar.add(Calendar.WEEK_OF_YEAR, week - calendar[Calendar.WEEK_OF_YEAR])
        val first = calendar.firstDayOfWeek
        // Both weekdays become positions 0 to 6 counted from firstDayOfWeek and are subtracted, so
        // the result stays in the same week. With Sunday (1) first, today Wednesday (4) and day 7:
        // (7-1+7)%7 = 6, (4-1+7)%7 = 3, offset 3, giving Saturday. With Monday (2) first, day 1
        // gives (1-2+7)%7 = 6, so Sunday is the last day.
        val offset = (day - first + 7) % 7 - (calendar[Calendar.DAY_OF_WEEK] - first + 7) % 7
        calendar.add(Calendar.DAY_OF_MONTH, offset)
        return calendar.time
    }

    fun getFirstDateInCurentMonth(): Date {
        return startOfDay(Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1) }).time
    }

    fun getLastDateInCurentMonth(): Date {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
        return endOfDay(calendar).time
    }

    fun getFirstDayOfQuarter(): Date {
        return firstDayOfPeriod(3)
    }

    fun getLastDayOfQuarter(): Date {
        return lastDayOfPeriod(3)
    }

    /** Start and end of the current half year (January-June or July-December). */
    fun getDatesForHalfYearFilter(): Pair<Date, Date> {
        return Pair(firstDayOfPeriod(6), lastDayOfPeriod(6))
    }

    /** Start and end of the current year. */
    fun getDatesForYearFilter(): Pair<Date, Date> {
        return Pair(firstDayOfPeriod(12), lastDayOfPeriod(12))
    }

    /** First day, at 00:00, of the current period of [months] months counted from January. */
    private fun firstDayOfPeriod(months: Int): Date {
        val calendar = Calendar.getInstance()
        // Day 1 is set before the month changes; staying on day 31 and moving to a 30-day month
        // would roll over into the next month.
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        // Integer division rounds the month index down to the start of its period: for months 3
        // and June (index 5), 5 / 3 * 3 = 3, which is April.
        calendar.set(Calendar.MONTH, calendar[Calendar.MONTH] / months * months)
        return startOfDay(calendar).time
    }

    /** Last day, at 23:59:59.999, of the current period of [months] months. */
    private fun lastDayOfPeriod(months: Int): Date {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        // The start month plus months - 1 is the period's last month: June with months 6 gives 5 /
        // 6 * 6 + 5 = 5, still June, and any month with 12 gives 11, December.
        calendar.set(Calendar.MONTH, calendar[Calendar.MONTH] / months * months + months - 1)
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
        return endOfDay(calendar).time
    }

    private fun add(date: Date, field: Int, amount: Int): Date {
        // Working on a fresh Calendar leaves the given Date as it is, and add carries into larger
        // fields, so 90 minutes after 23:00 is 00:30 the next day.
        return Calendar.getInstance().apply {
            time = date
            add(field, amount)
        }.time
    }

    private fun startOfDay(calendar: Calendar): Calendar {
        return calendar.apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
    }

    private fun endOfDay(calendar: Calendar): Calendar {
        return calendar.apply {
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
            set(Calendar.MILLISECOND, 999)
        }
    }
}
