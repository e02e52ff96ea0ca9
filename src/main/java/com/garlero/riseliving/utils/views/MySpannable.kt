/*
 * A ClickableSpan base whose only styling is the underline flag, and whose click does nothing
 * unless a subclass overrides onClick.
 */
package com.garlero.riseliving.utils.views

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * A clickable span that keeps the text colour given by other spans and underlines only when
 * [isUnderline] is set; subclasses say what a click does.
 */
open class MySpannable(private val isUnderline: Boolean) : ClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
        // super is not called, so no link colour is applied.
        ds.isUnderlineText = isUnderline
    }

    override fun onClick(widget: View) {
    }
}
