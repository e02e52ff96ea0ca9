/*
 * Binds staff reservation items to booking rows. Each row shows a title, a date text whose layout
 * depends on the booking type, an amenity image, a colored status label, a price and a unit
 * number. Holders are recycled, so onBindViewHolder first clears the title, date and image, and it
 * hides the price and unit until the item supplies values. Views are looked up once per ViewHolder
 * as nullable fields, and every binding step tolerates a missing view. Rows come straight from the
 * data list by position.
 */
package com.garlero.riseliving.ui.staff.reservations.reservationList

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.NotificationsStaffItem
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil

class ReservationListAdapter(val context: Context, val data: List<NotificationsStaffItem>,
                             val dbHelper: DBHelper): RecyclerView.Adapter<ReservationListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_booked_booking, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The cleared date stays empty when either timefrom or timeto is null, whatever the booking
     * type.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvDate?.text = ""
        holder.tvTitle?.text = ""
        holder.ivImage?.setImageResource(R.drawable.no_image)
        val item = data[position]
        item.propertyReservationId?.name?.let { holder.tvTitle?.text = it }
        // There are three date layouts. A full-day "daywise" item shows only "start date -> end
        // date". A partial "daywise" item shows each date with its time in parentheses. Any other
        // booking type shows "start date - end date" with a second line "start time -> end time".
        // In the last two layouts, the end value passes through TimeUtil.addMinutesToTime12h with
        // 1 before formatting.
        if (item.propertyReservationId?.bookingType == "daywise") {
            if (item.propertyReservationId?.isFulldayBooking == true) {
                if(item.timefrom!=null && item.timeto!=null) {
                    holder.tvDate?.text = TimeUtil.convertFormatToFormatWithTimezone(
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "MMM d, yyyy",
                        item.timefrom!!
                    ) +
                            " -> " + TimeUtil.convertFormatToFormatWithTimezone(
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "MMM d, yyyy",
                        item.timeto!!
                    ) +
                            " "
                }
            } else {
                if (item.timefrom != null && item.timeto != null) {
                    holder.tvDate?.text = TimeUtil.convertFormatToFormatWithTimezone(
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "MMM d, yyyy",
                        item.timefrom!!
                    ) +
                            " (" + TimeUtil.getTimeFromServerTime(
                        item.timefrom!!,
                        context
                    ) + ") -> " +
                            TimeUtil.convertFormatToFormatWithTimezone(
                                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM d, yyyy",
                                TimeUtil.addMinutesToTime12h(1, item.timeto!!)
                            ) + "  (" + TimeUtil.getTimeFromServerTime(
                        TimeUtil.addMinutesToTime12h(1, item.timeto!!),
                        context
                    ) + ")"
                }
            }
        } else {
            if (item.timeto != null && item.timefrom!= null) {
                holder.tvDate?.text = TimeUtil.convertFormatToFormatWithTimezone(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    "MMM d, yyyy",
                    item.timefrom!!
                ) +
                        " - " +
                        TimeUtil.convertFormatToFormatWithTimezone(
                            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                            "MMM d, yyyy",
                            item.timeto!!
                        ) +
                        "\n " + TimeUtil.getTimeFromServerTime(
                    item.timefrom!!,
                    context
                ) +
                        " -> " + TimeUtil.getTimeFromServerTime(
                    TimeUtil.addMinutesToTime12h(1, item.timeto!!),
                    context
                ) +
                        " "
            }
        }
        // A non-empty amenity image URL is loaded, and an empty one or a missing reservation shows
        // no_image. If the reservation exists but amenityImg is null, the placeholder set at the
        // start of the bind remains.
        if (item.propertyReservationId != null) {
            item.propertyReservationId?.amenityImg?.let { amenityImg ->
                if (amenityImg.isNotEmpty()) {
                    ViewUtil.loadImage(
                        amenityImg,
                        holder.ivImage,
                        context,
                        true,
                        null
                    )
                } else {
                    holder.ivImage?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.no_image))
                }
            }
        } else {
            holder.ivImage?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.no_image))
        }
        // Status codes map to labels and tints as follows: 1 is pending approval (yellow), 2 and
        // 10 are booked (green), 3 is rejected, 4 is cancellation pending and 5 is canceled (all
        // red). Other codes and a null isBooked leave the status views unchanged. Nothing happens
        // unless both tvStatus and ivIsActive exist.
        item.isBooked?.let { type ->
            holder.tvStatus?.let { status ->
                holder.ivIsActive?.let { imageViw ->
                    when (type) {
                        1 -> {
                            status.text =
                                context.resources.getString(R.string.pending_approval)
                            imageViw.setColorFilter(ContextCompat.getColor(context, R.color.yellow))
                        }
                        2 -> {
                            status.text = context.resources.getString(R.string.booked)
                            imageViw.setColorFilter(ContextCompat.getColor(context, R.color.green))
                        }
                        5 -> {
                            status.text = context.resources.getString(R.string.common_canceled)
                            imageViw.setColorFilter(ContextCompat.getColor(context, R.color.red))
                        }
                        3 -> {
                            status.text = context.resources.getString(R.string.rejected)
                            imageViw.setColorFilter(ContextCompat.getColor(context, R.color.red))
                        }
                        4 -> {
                            status.text =
                                context.resources.getString(R.string.cancelation_pending)
                            imageViw.setColorFilter(ContextCompat.getColor(context, R.color.red))
                        }
                        10 -> {
                            status.text = context.resources.getString(R.string.booked)
                            imageViw.setColorFilter(ContextCompat.getColor(context, R.color.green))
                        }
                    }
                }
            }
        }
        // The price is hidden first and shown only when totalPrice is non-null. It is prefixed
        // with a dollar sign and rounded to two places by MathUtil.roundAndShowDouble.
        holder.tvPrice?.let {
            it.gone()
            item.totalPrice?.let { price ->
                it.text = "$${MathUtil.roundAndShowDouble(price, 2)}"
                it.visible()
            }
        }
        holder.tvUnit?.let {
            // The unit is hidden unless a non-empty unit number is present.
            it.gone()
            item.unitsId?.unitNumber?.let {unit->
                if (unit.isNotEmpty()) {
                    it.text = unit
                    it.visible()
                } else {
                    it.gone()
                }
            }
        }
    }

    /**
     * The safe casts give null when an id is absent or belongs to a different view type, which is
     * why the binding code uses ?. throughout.
     */
    class ViewHolder(itemview: View): RecyclerView.ViewHolder(itemview) {
        val tvTitle = itemview.findViewById<View>(R.id.tvTitle) as? TextView
        val ivImage = itemview.findViewById<View>(R.id.ivImage) as? ImageView
        val ivIsActive = itemview.findViewById<View>(R.id.ivIsActive) as? ImageView
        val tvDate = itemview.findViewById<View>(R.id.tvDate) as? TextView
        val tvStatus = itemview.findViewById<View>(R.id.tvStatus) as? TextView
        val tvPrice = itemview.findViewById<View>(R.id.tvPrice) as? TextView
        val tvUnit = itemview.findViewById<View>(R.id.tvUnit) as? TextView
    }
}
