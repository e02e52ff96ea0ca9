/*
 * Dialog button handler that closes the dialog and opens the given store address with a view
 * intent. If parsing or starting the activity throws, the error is only printed.
 */
package com.garlero.riseliving.ui.util.data

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

internal class UpdateAppDialogClickListener constructor(private val playStoreUrl: String, private val context: Context) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(playStoreUrl)
            context.startActivity(intent)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
