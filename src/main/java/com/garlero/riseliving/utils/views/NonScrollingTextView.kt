/*
 * A subclass of ExpandCollapseTextView whose only change is an empty scrollTo, so no scroll
 * request, including one from link handling or a tap, moves the text.
 */
package com.garlero.riseliving.utils.views

import android.content.Context
import android.util.AttributeSet

/**
 * A TextView that never scrolls its own text, so text cut off by maxLines stays at its start
 * even when it holds links or is tapped inside a list; long text shows collapsed as in
 * [ExpandCollapseTextView].
 */
class NonScrollingTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : ExpandCollapseTextView(context, attrs, defStyleAttr) {

    override fun scrollTo(x: Int, y: Int) {
        // Scrolling is ignored on purpose.
    }
}
