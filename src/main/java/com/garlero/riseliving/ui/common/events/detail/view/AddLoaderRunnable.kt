/*
 * Posted by the occurrence scroll listener, it appends a loading row to the fragment's list and
 * then redraws the whole adapter.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import com.garlero.riseliving.ui.common.events.detail.view.adapter.EventOccurrenceAdapter

internal class AddLoaderRunnable(private val listener: EventOccurrenceScrollListener) : Runnable {
    override fun run() {
        listener.fragment.addLoaderInList()
        listener.fragment.eventOccurrenceAdapter?.notifyDataSetChanged()
    }
}
