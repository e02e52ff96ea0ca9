/*
 * Queues ScrollToCommentPositionRunnable on the bottom view, so the scroll waits for a later pass
 * of that view's message queue.
 */
package com.garlero.riseliving.ui.common.events.detail.view

internal class ScrollToCommentBlockRunnable(val fragment: EventDetailsFragment) : Runnable {
    override fun run() {
        fragment.binding?.bottomView?.post(ScrollToCommentPositionRunnable(this))
    }
}
