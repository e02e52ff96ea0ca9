/*
 * Binds a file-upload form question as one row of a multitype RecyclerView list. Each row shows
 * the question text, with a red star when it is required, an optional description and a two-column
 * grid of files from the question's first option. Tapping the button opens a PDF picker. The
 * tapped holder and question are kept in fields so the result callback knows which row to update.
 * Removing a file asks for confirmation, then updates the grid's adapter and the hosting
 * FormDetailsActivity. The picker is registered when the binder is constructed, so the binder must
 * be created while the activity is being set up.
 */
package com.garlero.riseliving.ui.resident.forms.questionsBinders

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.forms.Question
import com.garlero.riseliving.ui.resident.forms.formsDetails.FileAdapter
import com.garlero.riseliving.ui.resident.forms.formsDetails.FormDetailsActivity
import com.garlero.riseliving.ui.util.CommonContract
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.ViewUtil

import kotlinx.coroutines.launch

import me.drakeet.multitype.ItemViewBinder

class FileUploadBinder(val context: Context, val activity: AppCompatActivity) :
    ItemViewBinder<Question, FileUploadBinder.ViewHolder>() {
    /**
     * Replaced on every initFilesCont call, so it only ever refers to the most recently built
     * grid.
     */
    lateinit var adapter: FileAdapter
    /**
     * This field and question below hold a single pending pick; a second tap before a result
     * arrives overwrites both.
     */
    var viewHolder : ViewHolder?=null
    var question:Question?=null

    // Adds the picked document to the first option's local files and refreshes the holder that started the pick
    private val actionOpenDocument = activity.registerForActivityResult(CommonContract()) { uri: Uri? ->
        uri?.let {
            activity.lifecycleScope.launch {
                // If the question has no options or filesPathOnPhone is null, nothing is added and
                // the update below is skipped, but question is still cleared.
                question?.options?.getOrNull(0)?.filesPathOnPhone?.add(uri.toString())
                if(question?.options?.getOrNull(0)?.filesPathOnPhone!=null && question?.options?.getOrNull(0)?.filesPathOnPhone!!.isNotEmpty()){
                    // For example, two server files already merged plus one picked file shows "3
                    // Attachments".
                    viewHolder?.tvFileUploadFieldAttachments?.text= "${question?.options?.get(0)?.filesPathOnPhone?.size} Attachments"
                    viewHolder?.tvFileUploadFieldAttachments?.visible()
                    if (question?.options != null && question?.options?.isNotEmpty() == true&&question?.options?.get(0)?.filesPathOnPhone != null) {
                        // The grid is rebuilt from the whole list, so it shows the server files
                        // and the picked one together.
                        viewHolder?.filesCont?.let { initFilesCont(question?.options?.get(0)?.filesPathOnPhone!!, it,context, viewHolder) }
                    }
                }
                // Cleared so that a later result without a new tap changes nothing; viewHolder is
                // left set.
                question=null
            }
        }
    }

    private fun openDocument(holder: ViewHolder,question: Question) {
        viewHolder=holder
        this.question=question
        // Only this PDF type is passed to CommonContract as the picker filter.
        val mimeTypes = arrayOf("application/pdf")
        actionOpenDocument.launch(mimeTypes)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_form_question_file_upload, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Question) {
        if (item.isRequired == true) {
            holder.tvFileUploadFieldQuestion?.let { ViewUtil.addRedStar(it, item.question) }
        } else {
            holder.tvFileUploadFieldQuestion?.text = item.question
        }
        if (item.description.isNullOrEmpty()) {
            holder.tvFileUploadFieldDescription?.gone()
        } else {
            holder.tvFileUploadFieldDescription?.text = item.description
            holder.tvFileUploadFieldDescription?.visible()
        }

        // Hidden on every bind; only a completed pick shows the count again.
        holder.tvFileUploadFieldAttachments?.gone()
        // Unsubmitted forms always get the click listener. For submitted forms with a null
        // isResponseEditAllowed, neither branch runs, so the button keeps whatever visibility and
        // listener it already had.
        if (item.isSubmittedForm == false) {
            setOnClickAction(holder, item)
        } else {
            if(item.isResponseEditAllowed!=null){
                if(item.isResponseEditAllowed!!){
                    holder.btnFileUploadField?.visible()
                    setOnClickAction(holder, item)
                }else{
                    holder.btnFileUploadField?.gone()
                }
            }
        }
        // Each bind adds the server files with the base URL prefixed, skipping any that are
        // already in filesPathOnPhone.
        if (item.options != null && item.options!!.isNotEmpty() &&item.options!![0]?.files != null) {
            for (file in item.options!![0]?.files!!) {
                val path = BaseUtil.getBaseUrl(context)+file
                // Comparing the prefixed path keeps repeated binds from adding the same server
                // file twice; a null filesPathOnPhone adds nothing.
                if (item.options!![0]?.filesPathOnPhone?.contains(path) == false) {
                    item.options!![0]?.filesPathOnPhone?.add(path)
                }
            }
            // The grid shows filesPathOnPhone, which holds the server files with the base URL
            // prefixed and any files picked on the phone.
            item.options!![0]?.filesPathOnPhone?.let { holder.filesCont?.let { it1 -> initFilesCont(it, it1,context, holder) } }
        }
    }

    private fun setOnClickAction(holder: ViewHolder, question: Question) {
        holder.btnFileUploadField?.setOnClickListener {
            openDocument(holder,question)
        }
    }


    /**
     * Asks for confirmation before removing the file at position; Cancel only dismisses the
     * dialog. link is the path as the grid shows it, possibly with the base URL prefixed.
     */
    fun removeFileAt(position: Int,link:String, fileAdapter: FileAdapter) {

        val builder = AlertDialog.Builder(context)
        //set title for alert dialog
        builder.setTitle( context.resources.getString(R.string.common_alert))
        //set message for alert dialog
        builder.setMessage(context.resources.getString(R.string.event_delete_pdf))
        //performing negative action

        builder.setNegativeButton(context.resources.getString(R.string.common_cancel)){dialogInterface, which ->
            dialogInterface.dismiss()
        }
        builder.setPositiveButton(context.resources.getString(R.string.common_ok)){dialogInterface, which ->
            try{
                dialogInterface.dismiss()
                // Removal uses the grid and the row where the dialog was opened. The grid shows
                // server files with the base URL prefixed, so the prefix is dropped to match the raw
                // server path.
                fileAdapter.removeFile(position,fileAdapter.rowHolder)
                (activity as FormDetailsActivity).removeItems(link.removePrefix(BaseUtil.getBaseUrl(context)))
            }catch (en: Exception) {
                // Any failure, including the activity not being a FormDetailsActivity, is only
                // printed; the dialog is already dismissed.
                en.printStackTrace()
            }
        }

        builder.create()
        // Show the Alert Dialog box
        builder.show()
    }

    internal fun  initFilesCont(thumbnails: List<String>, filesCont: RecyclerView, mContext: Context, rowHolder: ViewHolder?) {
        // The adapter gets a copy made by toMutableList, so removals in the grid do not change the
        // option's filesPathOnPhone list.
        adapter= FileAdapter(mContext, thumbnails.toMutableList(),this, rowHolder)
        // Files are laid out in two columns.
        val layoutManager=GridLayoutManager(mContext,2)
        filesCont.adapter = adapter
        filesCont.layoutManager = layoutManager

    }

    /**
     * Each view is found by id with a safe cast and becomes null if it is missing or of another
     * type, which is why every use goes through ?.
     */
    class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvFileUploadFieldQuestion: TextView? = itemView.findViewById<View>(R.id.tvFileUploadFieldQuestion) as? TextView
        val tvFileUploadFieldDescription: TextView? = itemView.findViewById<View>(R.id.tvFileUploadFieldDescription) as? TextView
        val tvFileUploadFieldAttachments: TextView? = itemView.findViewById<View>(R.id.tvFileUploadFieldAttachments) as? TextView
        val filesCont: RecyclerView? = itemView.findViewById<View>(R.id.filesCont) as? RecyclerView
        val btnFileUploadField: Button? = itemView.findViewById<View>(R.id.btnFileUploadField) as? Button
    }
}
