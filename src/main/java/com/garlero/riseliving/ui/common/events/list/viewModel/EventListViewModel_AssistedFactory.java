/*
 * Builds EventListViewModel instances from providers for EventRepository and EventDBRepository.
 * Each create call resolves both providers and passes the results to the view model constructor.
 */
package com.garlero.riseliving.ui.common.events.list.viewModel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.ui.common.events.repository.EventDBRepository;
import com.garlero.riseliving.ui.common.events.repository.EventRepository;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Used by a Hilt module to construct an assisted-injected {@link EventListViewModel}.
 */
public final class EventListViewModel_AssistedFactory implements ViewModelAssistedFactory<EventListViewModel> {
  private final Provider<EventRepository> eventRepository;

  /**
   * Kept as a provider so a repository instance is fetched per created view model, not once when
   * this factory is built.
   */
  private final Provider<EventDBRepository> eventDBRepository;

  @Inject
  EventListViewModel_AssistedFactory(Provider<EventRepository> eventRepository,
      Provider<EventDBRepository> eventDBRepository) {
    this.eventRepository = eventRepository;
    this.eventDBRepository = eventDBRepository;
  }

  @Override
  public EventListViewModel create(SavedStateHandle handle) {
    // The event repository is resolved first, then the database repository, matching the
    // constructor's parameter order.
    return new EventListViewModel(eventRepository.get(), eventDBRepository.get());
  }
}
