/*
 * Builds EventDetailViewModel instances from two providers, one for EventRepository and one for
 * EventDBRepository. The providers are stored unresolved; create asks each one for an instance on
 * every call and hands both to the view model constructor.
 */
package com.garlero.riseliving.ui.common.events.detail.viewModel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.ui.common.events.repository.EventDBRepository;
import com.garlero.riseliving.ui.common.events.repository.EventRepository;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Used by a Hilt module to construct an assisted-injected {@link EventDetailViewModel}.
 */
public final class EventDetailViewModel_AssistedFactory implements ViewModelAssistedFactory<EventDetailViewModel> {
  private final Provider<EventRepository> eventRepository;

  private final Provider<EventDBRepository> eventDBRepository;

  @Inject
  EventDetailViewModel_AssistedFactory(Provider<EventRepository> eventRepository,
      Provider<EventDBRepository> eventDBRepository) {
    this.eventRepository = eventRepository;
    this.eventDBRepository = eventDBRepository;
  }

  @Override
  public EventDetailViewModel create(SavedStateHandle handle) {
    // The event repository provider is asked first, then the database repository provider,
    // matching the constructor's parameter order.
    return new EventDetailViewModel(eventRepository.get(), eventDBRepository.get());
  }
}
