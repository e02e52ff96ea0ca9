/*
 * Lets the user pick PDFs with the system document picker and lists them in a horizontal
 * RecyclerView, where titles can be edited and items deleted after confirmation. Two lists hold
 * the picks: one of Document entries shown by the adapter and one of their Uris at the same
 * indexes. The picker launcher is registered when the controller is built. initFilesCont attaches
 * the adapter and should run before openDocument, so that picked files are shown.
 */
package com.garlero.riseliving.ui.resident.events.documents

import android.app.AlertDialog
import android.content.Context
import android.net.Uri

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.getFileName
import com.garlero.riseliving.models.common.newsfeed.Document
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.events.addEvent.PdfsAdapter
import com.garlero.riseliving.ui.util.CommonContract
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

import kotlinx.coroutines.launch

class DocumentsController(val activity: BaseActivity, val context: Context) {

    /**
     * Null until initFilesCont runs; picks added before then reach the lists but no view is
     * notified.
     */
    private var pdfsAdapter: PdfsAdapter? = null
    var pdfItemList = ArrayList<Document>()
    /**
     * Kept index-aligned with pdfItemList: a pick appends to both, and a confirmed delete removes
     * the same index from both.
     */
    var pdfUriList = ArrayList<Uri>()

    /**
     * Registered as a property initializer, so the controller must be built before the activity
     * reaches STARTED, as the Activity Result API requires.
     */
    private val actionOpenDocument = activity.registerForActivityResult(
        CommonContract()) { uri: Uri? ->
        // Handle the returned Uri
        uri?.let {
            activity.lifecycleScope.launch {
                val pdfItem = Document()
                val fileName = getFileName(uri,context)

                // Strips only a trailing ".pdf", case-sensitively: "report.pdf" becomes "report",
                // while "a.pdf.txt" and "Report.PDF" stay unchanged.
                pdfItem.pdfTitle = if (fileName.contains(".pdf")) fileName.removeSuffix(".pdf") else fileName
                pdfItem.filePath = uri.path
                pdfUriList.add(uri)
                pdfItemList.add(pdfItem)
                // The new item is always last, so only that position is notified.
                pdfsAdapter?.notifyItemInserted(pdfItemList.size - 1)
            }
        }
    }

    fun openDocument() {
        // The array of MIME types is the input handed to CommonContract, limiting the picker to
        // PDF files.
        actionOpenDocument.launch(arrayOf("application/pdf"))
    }

    fun initFilesCont() {
        pdfsAdapter = PdfsAdapter(pdfItemList, context, object : PdfsAdapter.AdapterListener {
            override fun onTextChanged(position: Int, text: String) {
                val size = pdfItemList.size
                // Ignores positions outside the list, such as ones from a row that is no longer
                // bound.
                if (position >= 0 && size > position) {
                    pdfItemList[position].pdfTitle = text
                }
            }

            override fun onBtnDelete(position: Int) {
                val size = pdfItemList.size
                if (position >= 0 && size > position) {
                    showAlertDialogDeletePdf(position, pdfItemList[position].id)
                }
            }
        })
        activity.findViewById<RecyclerView>(R.id.rvPdfs).adapter = pdfsAdapter
        activity.findViewById<RecyclerView>(R.id.rvPdfs).layoutManager = WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }

    /**
     * The position is captured when the dialog opens; OK removes that index from both lists.
     */
    private fun showAlertDialogDeletePdf(position: Int, pdfId: String?) {
        val dialogBuilder = AlertDialog.Builder(context)
        // set message of alert dialog
        dialogBuilder.setMessage(context.resources.getString(R.string.event_delete_pdf))
            .setTitle(context.resources.getString(R.string.common_alert))
            // negative button text and action
            .setNegativeButton(context.resources.getString(R.string.common_cancel)) { dialog, _ -> dialog.dismiss() }
            // positive button text and action
            .setPositiveButton(context.resources.getString(R.string.common_ok)) { _, _ -> pdfItemList.removeAt(position)
                pdfUriList.removeAt(position) //Update Recycler view data
                // Rebinding every row keeps later rows' positions correct after the removal shifts
                // them down by one.
                pdfsAdapter?.notifyDataSetChanged() }

        // create dialog box
        val alert = dialogBuilder.create()
        // show alert dialog
        alert.show()
    }

}
