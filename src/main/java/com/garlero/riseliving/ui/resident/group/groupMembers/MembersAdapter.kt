/*
 * Renders member rows whose only bound state is two images on each row. Member fields are not read
 * when a row is bound.
 */
package com.garlero.riseliving.ui.resident.group.groupMembers

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.visible

class MembersAdapter(var data: List<Member>, val context: Context?) :
    RecyclerView.Adapter<MembersAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(parent.inflate(R.layout.item_member, false))

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only the first item shows the top image and only the last one the bottom image
        holder.ivTop?.gone()
        // Both images are hidden first because view holders are recycled. Without this reset, a
        // holder reused from the first row would keep its top image at another position.
        holder.ivBottom?.gone()
        when (position) {
            0 -> {
                holder.ivTop?.visible()
            }
            // when takes the first matching branch. With one member, position 0 is also size - 1,
            // so that single row shows the top image and not the bottom one.
            data.size - 1 -> {
                holder.ivBottom?.visible()
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivTop: ImageView? = itemView.findViewById<View>(R.id.ivTop) as? ImageView
        var ivBottom: ImageView? = itemView.findViewById<View>(R.id.ivBottom) as? ImageView
    }
}
