/*
 * Keeps two parallel lists, display texts in timeList and minutes after midnight in minutesList.
 * Only fill rebuilds them, so one grid position indexes both. setDateServer must run before
 * fillTimeBookedList and before the server times are read, because both use dateServer; a day that
 * does not parse gives no booked marks. Taps go through onTimeClicked, which updates the two
 * positions and each Time's state, redraws the grid and notifies the listener. The companion's
 * opening-hours and booking helpers are shared with DaysWithTimePickerAdapter.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.helperClasses

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.resident.concierge.BusinessSpecificDate
import com.garlero.riseliving.models.resident.concierge.VendorService
import com.garlero.riseliving.models.resident.concierge.VendorServiceReservation
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.utils.DateUtils
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * Start and end picker of an hourly booking on a grid of times. The grid holds the times of the
 * chosen day from opening to closing, one slot increment apart; the first tap picks the start,
 * the second the end. Positions are 255 while nothing is picked. A range that covers a booked slot
 * is refused. Times are the service's local times; timeFromServer and timeToServer give them in
 * UTC for the server.
 */
class TimePickerController(
    val activity: BaseActivity,
    val gridView: GridView,
    val vendorService: VendorService?,
    val listener: TimePickerControllerListener
) {

    /**
     * Grid positions of the picked start and end. fill resets both to NOT_PICKED whenever the grid
     * is rebuilt.
     */
    var startTimePosition = NOT_PICKED
    var endTimePosition = NOT_PICKED
    var timePickerAdapter: TimeGridAdapter? = null

    /**
     * Display strings and state flags for each grid cell, in the same order as minutesList.
     */
    private val timeList = ArrayList<Time>()
    /**
     * Minutes after midnight of each cell. These are the values used for the booking overlap test
     * and for the server times.
     */
    private val minutesList = ArrayList<Int>()
    /**
     * The picked day as yyyy-MM-dd. toServerTime and fillTimeBookedList both read it.
     */
    private var dateServer: String = ""

    /**
     * Minutes between grid times. A missing, zero or negative timeSlotIncrement falls back to 15,
     * which also keeps fill's loop from running forever.
     */
    private val increment: Int
        get() = vendorService?.timeSlotIncrement?.takeIf { it > 0 } ?: DEFAULT_INCREMENT

    /**
     * Wires the adapter and the tap handler at construction, so the grid is live, though empty,
     * before the first fill.
     */
    init {
        timePickerAdapter = TimeGridAdapter(activity)
        gridView.adapter = timePickerAdapter
        gridView.setOnItemClickListener { _, _, position, _ -> onTimeClicked(position) }
    }

    /** The day picked in the calendar, as yyyy-MM-dd. */
    fun setDateServer(date: String) {
        dateServer = date
    }

    val startTimeView: String
        get() = timeList.getOrNull(startTimePosition)?.value ?: ""

    val endTimeView: String
        get() = timeList.getOrNull(endTimePosition)?.value ?: ""

    /**
     * Null while no start is picked. Otherwise it is the picked minute on dateServer's day, taken
     * as service-local time and given in UTC in SERVER_FORMAT.
     */
    val timeFromServer: String?
        get() = minutesList.getOrNull(startTimePosition)?.let { toServerTime(it) }

    val timeToServer: String?
        get() = minutesList.getOrNull(endTimePosition)?.let { toServerTime(it) }

    /** Fills the grid with the opening hours of the day's weekday; a closed day leaves it empty. */
    fun fillTimeList(date: CalendarDay, vendorService: VendorService?) {
        // A null result from openingMinutes, meaning a closed day, makes fill leave the grid
        // empty.
        fill(openingMinutes(vendorService, date.date))
    }

    /** A working specific date has no hours of its own, so the whole day is offered. */
    fun fillTimeListForSpecificDate(businessSpecificDate: BusinessSpecificDate) {
        // The whole day is Pair(0, 1440), and fill includes both ends. With a 15-minute increment
        // that gives 97 cells, the last being midnight at the day's end.
        fill(if (businessSpecificDate.isHoliday == true) null else Pair(0, MINUTES_IN_DAY))
    }

    /** Marks the times whose slot overlaps a booking of the picked day. */
    fun fillTimeBookedList(bookings: ArrayList<VendorServiceReservation>?, vendorService: VendorService?) {
        // A cell starting at minute s overlaps a booking [b1, b2) when s < b2 and s + increment >
        // b1. Example: increment 15 and a booking from 600 to 630. Cell 585 stays free (600 > 600
        // is false), 600 and 615 are booked, and 630 stays free (630 < 630 is false).
        val intervals = bookedIntervals(bookings, vendorService, dateServer)
        timeList.forEachIndexed { index, time ->
            val start = minutesList[index]
            time.isBooked = intervals.any { start < it.second && start + increment > it.first }
        }
        timePickerAdapter?.notifyDataSetChanged()
    }

    /**
     * Builds new Time objects, so booked marks set on the old ones are gone until
     * fillTimeBookedList runs again. Both picks are cleared as well.
     */
    private fun fill(opening: Pair<Int, Int>?) {
        timeList.clear()
        minutesList.clear()
        startTimePosition = NOT_PICKED
        endTimePosition = NOT_PICKED
        if (opening != null) {
            var minute = opening.first
            var position = 0
            // Both ends are included. Opening 540 to 600 with increment 15 gives 540, 555, 570,
            // 585 and 600, five cells; the closing time is there so it can be picked as an end.
            while (minute <= opening.second) {
                timeList.add(Time(formatMinutes(activity, minute), false, position, position, false))
                minutesList.add(minute)
                minute += increment
                position++
            }
        }
        timePickerAdapter?.notifyDataSetChanged()
        // The listener is told even though nothing is picked, so the screen can clear its shown
        // start and end.
        listener.onTimeTimePicked()
    }

    /**
     * With no start, or after a full range, a tap starts a new range. Tapping the start again
     * clears it. An earlier tap makes the old start the end, and a later tap sets the end.
     * Example: start 4, tap 2 gives start 2 and end 4.
     */
    private fun onTimeClicked(position: Int) {
        if (position !in timeList.indices) return
        when {
            startTimePosition == NOT_PICKED || endTimePosition != NOT_PICKED -> {
                startTimePosition = position
                endTimePosition = NOT_PICKED
            }
            position == startTimePosition -> startTimePosition = NOT_PICKED
            position < startTimePosition -> {
                endTimePosition = startTimePosition
                startTimePosition = position
            }
            else -> endTimePosition = position
        }
        // Checks the cells from start up to, but not including, the end, because the end cell only
        // marks the moment the range ends. A booked cell exactly at the end position does not
        // refuse the range.
        if (startTimePosition != NOT_PICKED && endTimePosition != NOT_PICKED &&
            (startTimePosition until endTimePosition).any { timeList[it].isBooked }) {
            activity.showDialogAlert(activity.getString(R.string.this_timeslot_is_booked),
                activity.getString(R.string.common_alert))
            // Only the end is dropped. The start stays picked, so the next tap tries a new end.
            endTimePosition = NOT_PICKED
        }
        // A cell's state is true for the start and, once an end exists, for every cell from start
        // to end inclusive.
        timeList.forEachIndexed { index, time ->
            time.state = index == startTimePosition || index == endTimePosition ||
                    (endTimePosition != NOT_PICKED && index in startTimePosition..endTimePosition)
        }
        timePickerAdapter?.notifyDataSetChanged()
        listener.onTimeTimePicked()
    }

    /**
     * Adds the minutes to midnight of dateServer and formats the result as plain wall-clock text.
     * That text is then read in the service's time zone and converted to UTC. Going through the
     * text means the device's own zone plays no part. If dateServer doesn't parse, the result is
     * "".
     */
    private fun toServerTime(minutes: Int): String {
        val day = DateUtils.getDateByFormat("yyyy-MM-dd", dateServer) ?: return ""
        val date = DateUtils.addMinutes(day, minutes)
        return TimeUtil.convertFormatToFormatWithTimezone(
            "yyyy-MM-dd HH:mm",
            SERVER_FORMAT,
            DateUtils.getDateToFormat("yyyy-MM-dd HH:mm", date),
            serviceTimeZone(vendorService),
            TimeZone.getTimeZone("UTC")
        )
    }

    /** Grid cell per time: picked cells are highlighted, booked ones drawn in red. */
    inner class TimeGridAdapter(val context: Context) : BaseAdapter() {
        override fun getCount() = timeList.size

        override fun getItem(position: Int): Any = timeList[position]

        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses convertView when the grid offers one, so text, background and colour must be
            // set on every call, not only after inflation.
            val view = convertView ?: parent.inflate(R.layout.item_time_grid, false)
            val time = timeList[position]
            val tvTime = view.findViewById<TextView>(R.id.tvTime)
            tvTime.text = time.value
            tvTime.setBackgroundResource(
                if (time.state) R.drawable.button_concierge_time_picker_selected else R.drawable.button_concierge_time_picker
            )
            // Booked takes priority over picked for the text colour, so a booked start cell still
            // shows red.
            tvTime.setTextColor(ContextCompat.getColor(context, when {
                time.isBooked -> R.color.red
                time.state -> R.color.white
                else -> R.color.textColorSecondary
            }))
            return view
        }
    }

    interface TimePickerControllerListener {
        fun onTimeTimePicked()
    }

    companion object {
        const val NOT_PICKED = 255
        private const val DEFAULT_INCREMENT = 15
        private const val MINUTES_IN_DAY = 24 * 60
        private const val SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

        /**
         * Uses the service's time zone name, and falls back to the device zone when the service,
         * its zone or the name is missing. TimeZone.getTimeZone gives GMT for an ID it doesn't
         * know.
         */
        fun serviceTimeZone(vendorService: VendorService?): TimeZone =
            vendorService?.timezone?.name?.let { TimeZone.getTimeZone(it) } ?: TimeZone.getDefault()

        /**
         * Adds the minutes to DateUtils.getTodayDate() and formats the result with the pattern
         * that TimeUtil.getTimePostfix returns for the context.
         */
        fun formatMinutes(context: Context, minutes: Int): String {
            val date = DateUtils.addMinutes(DateUtils.getTodayDate(), minutes)
            return DateUtils.getDateToFormat(TimeUtil.getTimePostfix(context), date)
        }

        /**
         * Opening and closing minute of the day for the service, or null when it is closed. A
         * specific date wins over the weekday hours; a working specific date is open all day.
         * Weekday hours are clock times stored as UTC timestamps.
         */
        fun openingMinutes(vendorService: VendorService?, date: Date): Pair<Int, Int>? {
            // Specific dates are checked before weekday hours, and the first range that contains
            // the day decides. Days are compared as yyyy-MM-dd strings, which sort in date order.
            vendorService?.businessSpecificDates?.forEach { specificDate ->
                val from = DateUtils.getDateByFormat(SERVER_FORMAT, specificDate.date)
                // A missing or unparsable endDate makes a one-day range. A range whose start date
                // doesn't parse is skipped.
                val to = DateUtils.getDateByFormat(SERVER_FORMAT, specificDate.endDate) ?: from
                val day = DateUtils.getDateToFormat("yyyy-MM-dd", date)
                if (from != null && to != null &&
                    day >= DateUtils.getDateToFormat("yyyy-MM-dd", from) &&
                    day <= DateUtils.getDateToFormat("yyyy-MM-dd", to)) {
                    return if (specificDate.isHoliday == true) null else Pair(0, MINUTES_IN_DAY)
                }
            }
            val weekday = DateUtils.getDateToFormat("EEEE", date)
            // Weekday names are compared ignoring case. A service with no entry for that weekday
            // counts as closed.
            val hours = vendorService?.businessHours?.firstOrNull { it.day.equals(weekday, true) } ?: return null
            if (hours.isHoliday == true) return null
            val from = utcClockMinutes(hours.timefrom) ?: return null
            var to = utcClockMinutes(hours.timeto) ?: return null
            // A closing time at or before opening is read as open until midnight. For example,
            // 18:00 to 02:00 becomes 1080 to 1440, and the hours after midnight are cut off.
            if (to <= from) to = MINUTES_IN_DAY
            return Pair(from, to)
        }

        /**
         * Converts the timestamp to HH:mm through TimeUtil and returns minutes after midnight, so
         * 09:30 gives 570. Returns null for empty input or for a result that isn't two numeric
         * parts.
         */
        private fun utcClockMinutes(time: String?): Int? {
            if (time.isNullOrEmpty()) return null
            val clock = TimeUtil.convertFormatToFormatWithoutAnyTimezones(SERVER_FORMAT, "HH:mm", time)
            val parts = clock.split(":")
            if (parts.size != 2) return null
            val hours = parts[0].toIntOrNull() ?: return null
            val minutes = parts[1].toIntOrNull() ?: return null
            return hours * 60 + minutes
        }

        /**
         * Booked periods (start and end minute) on the given yyyy-MM-dd day of the service, from
         * bookings that are not cancelled; a booking over midnight is cut at the day's edges.
         */
        fun bookedIntervals(
            bookings: List<VendorServiceReservation>?,
            vendorService: VendorService?,
            date: String
        ): List<Pair<Int, Int>> {
            // Booking times are read as UTC instants, while the day and its midnight are taken in
            // the service's zone. Minutes are therefore counted from the service's local midnight.
            val zone = serviceTimeZone(vendorService)
            val parser = SimpleDateFormat(SERVER_FORMAT, LocaleHelper.getAppLocale()).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }
            val dayFormat = SimpleDateFormat("yyyy-MM-dd", LocaleHelper.getAppLocale()).apply { timeZone = zone }
            val dayStart = SimpleDateFormat("yyyy-MM-dd", LocaleHelper.getAppLocale()).apply { timeZone = zone }
                .let { format -> try { format.parse(date) } catch (e: Exception) { null } } ?: return emptyList()
            val result = ArrayList<Pair<Int, Int>>()
            bookings?.forEach { booking ->
                if (booking.status == "cancelled" || booking.status == "canceled") return@forEach
                val from = try { booking.timeFrom?.let { parser.parse(it) } } catch (e: Exception) { null } ?: return@forEach
                val to = try { booking.timeTo?.let { parser.parse(it) } } catch (e: Exception) { null } ?: return@forEach
                // Skips a booking that starts after the day or ends before it, comparing
                // yyyy-MM-dd strings in the service's zone.
                if (dayFormat.format(from) > date || dayFormat.format(to) < date) return@forEach
                // Clamps to 0..1440. A booking from 23:00 the day before to 01:00 gives (0, 60).
                // One that ends exactly at this day's midnight gives (0, 0) and is dropped by the
                // end > start check.
                val start = ((from.time - dayStart.time) / 60000).toInt().coerceAtLeast(0)
                val end = ((to.time - dayStart.time) / 60000).toInt().coerceAtMost(MINUTES_IN_DAY)
                if (end > start) result.add(Pair(start, end))
            }
            return result
        }
    }
}
