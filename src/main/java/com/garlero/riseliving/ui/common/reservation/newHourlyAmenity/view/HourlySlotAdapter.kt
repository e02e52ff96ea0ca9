/*
 * Shows hourly slots in a grid and lets the user pick a start slot and an end slot. Two position
 * fields hold the selection, with 500 marking an unset position. Binding draws the reserved text
 * colour, the selected range and its ends from those fields, and a click moves the fields through
 * a small set of cases. After each click the whole list is redrawn, a range containing a reserved
 * slot is rejected, and the chosen slots, or nulls, go to the listener.
 */
package com.garlero.riseliving.ui.common.reservation.newHourlyAmenity.view

import android.content.Context
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.reservations.SlotDetail
import com.garlero.riseliving.ui.common.reservation.newHourlyAmenity.interfaces.TimeSlotClickListener

class HourlySlotAdapter(
  val context: Context,
  val data: ArrayList<SlotDetail>,
  val listener: TimeSlotClickListener,
) : RecyclerView.Adapter<HourlySlotAdapter.ViewHolder>() {

  /**
   * 500 means no position; both fields start unset.
   */
  private var startTimePosition: Int = 500
  private var endTimePosition: Int = 500

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    return ViewHolder(parent.inflate(R.layout.item_booking_time, false))
  }

  override fun getItemCount(): Int = data.size

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {

    val item = data[position]

    holder.tvSlotTitle?.text = (item.hourlySlotTime)

    // Only isReserved true gets the reserved colour; null is drawn like a free slot.
    if (item.isReserved == true) {

      holder.tvSlotTitle?.setTextColor(
        ContextCompat.getColor(
          context,
          R.color.residentTomatoTwo,
        ),
      )
    } else {
      holder.tvSlotTitle?.setTextColor(
        ContextCompat.getColor(
          context,
          R.color.textColorPrimary,
        ),
      )
    }

    // Every bound view is reset to the unselected look first, because holders are reused for other
    // positions.
    holder.ivStart?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.triangle))
    holder.ivEnd?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.triangle))
    holder.ivStart?.gone()
    holder.ivEnd?.gone()
    holder.layout?.background =
      ContextCompat.getDrawable(context, R.drawable.item_time_background)

    // With an end set, every position from start to end inclusive is filled; for example, start 2
    // and end 5 fill positions 2 to 5. With only a start, just that cell is filled.
    if (endTimePosition != 500 && position >= startTimePosition &&
      position <= endTimePosition){

      holder.layout?.background =
        ContextCompat.getDrawable(context, R.drawable.item_time_booking_background)
    } else{
      if (position == startTimePosition) {
        holder.layout?.background =
          ContextCompat.getDrawable(context, R.drawable.item_time_booking_background)
      }
    }

    // Once both ends are set, the arrows go on the cells just inside the range (3 and 4 for a
    // range of 2 to 5), and the two endpoints get their own background over the fill.
    if (startTimePosition != 500 && endTimePosition != 500) {
      if (position == startTimePosition + 1) {
        holder.ivStart?.visible()
      }
      if (position == endTimePosition - 1) {
        holder.ivEnd?.visible()
      }
      if (position == startTimePosition) {
        holder.layout?.background =
          ContextCompat.getDrawable(context, R.drawable.item_time_first_end_booking_background)
      } else if (position == endTimePosition) {
        holder.layout?.background =
          ContextCompat.getDrawable(context, R.drawable.item_time_first_end_booking_background)
      }
    }

    holder.itemView.setOnClickListener {
      // Uses adapterPosition for both the range check and the lookup, since the
      // holder may be rebound after this listener was set.
      if (holder.adapterPosition >= 0 && data.size > holder.adapterPosition) {
        var isSlotConsecutive = false
        // Only isReserved false is clickable; slots where it is true or null ignore taps.
        if (data[holder.adapterPosition].isReserved == false) {
          // The cases run in order. If nothing is selected, the tap sets the start. Tapping the
          // start or the end of a range makes that cell the only start. Tapping a lone start
          // clears it. Any other tap before the start swaps the two, so start 4 then tap 2 gives 2
          // to 4; any tap after the start sets the end, so range 2 to 6 then tap 4 gives 2 to 4.
          when {
            startTimePosition == 500 && endTimePosition == 500 -> {
              startTimePosition = holder.adapterPosition
            }
            endTimePosition != 500 && holder.adapterPosition == startTimePosition -> {
              startTimePosition = holder.adapterPosition
              endTimePosition = 500
            }
            startTimePosition != 500 && holder.adapterPosition == endTimePosition -> {
              startTimePosition = holder.adapterPosition
              endTimePosition = 500
            }
            endTimePosition == 500 && holder.adapterPosition == startTimePosition -> {
              startTimePosition = 500
            }
            else -> {
              if (holder.adapterPosition < startTimePosition) {
                endTimePosition = startTimePosition
                startTimePosition = holder.adapterPosition
              } else {
                endTimePosition = holder.adapterPosition
              }
            }
          }

          // Any reserved slot in the inclusive range sets isSlotConsecutive, which rejects the
          // range.
          if (startTimePosition != 500 && endTimePosition != 500) {
            for (index in startTimePosition..endTimePosition){
              if (data[index].isReserved == true){
                isSlotConsecutive = true
                break
              }
            }
          }

          notifyDataSetChanged()
          // On rejection the listener gets two nulls at once, while the highlighted range stays
          // for 100 ms until the posted block clears it, redraws the list and shows the toast.
          if (isSlotConsecutive) {

            Handler().postDelayed({
              resetSlotSelection()
              notifyDataSetChanged()
              Toast.makeText(
                context,
                context.resources.getString(R.string.selected_range_not_available_for_booking),
                Toast.LENGTH_SHORT,
              ).show()
            }, 100)
            updateTimeSlot(500, 500)
          } else {
            // With only a start chosen, endTimePosition is 500, so the listener gets a null end.
            updateTimeSlot(startTimePosition, endTimePosition)
          }
        }
      }
    }
  }

  private fun updateTimeSlot(
    startTimePosition: Int,
    endTimePosition: Int,
  ) {
    val startTimeSlot =
      if (startTimePosition != 500 && data.size > startTimePosition &&
        startTimePosition >= 0
      ) {
        data[startTimePosition]
      } else {
        null
      }
    val endTimeSlot =
      if (endTimePosition != 500 && data.size > endTimePosition &&
        (endTimePosition >= 0)
      ) {
        data[endTimePosition]
      } else {
        null
      }
    listener.onTimeSlotClicked(
      startTimeSlotObj = startTimeSlot,
      endTimeSlotObj = endTimeSlot,
    )
  }

  /**
   * Clears only the positions; the caller has to notify the adapter for the change to show.
   */
  fun resetSlotSelection() {
    this.startTimePosition = 500
    this.endTimePosition = 500
  }

  class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The as? casts give null when a view is missing or has another type, and the ?. calls during
     * binding then skip that view.
     */
    val tvSlotTitle: TextView? = itemView.findViewById<View>(R.id.tvText) as? TextView
    val layout: RelativeLayout? = itemView.findViewById<View>(R.id.layout) as? RelativeLayout
    val ivStart: ImageView? = itemView.findViewById<View>(R.id.ivStart) as? ImageView
    val ivEnd: ImageView? = itemView.findViewById<View>(R.id.ivEnd) as? ImageView
  }
}
