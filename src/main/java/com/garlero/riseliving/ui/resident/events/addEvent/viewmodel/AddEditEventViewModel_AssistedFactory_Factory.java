/*
 * Gives Dagger a way to build AddEditEventViewModel_AssistedFactory. Every call to get returns a
 * new instance wrapping the stored EventRepository provider unresolved, so an EventRepository is
 * only requested when the assisted factory creates a view model.
 */
package com.garlero.riseliving.ui.resident.events.addEvent.viewmodel;

import com.garlero.riseliving.ui.common.events.repository.EventRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AddEditEventViewModel_AssistedFactory_Factory implements Factory<AddEditEventViewModel_AssistedFactory> {
  private final Provider<EventRepository> eventRepositoryProvider;

  public AddEditEventViewModel_AssistedFactory_Factory(
      Provider<EventRepository> eventRepositoryProvider) {
    this.eventRepositoryProvider = eventRepositoryProvider;
  }

  @Override
  public AddEditEventViewModel_AssistedFactory get() {
    return newInstance(eventRepositoryProvider);
  }

  public static AddEditEventViewModel_AssistedFactory_Factory create(
      Provider<EventRepository> eventRepositoryProvider) {
    return new AddEditEventViewModel_AssistedFactory_Factory(eventRepositoryProvider);
  }

  /**
   * Static path needing no factory object; get delegates here with its own field, so both routes
   * build the assisted factory the same way.
   */
  public static AddEditEventViewModel_AssistedFactory newInstance(
      Provider<EventRepository> eventRepository) {
    return new AddEditEventViewModel_AssistedFactory(eventRepository);
  }
}
