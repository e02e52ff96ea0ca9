/*
 * Fills a RecyclerView with document rows, each showing a title and an icon chosen by file
 * extension. The hosting activity decides which row layout is used and whether the first row gets
 * a white background. A tap on a row sends the row's current adapter position to the optional
 * click listener. The list is the caller's own mutable list, which the adapter reads directly for
 * both binding and the item count.
 */
package com.garlero.riseliving.ui.staff.activityNewsDetails

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.activity.CompleteTaskActivity

class DocumentAdapter(val context: Activity, val data: MutableList<Document>,var onItemClickListener:OnItemClickListener? = null) :
    RecyclerView.Adapter<DocumentAdapter.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val document = data[position]
        holder.tvDocName?.text = document.title
        holder.itemView.setOnClickListener {
            // adapterPosition is read when the tap happens, not when the row is bound, so it
            // follows later moves. RecyclerView returns NO_POSITION (-1) while the row is being
            // removed.
            onItemClickListener?.onClick(holder.adapterPosition)
        }

        // Matching is exact and case-sensitive; any other extension, including "PDF", clears
        // the image so the recycled row does not keep its previous icon.
        when(document.extension){
            "csv"->{
                holder.ivDoc?.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.csv_file_image))
            }
            "doc"->{
                holder.ivDoc?.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.doc_icon))
            }
            "pdf"->{
                holder.ivDoc?.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.pdf_file_image))
            }
            "docx"->{
                holder.ivDoc?.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.docx_icon))
            }
            "xlsx"->{
                holder.ivDoc?.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.xlsx_icon))
            }
            else->{
                holder.ivDoc?.setImageDrawable(null)
            }
        }

        // Only row 0 inside CompleteTaskActivity gets the white background. This code does not
        // change the background of any other row.
        if (position == 0 && context is CompleteTaskActivity){
            holder.mainLayout?.setBackgroundResource(R.drawable.background_item_white_background)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // There is one view type, so every row in one adapter uses the same layout, picked from
        // the host activity's class.
        return if (context is CompleteTaskActivity) {
            ViewHolder(parent.inflate(R.layout.item_task_document, false))
        }else{
            ViewHolder(parent.inflate(R.layout.item_news_details_pdf, false))
        }
    }

    override fun getItemCount() = data.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The as? casts leave a field null when the inflated layout lacks that id or the view has
         * another type, so onBindViewHolder uses ?. on each field.
         */
        val mainLayout=itemView.findViewById<View>(com.garlero.unitedproperties.R.id.mainLayout) as? LinearLayout
        val ivDoc = itemView.findViewById<View>(R.id.ivDoc) as? ImageView
        val tvDocName = itemView.findViewById<View>(R.id.tvDocName) as? TextView
    }
}
