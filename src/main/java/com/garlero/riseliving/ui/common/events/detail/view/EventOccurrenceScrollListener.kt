/*
 * Starts paging of event occurrences when the list is scrolled to its end. Once the last item is
 * visible, it queues a loader row and asks the fragment for the next page.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

class EventOccurrenceScrollListener(val fragment: EventDetailsFragment,
                                    private val layoutManager: WrapContentLinearLayoutManager) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val totalItemCount = layoutManager.itemCount
        // Counts the visible rows. For example, first 5 and last 14 give 10, and 10 + 5 = 15
        // matches an itemCount of 15 only at the bottom.
        val visibleItemCount =  (layoutManager.findLastVisibleItemPosition()+1) - firstVisibleItemPosition
        // Fires only when at least 10 rows have been reached, the list is not empty and no load,
        // fetch or last-page flag is set.
        if (visibleItemCount + firstVisibleItemPosition == totalItemCount && visibleItemCount + firstVisibleItemPosition >= 10
            && fragment.eventOccurrenceList.size > 0
            && !fragment.isEventOccurrenceLoadingInProgress && !fragment.isEventOccurrenceLastPage
            && !fragment.isEventOccurrenceFetchRequestInProgress) {
            //add loader in list
            fragment.binding?.rvEventOccurrence?.post(AddLoaderRunnable(this))
            //get next page of event occurrences
            fragment.getEventOccurrence()
        }
    }

}
