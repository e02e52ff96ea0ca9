/*
 * Shows one day's time slots as buttons in a RecyclerView and keeps track of the ones the user
 * picked. Each bind picks one of three looks from the item: closed for holidays, red with an alert
 * for booked slots, or an open slot that can be picked. Picking a slot sends a Bundle to the host
 * activity when it is VendorServiceBookingDetailsStep1. The Bundle holds the service id, date,
 * shown time and the service as JSON. The adapter then tells the days adapter, and 100 ms later it
 * either clears the activity's choice or records the position. Picked positions stay across binds
 * until resetSelectedItems empties them.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.timeslotsType

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.resident.concierge.VendorService
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails.VendorServiceBookingDetailsStep1

import java.util.Locale

class TimePickerAdapter(
    val data: ArrayList<TimePickerItem>,
    val vendorService: VendorService,
    val context: Context,
    val activity: BaseActivity,
    val daysWithTimePickerAdapter: DaysWithTimePickerAdapter
) : RecyclerView.Adapter<TimePickerAdapter.ViewHolder>() {
    /**
     * Adapter positions of picked slots; they index data, so they match the right items only while
     * data keeps its order.
     */
    private val selectedItemPosition: ArrayList<Int> = ArrayList()

    fun resetSelectedItems() {
        selectedItemPosition.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_time_picker_concierge_service, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val current = data[position]
        // The selection style is set first, and the booked branch below then overrides the text
        // color with red.
        if (selectedItemPosition.contains(position)) {
            holder.tvTime?.setBackgroundResource(R.drawable.button_concierge_time_picker_selected)
            holder.tvTime?.setTextColor(ContextCompat.getColor(context, R.color.white))
        } else {
            holder.tvTime?.setBackgroundResource(R.drawable.button_concierge_time_picker)
            holder.tvTime?.setTextColor(ContextCompat.getColor(context, R.color.textColorSecondary))
        }

        // When isHoliday is null, none of the text or click handling below runs.
        current.isHoliday?.let { isHoliday ->
            if (isHoliday) {
                holder.tvTime?.text = context.getString(R.string.closed)
                holder.tvTime?.setOnClickListener(null)
            } else {
                holder.tvTime?.text = current.time.lowercase(Locale.getDefault())
                if (current.isBooked) {
                    holder.tvTime?.setTextColor(ContextCompat.getColor(context, R.color.red))
                    holder.tvTime?.setOnClickListener {
                        activity.showDialogAlert(
                            context.getString(R.string.this_timeslot_is_booked),
                            context.getString(R.string.common_alert)
                        )
                    }
                } else {
                    holder.tvTime?.setOnClickListener {
                        val args = Bundle().apply {
                            putString("service_id", data[holder.adapterPosition].vendorServiceId)
                            putString("booking_date", data[holder.adapterPosition].date)
                            // The time comes from the shown text, so it is the lowercased form;
                            // for example, "10:00 AM" is sent as "10:00 am".
                            putString("booking_time", holder.tvTime?.text.toString())
                            putString("VENDOR_SERVICE", Gson().toJson(vendorService))
                        }
                        if(activity is VendorServiceBookingDetailsStep1){
                            activity.onTimeSlotClicked(args)
                        }

                        // Both values are read now, before the delay, so the delayed block acts on
                        // the state at the moment of the tap.
                        val updateSelectedItem = selectedItemPosition.contains(holder.adapterPosition)
                        val clickedItemPosition = holder.adapterPosition

                        daysWithTimePickerAdapter.onTimeSlotSelected()


                        // Tapping slot 2 when it is not picked adds 2 and redraws it white on the
                        // selected drawable. Tapping a picked slot sends null to the activity and
                        // leaves its position in the list.
                        Handler().postDelayed({
                            if (updateSelectedItem) {
                                if(activity is VendorServiceBookingDetailsStep1){
                                    activity.onTimeSlotClicked(null)
                                }

                            } else {
                                selectedItemPosition.add(clickedItemPosition)
                                notifyDataSetChanged()
                            }
                        }, 100)
                    }
                }
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTime: TextView? = view.findViewById<View>(com.garlero.unitedproperties.R.id.tvTime) as? TextView
    }
}
