/*
 * Lists attached files by the last segment of their path and lets the user open each one as a PDF
 * or remove it. A delete tap goes through FileUploadBinder.removeFileAt together with this
 * adapter, and removeFile then updates the list, the rows and the attachment count in the binder's
 * row holder. The data list passed in is not copied, so removals here change the caller's list
 * too.
 */
package com.garlero.riseliving.ui.resident.forms.formsDetails

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.EditText
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.isValidUri
import com.garlero.riseliving.ui.resident.forms.questionsBinders.FileUploadBinder
import com.garlero.riseliving.ui.staff.reservations.pdfView.PdfViewActivity
import com.garlero.riseliving.utils.BaseUtil

import timber.log.Timber

class FileAdapter(
    val context: Context,
    var data: MutableList<String>,
    val fileUploadBinder: FileUploadBinder,
    val rowHolder: FileUploadBinder.ViewHolder?
) :
    RecyclerView.Adapter<FileAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is looked up once per holder; if the layout lacks an id, the value is null and
         * every step that uses it is skipped.
         */
        val photo = itemView.findViewById<View>(R.id.photo) as? ImageView
        val delete = itemView.findViewById<View>(R.id.delete) as? ImageView
        val etTitle = itemView.findViewById<View>(R.id.etTitle) as? EditText
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflatedView = parent.inflate(R.layout.item_pdf, false)
        return ViewHolder(inflatedView)
    }

    override fun getItemCount(): Int = data.size

    /**
     * The delete listener reads the holder's current position when tapped, so it still points to
     * the right index after a removal with no rebind of the following rows.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]

        holder.delete?.setOnClickListener {
            val currentPosition = holder.adapterPosition
            if (currentPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val currentItem = data[currentPosition]
            Timber.d("deleting item $currentItem")
            fileUploadBinder.removeFileAt(currentPosition, currentItem, this)
        }
        // The title is the text after the last slash: "docs/a/report.pdf" shows "report.pdf", and
        // a string with no slash is shown whole.
        val str = item.split("/").toTypedArray()
        holder.etTitle?.setText(str[str.size - 1])

        // Unlike the delete listener, this one uses the item captured at bind time.
        holder.photo?.setOnClickListener {
            Timber.d("setOnClickListener item $item")
            // A valid URI opens in an outside PDF viewer with read access granted; anything else
            // goes to PdfViewActivity as a URL.
            if (context.isValidUri(item)) {
                val uri = Uri.parse(item)
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.setDataAndType(uri, "application/pdf")
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                ContextCompat.startActivity(context, intent, null)
            } else {
                redirectToPdfViewer(item, true)
            }
        }

        setFadeAnimation(holder.itemView)

    }

    /**
     * The index must be in range. The count text uses data.size both to pick the plural form and
     * as its number, so removing one of three files shows the count 2.
     */
    fun removeFile(index: Int, holder: FileUploadBinder.ViewHolder?) {
        data.removeAt(index)
        notifyItemRemoved(index)
        holder?.tvFileUploadFieldAttachments?.text =
            context.resources.getQuantityString(R.plurals.attachment_count, data.size, data.size)

    }

    private fun redirectToPdfViewer(item: String, arePdfLink: Boolean) {
        val bundle = Bundle()
        if (arePdfLink) {
            bundle.putString("pdf_url", item)
        } else {
            bundle.putString("pdf_path", item)
        }
        BaseUtil.startActivityWhithoutHistory(context, PdfViewActivity::class.java, bundle)
    }

    private fun setFadeAnimation(view: View) {
        val anim = AlphaAnimation(0.0f, 1.0f)
        // A 250 ms fade-in that replays on every bind, including rebinds of recycled rows.
        anim.duration = 250
        view.startAnimation(anim)
    }
}
