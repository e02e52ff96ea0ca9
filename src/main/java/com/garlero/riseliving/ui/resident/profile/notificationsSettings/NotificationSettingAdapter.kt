/*
 * Shows NotificationItem rows, each with a name and a switch, and passes every switch change to
 * NotifyChangeListener. The list given to the constructor also holds the current state, because
 * binding writes switch changes back into its items. Top and bottom decorations appear only on the
 * first and last rows.
 */
package com.garlero.riseliving.ui.resident.profile.notificationsSettings

import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.invisible
import com.garlero.riseliving.visible

class NotificationSettingAdapter(
    val data: List<NotificationItem>,
    private val notifyChangeListener: NotifyChangeListener
) :
    RecyclerView.Adapter<NotificationSettingAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_noty_setting, false))
    }

    /**
     * The switch listener saves each change into item.isChecked before calling changedTo, so data
     * matches what the user set.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.tvName?.text = item.name

        holder.scEnable?.setOnCheckedChangeListener { _, isChecked ->
            item.isChecked = isChecked
            notifyChangeListener.changedTo(isChecked)
        }

        // Holders are recycled, so both decorations are hidden first and only the matching one is
        // shown again below.
        holder.ivTop?.invisible()
        holder.ivBottom?.invisible()

        // A null isChecked leaves the switch in whatever state the view already had.
        item.isChecked?.let {
            holder.scEnable?.isChecked = it
        }

        // With a single item, position 0 matches only the first branch, so ivBottom stays hidden.
        when (position) {
            0 -> {
                holder.ivTop?.visible()
            }
            data.size - 1 -> {
                holder.ivBottom?.visible()
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Safe casts give null for a missing view or one of another type, so every use in
     * onBindViewHolder goes through ?.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvName = itemView.findViewById<View>(com.garlero.unitedproperties.R.id.tvName) as? TextView
        val scEnable = itemView.findViewById<View>(R.id.scEnable) as? Switch
        val ivTop = itemView.findViewById<View>(R.id.ivTop)
        val ivBottom = itemView.findViewById<View>(R.id.ivBottom)
    }
}
