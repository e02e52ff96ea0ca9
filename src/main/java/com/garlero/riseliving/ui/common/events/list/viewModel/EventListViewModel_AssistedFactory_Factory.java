/*
 * Supplies EventListViewModel_AssistedFactory objects to Dagger. The instance keeps the two
 * repository providers it was built with; get forwards them to the static newInstance, which wraps
 * them in a new assisted factory without resolving either. The static create builds this class
 * from the same two providers.
 */
package com.garlero.riseliving.ui.common.events.list.viewModel;

import com.garlero.riseliving.ui.common.events.repository.EventDBRepository;
import com.garlero.riseliving.ui.common.events.repository.EventRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for {@link EventListViewModel_AssistedFactory}.
 */
public final class EventListViewModel_AssistedFactory_Factory implements Factory<EventListViewModel_AssistedFactory> {
  private final Provider<EventRepository> eventRepositoryProvider;

  private final Provider<EventDBRepository> eventDBRepositoryProvider;

  public EventListViewModel_AssistedFactory_Factory(
      Provider<EventRepository> eventRepositoryProvider,
      Provider<EventDBRepository> eventDBRepositoryProvider) {
    this.eventRepositoryProvider = eventRepositoryProvider;
    this.eventDBRepositoryProvider = eventDBRepositoryProvider;
  }

  @Override
  public EventListViewModel_AssistedFactory get() {
    // Returns a new assisted factory on every call; no repository is obtained here, only when that
    // factory's create runs.
    return newInstance(eventRepositoryProvider, eventDBRepositoryProvider);
  }

  public static EventListViewModel_AssistedFactory_Factory create(
      Provider<EventRepository> eventRepositoryProvider,
      Provider<EventDBRepository> eventDBRepositoryProvider) {
    return new EventListViewModel_AssistedFactory_Factory(eventRepositoryProvider, eventDBRepositoryProvider);
  }

  /**
   * Arguments are passed in the assisted factory constructor's order: event repository, then
   * database repository.
   */
  public static EventListViewModel_AssistedFactory newInstance(
      Provider<EventRepository> eventRepository, Provider<EventDBRepository> eventDBRepository) {
    return new EventListViewModel_AssistedFactory(eventRepository, eventDBRepository);
  }
}
