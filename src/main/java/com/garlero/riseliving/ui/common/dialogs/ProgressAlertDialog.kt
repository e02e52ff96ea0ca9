/*
 * Creates a borderless Dialog from custom_progress_alert_dialog at build time and keeps it for
 * reuse. show and dismiss may be called repeatedly on one instance, and the message view is kept
 * so that a later show can change its text.
 */
package com.garlero.riseliving.ui.common.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.Window
import android.widget.TextView

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible

/**
 * A small dialog with a spinner and a message, shown while a request runs.
 */
class ProgressAlertDialog private constructor(
    val context: Context,
    val message: String?,
    val cancelable: Boolean,
    val canceledOnTouchOutside: Boolean
) {

    /**
     * Declared before init, so their null initializers run before setUpDialog assigns them rather
     * than after.
     */
    private var dialog: Dialog? = null
    private var tvMessage: TextView? = null

    init {
        setUpDialog()
    }

    class Builder(val context: Context) {
        private var message: String? = null
        private var isCancelable = true
        private var isCanceledOnTouchOutside = true

        fun setMessage(message: String?): Builder {
            this.message = message
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.isCancelable = cancelable
            return this
        }

        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): Builder {
            this.isCanceledOnTouchOutside = canceledOnTouchOutside
            return this
        }

        fun build(): ProgressAlertDialog {
            return ProgressAlertDialog(context, message, isCancelable, isCanceledOnTouchOutside)
        }
    }

    private fun setUpDialog() {
        dialog = Dialog(context)
        // The title feature must be dropped before setContentView, because Android rejects window
        // features requested after content is added.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A transparent window background lets only the inflated layout's own shape show.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val dialogLayout = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater)
            ?.inflate(R.layout.custom_progress_alert_dialog, null)
        dialogLayout?.let { dialog?.setContentView(it) }
        tvMessage = dialogLayout?.findViewById(R.id.tvMessage)
        setMessageText(message)
        dialog?.setCancelable(cancelable)
        dialog?.setCanceledOnTouchOutside(canceledOnTouchOutside)
    }

    private fun setMessageText(text: String?) {
        tvMessage?.text = text
        // A null or empty text removes the message view, leaving just the spinner; any other text
        // shows it again.
        if (text.isNullOrEmpty()) tvMessage?.gone() else tvMessage?.visible()
    }

    /**
     * Shows the dialog with the message given to the builder.
     */
    fun show() {
        dialog?.show()
    }

    /**
     * Shows the dialog with another message; it stays for later shows.
     */
    fun show(message: String?) {
        setMessageText(message)
        dialog?.show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
