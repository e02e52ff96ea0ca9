/*
 * Builds a custom two-button dialog through a Builder whose defaults are a cancelable dialog with
 * the blueTheme action color. The Dialog is created and filled as soon as build() runs, in the
 * constructor's init block; show() only stores the click listener and displays it. Both buttons
 * dismiss the dialog and then call the listener from the latest show(), so one built dialog can be
 * shown many times with different listeners.
 */
package com.garlero.riseliving.ui.common.dialogs

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.garlero.riseliving.R
import com.garlero.riseliving.gone

/**
 * Confirmation dialog with a title, an optional message, a cancel button and an action button;
 * built like [RetryAlertDialog].
 */
class ActionAlertDialog private constructor(
    val context: Context,
    val title: String?,
    val message: String?,
    val cancelButton: String?,
    val actionButton: String?,
    val buttonTextStyle: Int?,
    val actionButtonColor: Int,
    val cancelable: Boolean,
    val cancelableTouchOutSide: Boolean
) {

    /**
     * These fields are declared before the init block on purpose: Kotlin runs initializers in
     * textual order, so a null initializer placed after init would wipe the dialog that
     * setUpDialog creates.
     */
    private var dialog: Dialog? = null
    private var onActionClickListener: OnActionClickListener? = null

    init {
        setUpDialog()
    }

    class Builder(val context: Context) {
        private var title: String? = null
        private var message: String? = null
        private var cancelButton: String? = null
        private var actionButton: String? = null
        private var buttonTextStyle: Int? = null
        private var actionButtonColor = R.color.blueTheme
        private var isCancelable = true
        private var isCancelableTouchOutSide = true

        fun setTitle(titleResId: Int): Builder {
            // Strings are resolved from resources when the setter is called, so the built dialog
            // holds fixed text.
            this.title = context.resources.getString(titleResId)
            return this
        }

        fun setMessage(message: String?): Builder {
            this.message = message
            return this
        }

        fun setMessage(messageResId: Int): Builder {
            this.message = context.resources.getString(messageResId)
            return this
        }

        fun setCancelBtnLabel(cancelBtnLabelResId: Int): Builder {
            this.cancelButton = context.resources.getString(cancelBtnLabelResId)
            return this
        }

        fun setActionBtnLabel(actionBtnLabelResId: Int): Builder {
            this.actionButton = context.resources.getString(actionBtnLabelResId)
            return this
        }

        fun setActionBtnColor(actionBtnColorResId: Int): Builder {
            this.actionButtonColor = actionBtnColorResId
            return this
        }

        fun setButtonTextStyle(styleResId: Int): Builder {
            this.buttonTextStyle = styleResId
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.isCancelable = cancelable
            return this
        }

        fun setCancelableTouchOutSide(cancelableTouchOutSide: Boolean): Builder {
            this.isCancelableTouchOutSide = cancelableTouchOutSide
            return this
        }

        fun build(): ActionAlertDialog {
            // Each build() creates a new Dialog, so one builder can make several independent
            // dialogs.
            return ActionAlertDialog(
                context = context,
                title = title,
                message = message,
                cancelButton = cancelButton,
                actionButton = actionButton,
                buttonTextStyle = buttonTextStyle,
                actionButtonColor = actionButtonColor,
                cancelable = isCancelable,
                cancelableTouchOutSide = isCancelableTouchOutSide
            )
        }
    }

    private fun setUpDialog() {
        dialog = Dialog(context, R.style.DarkAlertDialog)
        val dialogLayout = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater)
            ?.inflate(R.layout.custom_action_dialog, null)
        // If the inflater is missing or inflation yields null, the dialog gets no content and
        // every lookup in initViews is null, so no text is set.
        dialogLayout?.let {
            dialog?.setContentView(it)
            dialog?.window?.let { window ->
                val params: WindowManager.LayoutParams = window.attributes
                // The window width is fixed at dimen_300dp, whatever width the layout asks for.
                params.width = context.resources.getDimensionPixelSize(R.dimen.dimen_300dp)
                window.attributes = params
            }
        }
        dialog?.setCancelable(cancelable)
        dialog?.setCanceledOnTouchOutside(cancelableTouchOutSide)
        initViews(dialogLayout)
    }

    private fun initViews(dialogLayout: View?) {
        val tvTitle: TextView? = dialogLayout?.findViewById(R.id.tvTitle)
        val tvMessage: TextView? = dialogLayout?.findViewById(R.id.tvMessage)
        val btnCancel: TextView? = dialogLayout?.findViewById(R.id.tvCancel)
        val btnAction: TextView? = dialogLayout?.findViewById(R.id.tvAction)

        tvTitle?.text = title
        tvMessage?.text = message
        btnCancel?.text = cancelButton
        btnAction?.text = actionButton
        btnAction?.setTextColor(ContextCompat.getColor(context, actionButtonColor))

        // A null or empty message removes the message view from layout instead of leaving an empty
        // gap.
        if (message.isNullOrEmpty()) {
            tvMessage?.gone()
        }
        buttonTextStyle?.let {
            btnCancel?.setTextAppearance(it)
            btnAction?.setTextAppearance(it)
            // setTextAppearance replaces the text color with the style's, so the action color is
            // applied again after it.
            btnAction?.setTextColor(ContextCompat.getColor(context, actionButtonColor))
        }
        // The card behind the content always takes themeBackgroundColor.
        dialogLayout?.findViewById<CardView>(R.id.cvSigning)
            ?.setCardBackgroundColor(ContextCompat.getColor(context, R.color.themeBackgroundColor))

        btnCancel?.setOnClickListener {
            dialog?.dismiss()
            onActionClickListener?.onCancelClick()
        }
        // Dismissed before the listener runs, so the listener may show the dialog again.
        btnAction?.setOnClickListener {
            dialog?.dismiss()
            onActionClickListener?.onActionClick()
        }
    }

    /**
     * The listener is replaced on every call.
     */
    fun show(onActionClickListener: OnActionClickListener? = null) {
        // The click handlers read this field at tap time, so passing null leaves both buttons only
        // closing the dialog.
        this.onActionClickListener = onActionClickListener
        dialog?.show()
    }

    interface OnActionClickListener {
        /**
         * Only onActionClick must be implemented; onCancelClick defaults to doing nothing.
         */
        fun onActionClick()

        /** The cancel button was tapped (after the dialog closed). */
        fun onCancelClick() {}
    }
}
