/*
 * Smoothly scrolls the fragment's nested scroll view to the comments area. The target is the
 * bottom view's top plus the y of one comment-list child.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

internal class ScrollToCommentPositionRunnable(private val parent: ScrollToCommentBlockRunnable) : Runnable {
    override fun run() {
        val parentView: ConstraintLayout? = parent.fragment.binding?.bottomView
        val y = parentView?.let {
            val child = it.y
            // The index equals the data size, so it picks the child just past the data rows; for
            // example, 3 comments gives child 3. A missing child adds 0.
            val childItemLinearLayout: View? = parent.fragment.eventCommentsFragment?.recyclerView?.getChildAt(
                parent.fragment.eventCommentsFragment?.dataListSize ?: 0
            )
            val childHeadingLinearLayout = childItemLinearLayout?.y
            child.toInt() + (childHeadingLinearLayout?.toInt() ?: 0)
        } ?: 0
        parent.fragment.binding?.nestedScroll?.smoothScrollTo(0, y)
    }
}
