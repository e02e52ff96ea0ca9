/*
 * Shows a list of attached documents, one row per entry in data, with each row showing the
 * document's PDF title. Taps are passed to clickListener as a row position, so the caller looks
 * the document up in its own list.
 */
package com.garlero.riseliving.ui.common.events.detail.view.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.common.newsfeed.Document
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener

class AttachmentAdapter(
    val context: Context?,
    val data: ArrayList<Document>,
    var clickListener: OnRecyclerItemClickListener
) : RecyclerView.Adapter<AttachmentAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The safe cast leaves this null when the view with that id is not a TextView, and
         * onBindViewHolder then skips setting the title.
         */
        val tvAttachmentTitle: TextView? = itemView.findViewById<View>(R.id.tvAttachmentTitle) as? TextView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.list_item_attachment, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val document = data[position]
        holder.tvAttachmentTitle?.text = document.pdfTitle
        holder.itemView.setOnClickListener {
            // The position is read when the tap happens, not when the row is bound, so it follows
            // later moves of the row.
            clickListener.onItemClick(holder.adapterPosition)
        }
    }
}
