/*
 * Shows the event's documents as editable rows: each row puts a Document's pdfTitle into a text
 * field and reports title edits and delete taps to the listener by row position. The adapter never
 * changes the list itself, so the listener has to update the data and notify the adapter.
 */
package com.garlero.riseliving.ui.resident.events.addEvent

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.common.newsfeed.Document

/**
 * The documents of the event being added or edited: each row's title can be changed, and its
 * delete button asks the listener to remove it.
 */
class PdfsAdapter(
    private val data: ArrayList<Document>,
    val context: Context,
    private val listener: AdapterListener
) : RecyclerView.Adapter<PdfsAdapter.ViewHolder>() {

    /**
     * Positions passed here are the holder's adapter position at the moment of the event, not the
     * one it had when it was bound.
     */
    interface AdapterListener {
        fun onTextChanged(position: Int, text: String)
        fun onBtnDelete(position: Int)
    }

    /**
     * The watcher and click listener are attached once per holder, in init, so rebinding a
     * recycled row does not stack extra listeners.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val etPdfTitle: EditText = itemView.findViewById(R.id.etTitle)
        val ivDeletePdf: ImageView = itemView.findViewById(R.id.delete)

        init {
            etPdfTitle.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                // This also runs when onBindViewHolder calls setText, so the listener gets
                // onTextChanged with the stored title each time a row is bound, not only on user
                // edits.
                override fun afterTextChanged(s: Editable?) {
                    // A null Editable is reported as an empty title.
                    listener.onTextChanged(adapterPosition, s?.toString().orEmpty())
                }
            })
            ivDeletePdf.setOnClickListener { listener.onBtnDelete(adapterPosition) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(parent.inflate(R.layout.item_pdf, false))

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Binding only sets the text; the listeners set up in init read the position again on each
        // event.
        holder.etPdfTitle.setText(data[position].pdfTitle)
    }
}
