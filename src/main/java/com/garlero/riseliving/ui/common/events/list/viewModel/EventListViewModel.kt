/*
 * Exposes event lists to the UI, fetched from the server through EventRepository or read from the
 * local cache through EventDBRepository. Each getter returns a fresh LiveData and also keeps it in
 * a field.
 */
package com.garlero.riseliving.ui.common.events.list.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.ui.common.events.list.model.EventItem
import com.garlero.riseliving.ui.common.events.list.model.EventsListResponse
import com.garlero.riseliving.ui.common.events.list.model.GetEventsListRequest
import com.garlero.riseliving.ui.common.events.repository.EventDBRepository
import com.garlero.riseliving.ui.common.events.repository.EventRepository

class EventListViewModel constructor(
    private val eventRepository: EventRepository,
    private val eventDBRepository: EventDBRepository
) : ViewModel() {

    var mutableEventListLiveData: MutableLiveData<EventsListResponse>? = MutableLiveData()
    private var mutableDBEventListLiveData: MutableLiveData<List<EventItem>>? = null

    /**
     * This replaces the stored field, so anyone still observing the previous LiveData does not see
     * this request's result.
     */
    fun getEventList(getEventsListRequest: GetEventsListRequest) : MutableLiveData<EventsListResponse>? {
        mutableEventListLiveData = eventRepository.getEventList(getEventsListRequest)
        return mutableEventListLiveData
    }

    /**
     * Both cache getters write to the same field, so only the stream from the most recent call is
     * kept.
     */
    fun getEventListCache(eventType: Int): MutableLiveData<List<EventItem>>? {
        mutableDBEventListLiveData = eventDBRepository.getEventListCache(eventType)
        return mutableDBEventListLiveData
    }

    fun getFeaturedEventListCache(): MutableLiveData<List<EventItem>>? {
        mutableDBEventListLiveData = eventDBRepository.getFeaturedEventListCache()
        return mutableDBEventListLiveData
    }

    /**
     * Cancellation is passed to the repository, which identifies the request by this tag.
     */
    fun cancelRequest(tag: String) {
        eventRepository.cancelOngoingRequest(tag)
    }
}
