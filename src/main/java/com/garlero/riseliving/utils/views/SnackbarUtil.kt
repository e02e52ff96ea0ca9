/*
 * Builds and shows Material snackbars from a view and a message. Every entry point goes through
 * make, which returns null when the view is null or the text is null or empty; callers then get
 * null and nothing appears. make also raises the message's line limit. Each public method then
 * adds its own duration, action, listener or spinner, shows the snackbar and returns it so the
 * caller can dismiss it.
 */
package com.garlero.riseliving.utils.views

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

/**
 * Shows the app's snackbars. Messages are shown on up to [MAX_LINES] lines; nothing is shown when
 * the view or the message is missing.
 */
object SnackbarUtil {

    private const val MAX_LINES = 5

    interface OnSnackbarDismissListener {
        fun onSnackbarDismissed()
    }

    interface OnSnackbarActionClickListener {
        fun onSnackbarActionClick()
    }

    fun displaySnackbar(view: View?, text: String?): Snackbar? =
        show(view, text, Snackbar.LENGTH_SHORT)

    fun displaySnackbarLongTime(view: View?, text: String?): Snackbar? =
        show(view, text, Snackbar.LENGTH_LONG)

    /**
     * The listener is told once the snackbar has gone, however it was dismissed.
     */
    fun displaySnackbarShortWithListener(
        context: Context?,
        view: View?,
        text: String?,
        listener: OnSnackbarDismissListener?
    ): Snackbar? {
        val snackbar = make(view, text, Snackbar.LENGTH_SHORT) ?: return null
        snackbar.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
            // Snackbar reports every way of going away here: timeout, swipe, action, replacement
            // by another snackbar, or an explicit dismiss.
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                super.onDismissed(transientBottomBar, event)
                listener?.onSnackbarDismissed()
            }
        })
        snackbar.show()
        return snackbar
    }

    /**
     * Stays until dismissed; the action (labelled "Try again") calls [listener].
     */
    fun displaySnackbarWithAction(
        context: Context?,
        view: View?,
        text: String?,
        listener: OnSnackbarActionClickListener?
    ): Snackbar? {
        // The label comes from context, or else from the view's context. It can only be null when
        // view is null, and in that case make returns null anyway.
        val actionText = (context ?: view?.context)?.getString(R.string.common_try_again)
        return displaySnackbarWithAction(context, view, text, actionText, listener)
    }

    fun displaySnackbarWithAction(
        context: Context?,
        view: View?,
        text: String?,
        actionText: String?,
        listener: OnSnackbarActionClickListener?
    ): Snackbar? {
        // With indefinite duration, it stays until the action, a swipe or code dismisses it.
        val snackbar = make(view, text, Snackbar.LENGTH_INDEFINITE) ?: return null
        snackbar.setAction(actionText) { listener?.onSnackbarActionClick() }
        colorAction(context ?: view?.context, snackbar)
        snackbar.show()
        return snackbar
    }

    /**
     * Stays until the user taps its "OK" action.
     */
    fun displaySnackbarActionInfinite(context: Context?, view: View?, text: String?): Snackbar? {
        val snackbar = make(view, text, Snackbar.LENGTH_INDEFINITE) ?: return null
        val actionText = (context ?: view?.context)?.getString(R.string.common_ok)
        snackbar.setAction(actionText) { snackbar.dismiss() }
        colorAction(context ?: view?.context, snackbar)
        snackbar.show()
        return snackbar
    }

    /**
     * A snackbar with a spinner before the text, for work in progress.
     */
    fun displayProgressSnackbar(view: View?, text: String?, duration: Int): Snackbar? {
        val snackbar = make(view, text, duration) ?: return null
        // The message and action sit in the snackbar view's first child. When that child is not a
        // LinearLayout, the snackbar is shown without a spinner.
        val contentLayout = (snackbar.view as? ViewGroup)?.getChildAt(0) as? ViewGroup
        if (contentLayout is LinearLayout) {
            val progressBar = ProgressBar(snackbar.context)
            val size = snackbar.context.resources.getDimensionPixelSize(R.dimen.snackbar_progress_size)
            val params = LinearLayout.LayoutParams(size, size)
            params.gravity = Gravity.CENTER_VERTICAL
            // Index 0 below puts the spinner before the text; the gap after it is half its size,
            // so a 24 px spinner gets 12 px.
            params.marginEnd = size / 2
            contentLayout.addView(progressBar, 0, params)
        }
        snackbar.show()
        return snackbar
    }

    private fun show(view: View?, text: String?, duration: Int): Snackbar? =
        make(view, text, duration)?.also { it.show() }

    private fun make(view: View?, text: String?, duration: Int): Snackbar? {
        if (view == null || text.isNullOrEmpty()) return null
        val snackbar = Snackbar.make(view, text, duration)
        // If the message view is not found, the default line limit stays.
        snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.maxLines = MAX_LINES
        return snackbar
    }

    private fun colorAction(context: Context?, snackbar: Snackbar) {
        // Without a context, the action keeps its default colour.
        context?.let { snackbar.setActionTextColor(ContextCompat.getColor(it, R.color.snackbar_action)) }
    }
}
