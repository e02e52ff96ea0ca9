/*
 * Sends an add or edit event request to the repository and keeps the LiveData it returns, so the
 * screen can observe the outcome of that save.
 */
package com.garlero.riseliving.ui.resident.events.addEvent.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garlero.riseliving.models.resident.events.AddEventRequest
import com.garlero.riseliving.ui.common.events.detail.model.EventDetailResponse
import com.garlero.riseliving.ui.common.events.repository.EventRepository

open class AddEditEventViewModel (private val eventRepository: EventRepository): ViewModel() {

    /**
     * Null until the first call; each call replaces it with the LiveData the repository returns
     * for that request.
     */
    var mutableAddEditEventData : MutableLiveData<EventDetailResponse>? = null
    fun  observeOnEventAddUpdateProcess(isEditEvent  : Boolean , addEventRequest: AddEventRequest) : MutableLiveData<EventDetailResponse> {
        mutableAddEditEventData = eventRepository.eventProcessing(isEditEvent, addEventRequest)
        // The property is nullable, so it is cast back to the non-null type that callers observe.
        return mutableAddEditEventData as MutableLiveData<EventDetailResponse>
    }
}
