/*
 * Builds and shows a single-button alert dialog. The nested Builder collects optional texts,
 * styles, colors and cancel flags, and build() passes them to the private constructor. Its init
 * block then creates the themed Dialog, inflates the layout and binds every view. Because all
 * setup runs at construction, settings cannot change after build(). Only the click listener is
 * supplied later, through show(). Tapping the action view dismisses the dialog first and then
 * calls that listener, if there is one.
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
import org.jetbrains.anko.setBackgroundColorResource

/**
 * Custom alert dialog with a title, an optional message and a single action button.
 */
class RetryAlertDialog private constructor(
    val context: Context,
    val title: String?,
    val message: String?,
    val actionButton: String?,
    val backgroundColor: Int?,
    val titleTextStyle: Int?,
    val buttonTextStyle: Int?,
    val actionButtonColor: Int,
    val dividerColor: Int,
    val cancelable: Boolean,
    val cancelableTouchOutSide: Boolean
) {

    /**
     * Created once in setUpDialog during construction and reused by every call to show().
     */
    private var dialog: Dialog? = null
    /**
     * Set by show() rather than by the builder, and read only when the action view is clicked, so
     * the most recent show() call decides which listener fires.
     */
    private var onActionClickListener: OnActionClickListener? = null

    /**
     * Runs after the constructor properties are assigned, so setUpDialog can read every builder
     * value.
     */
    init {
        setUpDialog()
    }

    /**
     * Collects settings through chainable setters that each return this. Unset texts, styles and
     * background stay null, the divider and action colors default to color resources, and both
     * cancel flags default to true.
     */
    class Builder(val context: Context) {
        private var title: String? = null
        private var message: String? = null
        private var positiveButton: String? = null
        private var backgroundColor: Int? = null
        private var titleTextStyle: Int? = null
        private var buttonTextStyle: Int? = null
        private var dividerColor = R.color.grayDivider
        private var positiveButtonColor = R.color.blueTheme

        private var isCancelable = true
        private var isCancelableTouchOutSide = true

        fun setTitle(title: String?): Builder {
            this.title = title
            return this
        }

        /**
         * The Int overloads resolve the string resource at once from the builder's context, so the
         * id and text forms both store plain text, and the last call of either form wins.
         */
        fun setTitle(titleResId: Int): Builder {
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

        fun setActionBtnLabel(actionBtnLabel: String?): Builder {
            this.positiveButton = actionBtnLabel
            return this
        }

        fun setActionBtnLabel(actionBtnLabelResId: Int): Builder {
            this.positiveButton = context.resources.getString(actionBtnLabelResId)
            return this
        }

        fun setButtonTextStyle(styleResId: Int): Builder {
            this.buttonTextStyle = styleResId
            return this
        }

        fun setTitleTextStyle(styleResId: Int): Builder {
            this.titleTextStyle = styleResId
            return this
        }

        /**
         * The divider and action colors are kept as resource ids and resolved later. The
         * background is resolved to a color value here because initViews passes it straight to
         * setCardBackgroundColor.
         */
        fun setBackgroundColor(colorResId: Int): Builder {
            this.backgroundColor = ContextCompat.getColor(context, colorResId)
            return this
        }

        fun setDividerColor(colorResId: Int): Builder {
            this.dividerColor = colorResId
            return this
        }

        fun setActionBtnColor(actionBtnColorResId: Int): Builder {
            this.positiveButtonColor = actionBtnColorResId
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


        /**
         * Each call creates a new instance, which inflates and binds a fresh layout.
         */
        fun build(): RetryAlertDialog {
            return RetryAlertDialog(
                context = context,
                title = title,
                message = message,
                actionButton = positiveButton,
                backgroundColor = backgroundColor,
                titleTextStyle = titleTextStyle,
                buttonTextStyle = buttonTextStyle,
                actionButtonColor = positiveButtonColor,
                dividerColor = dividerColor,
                cancelable = isCancelable,
                cancelableTouchOutSide = isCancelableTouchOutSide
            )
        }

    }

    private fun setUpDialog() {

        val theme = R.style.DarkAlertDialog
        dialog = Dialog(context, theme)

        // Inflates without a parent, so the window width is set below instead. If the inflater
        // service is unavailable, the layout is null and no content view is set.
        val dialogLayout = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater)?.inflate(R.layout.custom_retry_dialog, null)
        //adding custom layout to dialog
        dialogLayout?.let {
            dialog?.setContentView(it)
            // This return leaves setUpDialog entirely, which also skips the cancel flags and
            // initViews when the dialog has no window.
            val window = dialog?.window ?: return
            val params: WindowManager.LayoutParams = window.attributes
            // A fixed width from a dimension resource replaces the width the theme would give the
            // window.
            params.width = context.resources.getDimensionPixelSize(R.dimen.dimen_300dp)
            window.attributes = params
        }

        dialog?.setCancelable(cancelable)
        dialog?.setCanceledOnTouchOutside(cancelableTouchOutSide)
        initViews(dialogLayout)
    }

    private fun initViews(dialogLayout: View?) {
        val tvTitle: TextView? = dialogLayout?.findViewById(R.id.tvTitle)
        val tvMessage: TextView? = dialogLayout?.findViewById(R.id.tvMessage)
        val btnPositive: TextView? = dialogLayout?.findViewById(R.id.tvAction)

        tvTitle?.text = title
        tvMessage?.text = message
        btnPositive?.text = actionButton

        // actionButtonColor holds a color resource id, so it is resolved through the context here.
        btnPositive?.setTextColor(ContextCompat.getColor(context, actionButtonColor))
        // A null or empty message hides the message view with gone, so it takes no space. A
        // non-empty message keeps the layout's visibility.
        if (message.isNullOrEmpty()) {
            tvMessage?.gone()
        }
        // Text appearances are applied only when a style was set; otherwise the layout's own
        // styling stays.
        titleTextStyle?.let {
            tvTitle?.setTextAppearance(it)
        }

        buttonTextStyle?.let {
            btnPositive?.setTextAppearance(it)
        }

        backgroundColor?.let {
            dialogLayout?.findViewById<CardView>(R.id.cvSigning)?.setCardBackgroundColor(it)
        }

        val divider = dialogLayout?.findViewById<View>(R.id.divider)
        // dividerColor is a resource id, so Anko's resource-based setter is used rather than a
        // color value.
        divider?.setBackgroundColorResource(this.dividerColor)


        // Dismisses before calling the listener, so the dialog is already closing when the
        // listener's action runs.
        btnPositive?.setOnClickListener {
            dialog?.dismiss()
            onActionClickListener?.onActionClick()
        }

    }

    /**
     * Replaces any earlier listener, or clears it when called without an argument, then shows the
     * same Dialog built at construction.
     */
    fun show(onActionClickListener: OnActionClickListener? = null) {
        this.onActionClickListener = onActionClickListener
        dialog?.show()
    }

    interface OnActionClickListener {
        fun onActionClick()
    }

}
