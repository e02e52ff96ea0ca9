/*
 * A view model that sends each event-detail request to EventRepository, or for the cached copy to
 * EventDBRepository, and keeps the LiveData the repository returns in a field. Every request
 * method replaces its field on each call, so code still observing the earlier instance gets none
 * of the later results. The nullable fields stay null until their method runs. The detail response
 * is only available through getEventResponse after init has run.
 */
package com.garlero.riseliving.ui.common.events.detail.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garlero.riseliving.ui.common.events.detail.model.EventActionUpdateResponse
import com.garlero.riseliving.ui.common.events.detail.model.EventAttendanceUpdateStatusRequest
import com.garlero.riseliving.ui.common.events.detail.model.EventAttendingUserResponse
import com.garlero.riseliving.ui.common.events.detail.model.EventDeleteResponse
import com.garlero.riseliving.ui.common.events.detail.model.EventDetailResponse
import com.garlero.riseliving.ui.common.events.detail.model.EventOccurrenceAttendanceUpdateStatusRequest
import com.garlero.riseliving.ui.common.events.list.model.EventItem
import com.garlero.riseliving.ui.common.events.list.model.EventOccurrenceResponse
import com.garlero.riseliving.ui.common.events.repository.EventDBRepository
import com.garlero.riseliving.ui.common.events.repository.EventRepository

/**
 * Holds the two repositories passed to the constructor and no other state besides the LiveData
 * references below.
 */
class EventDetailViewModel(
    private val eventRepository: EventRepository,
    private val eventDBRepository: EventDBRepository
) : ViewModel() {

    /**
     * Private holders are null until init, getEventCache or deleteEvent assigns them, and they are
     * only replaced, never cleared.
     */
    private var mutableEventDeleteLiveData: MutableLiveData<EventDeleteResponse>? = null
    private var mutableEventResponseLiveData: MutableLiveData<EventDetailResponse>? = null
    private var mutableCacheEventLiveData: MutableLiveData<EventItem>? = null

    /**
     * Public holders keep the most recent request's LiveData, so they are meaningful only after
     * the matching request method has been called at least once.
     */
    var mutableEventAttendanceUpdateLiveData: MutableLiveData<EventActionUpdateResponse>? = null
    var mutableEventOccurrenceLiveData: MutableLiveData<EventOccurrenceResponse>? = null
    var mutableEventOccurrenceAttendanceUpdateLiveData: MutableLiveData<EventActionUpdateResponse>? =
        null
    var mutableEventAttendingUserResponseLiveData: MutableLiveData<EventAttendingUserResponse>? =
        null
    /**
     * These two are created with the view model, so they are never null. No method of this class
     * posts to them.
     */
    var mutableEventRefreshLiveData: MutableLiveData<Boolean> = MutableLiveData()
    var mutableEventLiveData: MutableLiveData<EventItem> = MutableLiveData()
    /**
     * Must run before getEventResponse. Calling it again for another id replaces the stored
     * LiveData rather than posting into the old one.
     */
    fun init(eventId: String) {
        mutableEventResponseLiveData = eventRepository.getEventDetail(eventId)
    }

    /**
     * Starts no request. It returns null when init has not been called.
     */
    fun getEventResponse(): MutableLiveData<EventDetailResponse>? {
        return mutableEventResponseLiveData
    }

    /**
     * Queries the database repository again on every call instead of reusing a previously returned
     * LiveData.
     */
    fun getEventCache(eventId: String): MutableLiveData<EventItem>? {
        mutableCacheEventLiveData = eventDBRepository.getEventCache(eventId)
        return mutableCacheEventLiveData
    }

    /**
     * The request object goes to the repository unchanged. The returned LiveData replaces whatever
     * an earlier update call stored.
     */
    fun updateEventAttendanceStatus(attendEventRequest: EventAttendanceUpdateStatusRequest): MutableLiveData<EventActionUpdateResponse>? {
        mutableEventAttendanceUpdateLiveData =
            eventRepository.updateEventAttendanceStatus(attendEventRequest)
        return mutableEventAttendanceUpdateLiveData
    }

    fun updateEventOccurrenceAttendanceStatus(attendEventRequest: EventOccurrenceAttendanceUpdateStatusRequest): MutableLiveData<EventActionUpdateResponse>? {
        mutableEventOccurrenceAttendanceUpdateLiveData =
            eventRepository.updateEventOccurrenceAttendanceStatus(attendEventRequest)
        return mutableEventOccurrenceAttendanceUpdateLiveData
    }

    fun deleteEvent(eventId: String): MutableLiveData<EventDeleteResponse>? {
        mutableEventDeleteLiveData = eventRepository.deleteEvent(eventId)
        return mutableEventDeleteLiveData
    }

    /**
     * All four arguments are forwarded in the same order. Each call overwrites
     * mutableEventOccurrenceLiveData, so paging through occurrences yields a new LiveData per
     * page.
     */
    fun getEventOccurrences(
        eventId: String,
        pastOccurrenceDate: String,
        isAllDayEvent: Boolean,
        numberOfPage: Int
    ): MutableLiveData<EventOccurrenceResponse>? {
        mutableEventOccurrenceLiveData = eventRepository.getEventOccurrences(
            eventId,
            pastOccurrenceDate,
            isAllDayEvent,
            numberOfPage
        )

        return mutableEventOccurrenceLiveData
    }

    /**
     * occurrenceId may be null and is passed through as is.
     */
    fun getEventAttendingUserList(
        eventId: String,
        occurrenceId: String?,
        numberOfPage: Int
    ): MutableLiveData<EventAttendingUserResponse>? {
        mutableEventAttendingUserResponseLiveData =
            eventRepository.getEventAttendingUsers(eventId, occurrenceId, numberOfPage)

        return mutableEventAttendingUserResponseLiveData
    }
}
