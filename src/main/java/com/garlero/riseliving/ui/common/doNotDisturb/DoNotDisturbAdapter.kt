/*
 * Shows a fixed list of DoNotDisturbModel items, each row giving the item's name and a check icon
 * that appears only when that item is selected.
 */
package com.garlero.riseliving.ui.common.doNotDisturb

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.visible

class DoNotDisturbAdapter(val data: List<DoNotDisturbModel>) : RecyclerView.Adapter<DoNotDisturbAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These are safe casts, so a view is null when its id is missing or has another type, and
         * binding then skips that view.
         */
        val tvName = itemView.findViewById(R.id.tv_text) as? TextView
        val ivCheck = itemView.findViewById(R.id.ivCheck) as? ImageView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(parent.inflate(R.layout.item_do_not_disturb_mode, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.tvName?.text = item.name

        // Visibility is set in both branches because recycled rows keep the state of the item they
        // showed before.
        if (item.isSelected) {
            holder.ivCheck?.visible()
        } else {
            holder.ivCheck?.gone()
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
