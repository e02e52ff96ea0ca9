/*
 * Supplies EventDetailViewModel_AssistedFactory objects to Dagger. The instance keeps the two
 * repository providers it was built with; get forwards them to the static newInstance, which wraps
 * them in a new assisted factory without resolving them. The static create builds this class from
 * the same pair of providers.
 */
package com.garlero.riseliving.ui.common.events.detail.viewModel;

import com.garlero.riseliving.ui.common.events.repository.EventDBRepository;
import com.garlero.riseliving.ui.common.events.repository.EventRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for {@link EventDetailViewModel_AssistedFactory}.
 */
public final class EventDetailViewModel_AssistedFactory_Factory implements Factory<EventDetailViewModel_AssistedFactory> {
  private final Provider<EventRepository> eventRepositoryProvider;

  private final Provider<EventDBRepository> eventDBRepositoryProvider;

  public EventDetailViewModel_AssistedFactory_Factory(
      Provider<EventRepository> eventRepositoryProvider,
      Provider<EventDBRepository> eventDBRepositoryProvider) {
    this.eventRepositoryProvider = eventRepositoryProvider;
    this.eventDBRepositoryProvider = eventDBRepositoryProvider;
  }

  @Override
  public EventDetailViewModel_AssistedFactory get() {
    // Returns a new assisted factory per call; neither repository is fetched here, only later when
    // that factory's create runs.
    return newInstance(eventRepositoryProvider, eventDBRepositoryProvider);
  }

  public static EventDetailViewModel_AssistedFactory_Factory create(
      Provider<EventRepository> eventRepositoryProvider,
      Provider<EventDBRepository> eventDBRepositoryProvider) {
    return new EventDetailViewModel_AssistedFactory_Factory(eventRepositoryProvider, eventDBRepositoryProvider);
  }

  /**
   * Arguments go through in the same order the assisted factory's constructor takes them: event
   * repository first, database repository second.
   */
  public static EventDetailViewModel_AssistedFactory newInstance(
      Provider<EventRepository> eventRepository, Provider<EventDBRepository> eventDBRepository) {
    return new EventDetailViewModel_AssistedFactory(eventRepository, eventDBRepository);
  }
}
