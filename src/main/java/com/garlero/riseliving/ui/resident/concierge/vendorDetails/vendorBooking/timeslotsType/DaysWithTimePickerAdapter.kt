/*
 * Builds each row's slots in slotsOfDay, reusing TimePickerController's opening-hours and
 * booked-interval helpers, with bookings read from the local DBHelper store. A day with no usable
 * slot gets one placeholder item with isHoliday true and an empty time, so every row has at least
 * one item. Each bound row gets a new TimePickerAdapter, kept in slotAdapters by position so that
 * onTimeSlotSelected can reset all of them. A data observer clears that map and hides the section
 * when every day is closed.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.timeslotsType

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.resident.concierge.VendorService
import com.garlero.riseliving.models.resident.concierge.VendorServiceReservation
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails.VendorServiceBookingDetailsStep1
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.helperClasses.TimePickerController
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.utils.DateUtils
import java.util.Calendar
import java.util.Date

/**
 * One row per day, starting today (row i is today plus i days), each with the day's time slots of
 * the service. A slot lasts minTimeAllowed minutes; slots overlapping a stored booking are marked
 * booked, and slots of today that have begun are left out. Picking a slot in one row clears the
 * pick in the others. When no day has a slot, the screen is told to hide the list.
 */
class DaysWithTimePickerAdapter(
    val data: ArrayList<VendorService>,
    val context: Context,
    val activity: BaseActivity,
    val dbHelper: DBHelper
) : RecyclerView.Adapter<DaysWithTimePickerAdapter.ViewHolder>() {

    /**
     * Keyed by row position, and a rebind replaces the entry. onChanged, which fires on
     * notifyDataSetChanged, empties the map because all rows will be bound again.
     */
    private val slotAdapters = HashMap<Int, TimePickerAdapter>()

    init {
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                slotAdapters.clear()
                // Hides only when the list is non-empty and every day yields just its placeholder.
                // This rebuilds every day's slots, which can read the database once per day.
                if (data.isNotEmpty() && data.indices.none { day -> slotsOfDay(day).any { it.isHoliday == false } }) {
                    (activity as? VendorServiceBookingDetailsStep1)?.hideTimeSlots()
                }
            }
        })
    }

    /** Clears the picked slot in every row. */
    fun onTimeSlotSelected() {
        slotAdapters.values.forEach { it.resetSelectedItems() }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(parent.inflate(R.layout.item_days_with_time_picker, false))

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvDay?.text = DateUtils.getDateToFormat("EEEE, MMM d", dayDate(position))
        // A new slot adapter is built on every bind, so the day's slots and stored bookings are
        // computed again each time.
        val adapter = TimePickerAdapter(slotsOfDay(position), data[position], context, activity, this)
        slotAdapters[position] = adapter
        holder.rvTimeSlots?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        holder.rvTimeSlots?.adapter = adapter
    }

    /**
     * The row position is the number of days after today.
     */
    private fun dayDate(position: Int): Date = DateUtils.addDays(DateUtils.getTodayDate(), position)

    private fun slotsOfDay(position: Int): ArrayList<TimePickerItem> {
        val service = data[position]
        val date = dayDate(position)
        val dateString = DateUtils.getDateToFormat("yyyy-MM-dd", date)
        // Calendar.DAY_OF_WEEK, from 1 for Sunday to 7 for Saturday.
        val dayOfWeek = Calendar.getInstance().apply { time = date }[Calendar.DAY_OF_WEEK]
        // A missing or non-positive minTimeAllowed would keep the loop below from ever advancing,
        // so such a service counts as closed.
        val duration = service.minTimeAllowed?.takeIf { it > 0 } ?: return closedDay(service, dayOfWeek, dateString)
        val opening = TimePickerController.openingMinutes(service, date)
            ?: return closedDay(service, dayOfWeek, dateString)
        val booked = TimePickerController.bookedIntervals(storedBookings(service), service, dateString)
        // Only today drops slots that have already begun; at 09:00 (540) the 540 slot is dropped
        // because the test is strictly greater. For later days -1 lets every slot through,
        // including one at minute 0.
        val nowMinutes = if (position == 0) {
            Calendar.getInstance().let { it[Calendar.HOUR_OF_DAY] * 60 + it[Calendar.MINUTE] }
        } else -1
        val items = ArrayList<TimePickerItem>()
        var start = opening.first
        // A slot must end by closing time. With opening 540 to 600 and 25-minute slots, you get
        // 540 and 565; 590 would end at 615, after closing.
        while (start + duration <= opening.second) {
            if (start > nowMinutes) {
                // isBooked uses the same half-open overlap test as TimePickerController, with the
                // slot's duration in place of the grid increment.
                items.add(
                    TimePickerItem(
                        time = TimePickerController.formatMinutes(context, start),
                        numberDayOfWeek = dayOfWeek,
                        businessHours = service.businessHours,
                        minTimeAllowed = duration,
                        vendorServiceId = service.id ?: "",
                        date = dateString,
                        isBooked = booked.any { start < it.second && start + duration > it.first },
                        isHoliday = false
                    )
                )
            }
            start += duration
        }
        // A day whose slots have all begun also becomes a closed-day placeholder.
        return if (items.isEmpty()) closedDay(service, dayOfWeek, dateString) else items
    }

    /**
     * The placeholder has no time and is marked isHoliday. When every day has only this
     * placeholder, the observer hides the section.
     */
    private fun closedDay(service: VendorService, dayOfWeek: Int, date: String) = arrayListOf(
        TimePickerItem(
            time = "",
            numberDayOfWeek = dayOfWeek,
            businessHours = service.businessHours,
            minTimeAllowed = service.minTimeAllowed ?: 0,
            vendorServiceId = service.id ?: "",
            date = date,
            isBooked = false,
            isHoliday = true
        )
    )

    /**
     * Reads stored reservations whose conciergeServiceId field equals the service id. Objects of
     * any other type are dropped, and a null result counts as no bookings.
     */
    private fun storedBookings(service: VendorService): List<VendorServiceReservation> =
        dbHelper.getObjectListByClassAndField("conciergeServiceId", service.id, VendorServiceReservation())
            ?.mapNotNull { it as? VendorServiceReservation } ?: emptyList()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvDay: TextView? = itemView.findViewById(R.id.tvDay)
        val rvTimeSlots: RecyclerView? = itemView.findViewById(R.id.rvTimeSlots)
    }
}
