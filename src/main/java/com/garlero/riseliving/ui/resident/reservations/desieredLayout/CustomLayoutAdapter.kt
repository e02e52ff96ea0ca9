/*
 * Shows a list of layout options, each with a title and a people count, and adds a tappable info
 * icon after the title when the layout has images. In a MakeAmenityActivity the title sits on a
 * radio button: tapping it tells the activity, then after a short delay marks that row selected
 * and redraws the list. Elsewhere the title is plain text in a TextView. The adapter's
 * selectedItemPosition, together with each item's isSelected flag, decides which radio button
 * shows as checked.
 */
package com.garlero.riseliving.ui.resident.reservations.desieredLayout

import android.app.Activity
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.os.Build
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.resident.reservations.LayoutResponse
import com.garlero.riseliving.ui.resident.reservations.makeAmenity.MakeAmenityActivity
import com.garlero.riseliving.utils.views.CenteredImageSpan
import com.garlero.riseliving.visible

class CustomLayoutAdapter(
    var data: List<LayoutResponse>,
    private val activity: Activity
) : RecyclerView.Adapter<CustomLayoutAdapter.ViewHolder>() {

    /**
     * Starts at 0, so row 0 shows checked at first only if its item already has isSelected set.
     */
    private var selectedItemPosition : Int = 0

    /**
     * Views are looked up with safe casts, so a layout missing any of them gives null and the ?.
     * calls below skip it.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView? = itemView.findViewById<View>(com.garlero.unitedproperties.R.id.tvTitle) as? TextView
        val tvPeopleCount: TextView? = itemView.findViewById<View>(R.id.tvPeopleCount) as? TextView
        val rbDesiredLayout: RadioButton? = itemView.findViewById<View>(R.id.rbDesiredLayout) as? RadioButton
    }

    /**
     * Rebuilt on every bind, so the title, icon and listener always match the item now at this
     * position.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        var spannable: SpannableStringBuilder = SpannableStringBuilder(item.name.toString())
        if (!item.images.isNullOrEmpty()) {
            val drawable = ContextCompat.getDrawable(activity, R.drawable.ic_viewinfo)
            // Mutating first keeps the tint from changing the shared drawable used elsewhere.
            drawable?.mutate()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                drawable?.colorFilter = BlendModeColorFilter(
                    ContextCompat.getColor(activity, R.color.textColorPrimary),
                    BlendMode.SRC_ATOP
                )
            } else {
                @Suppress("DEPRECATION")
                drawable?.setColorFilter(
                    ContextCompat.getColor(activity, R.color.textColorPrimary),
                    PorterDuff.Mode.SRC_ATOP
                )
            }
            drawable?.setBounds(
                0, 0, activity.resources.getDimensionPixelSize(R.dimen.dimen_24dp),
                activity.resources.getDimensionPixelSize(R.dimen.dimen_24dp)
            )
            // Four trailing spaces give room for the icon, which replaces the last space. For the
            // name "Banquet" (length 7), start is 10 and end is 11, the final index of the
            // 11-character string.
            spannable = SpannableStringBuilder("${item.name}    ")
            if (drawable != null) {
                val start: Int = (item.name?.length ?: 0) +3
                val end: Int = start + 1
                spannable.setSpan(CenteredImageSpan(drawable), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

                // The clickable span covers the same single character as the icon, so only the
                // icon reacts to taps.
                val stop: Int = end + 0
                spannable.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(view: View) {
                            if (activity is MakeAmenityActivity) {
                                // Reads adapterPosition at tap time, so it uses the row's current
                                // position rather than the position captured when the row was
                                // bound.
                                if (!data[holder.adapterPosition].images.isNullOrEmpty()) {
                                    data[holder.adapterPosition].images?.get(0)?.url?.let {
                                        activity.showDesiredLayoutImage(
                                            it
                                        )
                                    }
                                }
                            }
                        }
                    }, start, stop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

        }

//      In MakeAmenityActivity the layouts are selectable radio buttons, elsewhere plain titles
        if (activity is MakeAmenityActivity){
            holder.tvTitle?.gone()
            holder.rbDesiredLayout?.visible()
            // Checked only when the item is flagged and is the adapter's recorded selection, so at
            // most one row shows as checked.
            holder.rbDesiredLayout?.isChecked = item.isSelected && selectedItemPosition == position
            holder.rbDesiredLayout?.setText(spannable, TextView.BufferType.SPANNABLE)
            // Without this movement method, the ClickableSpan inside the radio button's text would
            // not receive taps.
            holder.rbDesiredLayout?.movementMethod = LinkMovementMethod.getInstance()
        } else {
            holder.rbDesiredLayout?.gone()
            holder.tvTitle?.visible()
            holder.tvTitle?.setText(spannable, TextView.BufferType.SPANNABLE)
        }
        holder.tvPeopleCount?.visible()
        holder.tvPeopleCount?.text = "${item.capacity ?: 0} ${activity.resources.getString(R.string.people).lowercase()}"

//      select the tapped layout
        holder.rbDesiredLayout?.setOnClickListener {
            // Tapping a row that is already selected does nothing.
            if (!data[holder.adapterPosition].isSelected) {
                if (activity is MakeAmenityActivity) {
                    activity.selectAndReloadDesiredLayout(holder.adapterPosition)
                    // The delayed block runs 100 ms after selectAndReloadDesiredLayout returns,
                    // then sets the flag, records the position and redraws every row. It does not
                    // clear the previous item's flag; the position check in the binding above
                    // hides that item's checked state.
                    Handler().postDelayed({
                        data[holder.adapterPosition].isSelected = true
                        selectedItemPosition = holder.adapterPosition
                        notifyDataSetChanged()
                    }, 100)

                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_amenity_desired_layout, false))
    }

    override fun getItemCount(): Int = data.size

}
