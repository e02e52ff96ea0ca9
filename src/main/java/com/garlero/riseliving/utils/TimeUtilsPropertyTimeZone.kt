/*
 * Turns calendar dates and times, read as wall-clock values in a property's time zone, into UTC
 * timestamp strings shaped yyyy-MM-dd'T'HH:mm:ss.SSS'Z'. Every method takes the same path: it
 * builds a local date-time, attaches the zone from getTimeZone, shifts to offset UTC while keeping
 * the instant, then formats. Depending on the overload, the zone comes from an argument, from
 * App.dataManager, or from a passed DataManager. getEndDateOfMonth feeds the month-based end
 * overload.
 */
package com.garlero.riseliving.utils

import com.garlero.riseliving.App
import com.garlero.riseliving.ui.util.data.DataManager
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

object TimeUtilsPropertyTimeZone {

    /**
     * The zone only decides how "now" is first expressed. Converting to UTC afterwards gives the
     * same instant, so the output does not depend on propertyTimezone.
     */
    fun getCurrentTimeWithDate(propertyTimezone: String?): String {
        val dateTimeFormatter: DateTimeFormatter =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        val zonedDateTime: ZonedDateTime = ZonedDateTime.now(getTimeZone(propertyTimezone))
        val offsetDateTime: OffsetDateTime = zonedDateTime.toOffsetDateTime()
        // The literal 'Z' in the pattern is correct only because the offset is forced to UTC here;
        // in a zone at UTC+2, a local 10:00 prints as 08:00:00.000Z.
        val zOffsetDateTIme = offsetDateTime.withOffsetSameInstant(ZoneOffset.UTC)
        return zOffsetDateTIme.format(dateTimeFormatter)
    }

    fun getEndTimeOfDate(inputDate: String?, propertyTimezone: String?): String {
        val dateTimeFormatter: DateTimeFormatter =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        // LocalTime.MAX is 23:59:59.999999999, which the SSS field cuts to .999, so at UTC+2 this
        // prints 21:59:59.999Z. LocalDate.parse throws on null or non-ISO input, and nothing here
        // catches it.
        val currentDateTime = LocalDateTime.of(LocalDate.parse(inputDate), LocalTime.MAX)
        val zonedDateTime: ZonedDateTime =
            currentDateTime.atZone(getTimeZone(propertyTimezone))
        val offsetDateTime: OffsetDateTime = zonedDateTime.toOffsetDateTime()
        val zOffsetDateTIme = offsetDateTime.withOffsetSameInstant(ZoneOffset.UTC)
        return zOffsetDateTIme.format(dateTimeFormatter)
    }

    fun getStartTimeOfDate(inputDate: String?): String {
        val dateTimeFormatter: DateTimeFormatter =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        // At UTC+2, midnight becomes 22:00:00.000Z of the previous day. On a day whose midnight is
        // skipped by a transition, atStartOfDay uses the first valid time instead.
        val zonedDateTime: ZonedDateTime =
            LocalDate.parse(inputDate).atStartOfDay(getTimeZone(App.dataManager.propertyTimezone))
        val offsetDateTime: OffsetDateTime = zonedDateTime.toOffsetDateTime()
        val zOffsetDateTIme = offsetDateTime.withOffsetSameInstant(ZoneOffset.UTC)
        return zOffsetDateTIme.format(dateTimeFormatter)
    }

    fun getEndTimeOfDate(inputDate: String?): String {
        val dateTimeFormatter: DateTimeFormatter =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        val currentDateTime = LocalDateTime.of(LocalDate.parse(inputDate), LocalTime.MAX)
        val zonedDateTime: ZonedDateTime =
            currentDateTime.atZone(getTimeZone(App.dataManager.propertyTimezone))
        val offsetDateTime: OffsetDateTime = zonedDateTime.toOffsetDateTime()
        val zOffsetDateTIme = offsetDateTime.withOffsetSameInstant(ZoneOffset.UTC)
        return zOffsetDateTIme.format(dateTimeFormatter)
    }

    fun getStartTimeOfDate(
        day: Int,
        month: Int,
        year: Int,
        dataManager: DataManager
    ): String {
        // Year, month and day are joined without padding, so month 3 and day 5 give "-3-5". This
        // string is run through DateUtils with pattern yyyy-MM-dd before LocalDate.parse, which
        // accepts only two-digit month and day.
        val inputDate = DateUtils.getDateToFormat(
            "yyyy-MM-dd",
            DateUtils.getDateByFormat(
                "yyyy-MM-dd",
                "$year-$month-$day"
            )
        )

        val dateTimeFormatter: DateTimeFormatter =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        val zonedDateTime: ZonedDateTime =
            LocalDate.parse(inputDate).atStartOfDay(getTimeZone(dataManager.propertyTimezone))
        val offsetDateTime: OffsetDateTime = zonedDateTime.toOffsetDateTime()
        val zOffsetDateTIme = offsetDateTime.withOffsetSameInstant(ZoneOffset.UTC)
        return zOffsetDateTIme.format(dateTimeFormatter)
    }

    fun getEndTimeOfDate(
        day: Int,
        month: Int,
        year: Int,
        dataManager: DataManager
    ): String {
        // The result is the end of the month containing the given day, not of that day: day 10 of
        // a 30-day month yields day 30 at LocalTime.MAX.
        val inputDate = getEndDateOfMonth(
            DateUtils.getDateToFormat(
                "yyyy-MM-dd",
                DateUtils.getDateByFormat(
                    "yyyy-MM-dd",
                    "$year-$month-$day"
                )
            )
        )

        val dateTimeFormatter: DateTimeFormatter =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        val currentDateTime = LocalDateTime.of(LocalDate.parse(inputDate), LocalTime.MAX)
        val zonedDateTime: ZonedDateTime =
            currentDateTime.atZone(getTimeZone(dataManager.propertyTimezone))
        val offsetDateTime: OffsetDateTime = zonedDateTime.toOffsetDateTime()
        val zOffsetDateTIme: OffsetDateTime = offsetDateTime.withOffsetSameInstant(ZoneOffset.UTC)
        return zOffsetDateTIme.format(dateTimeFormatter)
    }

    fun getTimeWithDate(
        inputDate: String?,
        hours: Int,
        minutes: Int,
        dataManager: DataManager
    ): String {
        val dateTimeFormatter: DateTimeFormatter =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        val currentDateTime =
            LocalDateTime.of(LocalDate.parse(inputDate), LocalTime.of(hours, minutes, 0))
        val zonedDateTime: ZonedDateTime =
            currentDateTime.atZone(getTimeZone(dataManager.propertyTimezone))
        val offsetDateTime: OffsetDateTime = zonedDateTime.toOffsetDateTime()
        val zOffsetDateTIme = offsetDateTime.withOffsetSameInstant(ZoneOffset.UTC)
        return zOffsetDateTIme.format(dateTimeFormatter)
    }

    fun getTimeWithDate(
        inputDate: String?,
        totalTimeInMinutes: Int,
        dataManager: DataManager
    ): String {
        // 570 minutes splits into 9 hours and 30 minutes. A value of 1440 or more, or any negative
        // value, makes LocalTime.of throw, so the valid range is 0 to 1439.
        val hours = totalTimeInMinutes / 60
        val minutes = totalTimeInMinutes % 60
        val dateTimeFormatter: DateTimeFormatter =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        val currentDateTime =
            LocalDateTime.of(LocalDate.parse(inputDate), LocalTime.of(hours, minutes, 0))
        val zonedDateTime: ZonedDateTime =
            currentDateTime.atZone(getTimeZone(dataManager.propertyTimezone))
        val offsetDateTime: OffsetDateTime = zonedDateTime.toOffsetDateTime()
        val zOffsetDateTIme = offsetDateTime.withOffsetSameInstant(ZoneOffset.UTC)
        return zOffsetDateTIme.format(dateTimeFormatter)
    }

    fun getEndDateOfMonth(inputDate: String?): String {
        val yearMonthDate = LocalDate.parse(inputDate)
        // lengthOfMonth accounts for leap years, so February gives 29 in a leap year and 28
        // otherwise.
        val lastDayOfMonth = yearMonthDate.withDayOfMonth(
            yearMonthDate.lengthOfMonth()
        )
        return lastDayOfMonth.toString()
    }

    private fun getTimeZone(propertyTimezone: String?): ZoneId {
        return try {
            // ZoneId.of throws for a null or unknown id. Both cases fall back to the device's
            // default zone, which shifts results by the difference between the two zones.
            ZoneId.of(propertyTimezone)
        } catch (ex: Exception) {
            ex.printStackTrace()
            ZoneId.systemDefault()
        }
    }
}
