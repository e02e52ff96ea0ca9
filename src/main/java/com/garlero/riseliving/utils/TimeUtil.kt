/*
 * Converts between server timestamp strings, Date objects, milliseconds and display text. Almost
 * every formatting method goes through the private convert, parse and formatter helpers. convert
 * returns "" for null or blank text; otherwise it parses in one zone and formats in another, and
 * the public variants differ only in which two zones they pass. formatter builds a new
 * SimpleDateFormat on each call with the given zone and locale. Methods that use the property zone
 * read it from a DataManager and fall back to the device zone through timeZoneOf.
 */
package com.garlero.riseliving.utils

import android.content.Context
import android.text.format.DateFormat
import com.garlero.riseliving.App
import com.garlero.riseliving.ui.util.data.DataManager
import java.text.DateFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Server dates are UTC strings in [SERVER_FORMAT]. Display text uses the app locale and the
 * device time zone unless a zone (or the property's, through a DataManager) is passed.
 * Unparsable non-empty input throws, as callers catch it; null or blank input gives "".
 */
class TimeUtil {

    companion object {

        /**
         * The Z is a quoted literal, not a zone field, so the zone comes from the formatter; every
         * use in this class pairs this pattern with UTC.
         */
        private const val SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        private val UTC: TimeZone = TimeZone.getTimeZone("UTC")

        fun getTimePostfix(context: Context?): String {
            // Without a context the 12-hour pattern is used: hh runs from 01 to 12 and a adds the
            // app locale's AM/PM marker.
            return if (context != null && DateFormat.is24HourFormat(context)) "HH:mm" else "hh:mm a"
        }

        fun convertFormatToFormat(from: String, to: String, dateString: String?): String {
            return convert(from, to, dateString, TimeZone.getDefault(), TimeZone.getDefault())
        }

        fun convertFormatToFormatWithoutAnyTimezones(from: String, to: String, dateString: String?): String {
            // Using the same zone on both sides keeps the written clock time, and UTC has no
            // daylight-saving gaps, so even 02:30 on a spring-forward night comes out unchanged.
            return convert(from, to, dateString, UTC, UTC)
        }

        fun convertFormatToFormatWithTimezone(from: String, to: String, dateString: String?): String {
            // Server UTC to the device zone: 23:30Z shows as 01:30 the next day in a UTC+2 zone.
            return convert(from, to, dateString, UTC, TimeZone.getDefault())
        }

        /** A null zone stands for the device zone. */
        fun convertFormatToFormatWithTimezone(
            from: String,
            to: String,
            dateString: String?,
            timeZoneFrom: TimeZone?,
            timeZoneTo: TimeZone?
        ): String {
            return convert(
                from, to, dateString,
                timeZoneFrom ?: TimeZone.getDefault(),
                timeZoneTo ?: TimeZone.getDefault()
            )
        }

        fun getDateFromLists(date: String?, is24HourFormat: Boolean = false): String {
            val pattern = if (is24HourFormat) "MMM d, yyyy, HH:mm" else "MMM d, yyyy, hh:mm a"
            return convertFormatToFormatWithTimezone(SERVER_FORMAT, pattern, date)
        }

        /** Today gives only the time, this year month and day, older dates the year too. */
        fun getSleekDateFromLists(date: String?): String {
            if (date.isNullOrBlank()) return ""
            val parsed = parse(SERVER_FORMAT, date, UTC)
            val now = Calendar.getInstance()
            val then = Calendar.getInstance().apply { time = parsed }
            val pattern = when {
                // The today test comes first, because a date from today also matches this year; it
                // compares days in the device zone, not the UTC day of the text.
                DateUtils.isEqualsTwoDatesWithoutTimes(parsed, now.time) -> "hh:mm a"
                then[Calendar.YEAR] == now[Calendar.YEAR] -> "MMM d"
                else -> "MMM d, yyyy"
            }
            // formatter defaults to the device zone, so the parsed UTC instant is shown in local
            // time.
            return formatter(pattern).format(parsed)
        }

        @Suppress("UNUSED_PARAMETER")
        fun getDateByFormat(format: String, date: String?, context: Context?): String {
            return convertFormatToFormatWithTimezone(SERVER_FORMAT, format, date)
        }

        /** The date as written, a server time or a day ("yyyy-MM-dd"), without any zone shift. */
        fun getDateByFormatWithoutTimezone(format: String, date: String?): String {
            // Text without a T is read as a plain day. Null also picks SERVER_FORMAT, but convert
            // returns "" for it before any parsing.
            val from = if (date?.contains('T') == false) "yyyy-MM-dd" else SERVER_FORMAT
            return convertFormatToFormatWithoutAnyTimezones(from, format, date)
        }

        fun getTodayByFormat(format: String): String {
            return formatter(format).format(Date())
        }

        /** Today's date in [format], in the given zone id or else the device zone. */
        fun getCurrentDateWithFormate(format: String, timeZone: String? = null): String {
            return formatter(format, timeZoneOf(timeZone)).format(Date())
        }

        /** Today as yyyy-MM-dd in the property zone, or null when no property zone is known. */
        fun getCurrentDateInPropertyTimeZone(): String? {
            // let skips formatting when no zone is stored, so callers can tell a missing property
            // zone apart from a device-zone date.
            return App.dataManager.propertyTimezone?.let { getCurrentDateWithFormate("yyyy-MM-dd", it) }
        }

        fun getTimeFromServerTime(time: String?, context: Context?): String {
            return convertFormatToFormatWithTimezone(SERVER_FORMAT, getTimePostfix(context), time)
        }

        fun getTimeFromServerTime(time: String?, format: String, dataManager: DataManager): String {
            // Unlike the overload above, the target zone is the property's; a missing or unknown
            // id shows device time through timeZoneOf.
            return convert(SERVER_FORMAT, format, time, UTC, timeZoneOf(dataManager.propertyTimezone))
        }

        /** Shown in [format] as written, without any zone shift; plain times like "09:30 AM" pass too. */
        @Suppress("UNUSED_PARAMETER")
        fun getTimeWithoutServerTimezone(context: Context?, time: String, format: String): String {
            // Tries the server pattern first, then [format] itself, both with Locale.US so English
            // AM/PM and month names parse whatever the app locale is; the first match wins.
            val parsed = listOf(SERVER_FORMAT, format).firstNotNullOfOrNull { pattern ->
                try {
                    formatter(pattern, UTC, Locale.US).parse(time)
                } catch (e: ParseException) {
                    null
                }
            } ?: return time
            // Parsing and formatting both in UTC keep the written clock time; only the output
            // takes the app locale.
            return formatter(format, UTC).format(parsed)
        }

        fun isTimeIn24HourFormat(time: String?): Boolean {
            // Accepts H:mm or HH:mm, with optional seconds, from 00:00 to 23:59: "9:05" and
            // "23:59:59" match, while "24:00" and "9:05 AM" do not. Surrounding spaces are trimmed
            // first.
            return time != null && Regex("^([01]?\\d|2[0-3]):[0-5]\\d(:[0-5]\\d)?$").matches(time.trim())
        }

        fun getDateFromTaskDetails(date: String?, context: Context?): String {
            return convertFormatToFormatWithTimezone(
                SERVER_FORMAT,
                "MMM d, yyyy 'at' ${getTimePostfix(context)}",
                date
            )
        }

        fun getFormattedTime(date: String?): String {
            return convertFormatToFormatWithTimezone(SERVER_FORMAT, "MMM d, yyyy 'at' hh:mm a", date)
        }

        fun msToServerFormat(ms: Long): String {
            // UTC and Locale.US keep the digits and the literal Z in the form the server pattern
            // expects, whatever the app locale is.
            return formatter(SERVER_FORMAT, UTC, Locale.US).format(Date(ms))
        }

        fun msToServerFormatCompleteTask(ms: Long): String {
            return msToServerFormat(ms)
        }

        fun msToFormat(ms: Long, format: String): String {
            return formatter(format).format(Date(ms))
        }

        /** 0 when the time is missing or cannot be parsed. */
        fun getTimeMsFromServerTime(time: String?): Long {
            return getDateFromString(time)?.time ?: 0L
        }

        fun getTimeMsFromDate(date: Date?): Long {
            return date?.time ?: 0L
        }

        /** A missing date counts as passed. */
        fun isDatePassed(date: Date?): Boolean {
            return date == null || date.before(Date())
        }

        /** Server time plus [minutes], again in server format. */
        fun addMinutesToTime12h(minutes: Int, time: String): String {
            val parsed = parse(SERVER_FORMAT, time, UTC)
            // Adding raw milliseconds needs no calendar handling across midnight or month ends;
            // text that does not match, "" included, throws ParseException from parse.
            return msToServerFormat(parsed.time + TimeUnit.MINUTES.toMillis(minutes.toLong()))
        }

        fun getDateFromString(date: String?): Date? {
            if (date.isNullOrBlank()) return null
            return try {
                // Catching the exception here makes this the non-throwing way to read a server
                // time, and the other Date getters in this class are built on it.
                parse(SERVER_FORMAT, date, UTC)
            } catch (e: ParseException) {
                null
            }
        }

        fun getDateWithServerTimeStamp(timeStamp: String?): Date? {
            return getDateFromString(timeStamp)
        }

        @Suppress("UNUSED_PARAMETER")
        fun getDateFromServerTypeWithTimezone(date: String?, context: Context?): Date? {
            return getDateFromString(date)
        }

        fun getStringTimeStampWithDate(format: String, date: Date): String {
            return formatter(format).format(date)
        }

        /**
         * One date per day from [dateFrom], same time of day, up to and including [dateTo]; the
         * last day is left out when its time of day is earlier than that of [dateFrom].
         */
        fun getDaysBetweenDates(dateFrom: Date?, dateTo: Date?): ArrayList<Date>? {
            if (dateFrom == null || dateTo == null) return null
            val days = ArrayList<Date>()
            val calendar = Calendar.getInstance().apply { time = dateFrom }
            // From day 1 at 10:00 to day 3 at 09:00 gives day 1 and day 2 at 10:00, because day 3
            // at 10:00 is after the end; a dateTo before dateFrom gives an empty list.
            while (!calendar.time.after(dateTo)) {
                days.add(calendar.time)
                calendar.add(Calendar.DAY_OF_MONTH, 1)
            }
            return days
        }

        /** [first] minus [second] in milliseconds, 0 when either is missing. */
        fun getDifferenceMsBetweenToDate(first: Date?, second: Date?): Long {
            if (first == null || second == null) return 0L
            return first.time - second.time
        }

        /** Whole days from the server date until now, 0 when missing or unparsable. */
        fun getDaysAfterDate(date: String?): Int {
            val from = getDateFromString(date) ?: return 0
            // toDays truncates toward zero, so 47 hours gives 1, and a future date gives a
            // negative count.
            return TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - from.time).toInt()
        }

        fun getYearFromDate(date: Date): Int {
            return Calendar.getInstance().apply { time = date }[Calendar.YEAR]
        }

        /** Weekday name in the app locale for a Calendar.DAY_OF_WEEK value, e.g. 2 gives "Monday". */
        @Suppress("UNUSED_PARAMETER")
        fun getCurrentDayOfWeek(context: Context, dayOfWeek: Int): String {
            // weekdays is indexed by Calendar.DAY_OF_WEEK values, Sunday at 1 through Saturday at
            // 7, so the value is used directly; indexes outside the array throw.
            return DateFormatSymbols.getInstance(LocaleHelper.getAppLocale()).weekdays[dayOfWeek]
        }

        /** For example 90 gives "1 hr 30 min", 120 gives "2 hr" and 45 gives "45 min". */
        fun getHoursAndMinutesFromMinutes(minutes: Int): String {
            // Negative totals give negative parts: -90 gives "-1 hr -30 min".
            val hours = minutes / 60
            val rest = minutes % 60
            return when {
                hours == 0 -> "$rest min"
                rest == 0 -> "$hours hr"
                else -> "$hours hr $rest min"
            }
        }

        @Suppress("UNUSED_PARAMETER")
        fun getHoursAndMinutesFromTotalMinutes(context: Context, totalMinutes: Int): String {
            return getHoursAndMinutesFromMinutes(totalMinutes)
        }

        private fun convert(
            from: String,
            to: String,
            dateString: String?,
            timeZoneFrom: TimeZone,
            timeZoneTo: TimeZone
        ): String {
            if (dateString.isNullOrBlank()) return ""
            // The same instant is written out in timeZoneTo, so the clock time only shifts when
            // the two zones differ.
            return formatter(to, timeZoneTo).format(parse(from, dateString, timeZoneFrom))
        }

        private fun parse(pattern: String, text: String, timeZone: TimeZone): Date {
            // Kotlin sees parse(String) as returning a nullable Date; the elvis turns null into
            // the same ParseException a mismatch throws, so callers see one kind of failure.
            return formatter(pattern, timeZone).parse(text) ?: throw ParseException(text, 0)
        }

        private fun formatter(
            pattern: String,
            timeZone: TimeZone = TimeZone.getDefault(),
            locale: Locale = LocaleHelper.getAppLocale()
        ): SimpleDateFormat {
            // SimpleDateFormat holds mutable state and is not thread-safe, so one is built on each
            // call instead of being cached.
            return SimpleDateFormat(pattern, locale).apply { this.timeZone = timeZone }
        }

        /** Unknown or missing zone ids fall back to the device zone. */
        private fun timeZoneOf(id: String?): TimeZone {
            if (id.isNullOrBlank()) return TimeZone.getDefault()
            val zone = TimeZone.getTimeZone(id)
            // getTimeZone returns GMT for an id it does not recognise, so an id that changed shows
            // the lookup failed and the device zone is used instead.
            return if (zone.id == id) zone else TimeZone.getDefault()
        }
    }
}
