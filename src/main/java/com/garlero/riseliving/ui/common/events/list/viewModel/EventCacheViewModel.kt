/*
 * Shares event state between screens: a clicked event id, the last event marked deleted, and a
 * stream for one event read from the local cache.
 */
package com.garlero.riseliving.ui.common.events.list.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.ui.common.events.list.model.EventItem
import com.garlero.riseliving.ui.common.events.repository.EventDBRepository

class EventCacheViewModel constructor(
    private val eventDBRepository: EventDBRepository
) : ViewModel() {

    var mutableEventClick: MutableLiveData<String> = MutableLiveData()
    private var mutableEventDeleteItem: MutableLiveData<EventItem> = MutableLiveData()
    private var mutableDBEventLiveData: MutableLiveData<EventItem>? = null

    /**
     * Each call replaces the stored stream, so observers of an earlier call receive nothing
     * further.
     */
    fun getCacheChangeUpdate(eventId: String) : MutableLiveData<EventItem> {
        mutableDBEventLiveData = eventDBRepository.postEventCacheLiveData(eventId)
        return mutableDBEventLiveData!!
    }

    fun setEventDeleted(eventItem: EventItem) {
        // LiveData.setValue must be called on the main thread.
        mutableEventDeleteItem.value = eventItem
    }

    fun getEventDeleted(): MutableLiveData<EventItem> = mutableEventDeleteItem

}
