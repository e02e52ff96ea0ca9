/*
 * Supplies EventCacheViewModel_AssistedFactory objects to Dagger from a single EventDBRepository
 * provider. get and the static newInstance each produce a new assisted factory that wraps that
 * provider. The static create builds this class around it.
 */
package com.garlero.riseliving.ui.common.events.list.viewModel;

import com.garlero.riseliving.ui.common.events.repository.EventDBRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for {@link EventCacheViewModel_AssistedFactory}.
 */
public final class EventCacheViewModel_AssistedFactory_Factory implements Factory<EventCacheViewModel_AssistedFactory> {
  private final Provider<EventDBRepository> eventDBRepositoryProvider;

  public EventCacheViewModel_AssistedFactory_Factory(
      Provider<EventDBRepository> eventDBRepositoryProvider) {
    this.eventDBRepositoryProvider = eventDBRepositoryProvider;
  }

  @Override
  public EventCacheViewModel_AssistedFactory get() {
    // The provider is passed on without being resolved, and a separate assisted factory is
    // returned from each call.
    return newInstance(eventDBRepositoryProvider);
  }

  public static EventCacheViewModel_AssistedFactory_Factory create(
      Provider<EventDBRepository> eventDBRepositoryProvider) {
    return new EventCacheViewModel_AssistedFactory_Factory(eventDBRepositoryProvider);
  }

  public static EventCacheViewModel_AssistedFactory newInstance(
      Provider<EventDBRepository> eventDBRepository) {
    return new EventCacheViewModel_AssistedFactory(eventDBRepository);
  }
}
