/*
 * Builds EventCacheViewModel instances from one EventDBRepository provider, asking it for an
 * instance each time create is called and passing the result to the view model constructor.
 */
package com.garlero.riseliving.ui.common.events.list.viewModel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.ui.common.events.repository.EventDBRepository;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Used by a Hilt module to construct an assisted-injected {@link EventCacheViewModel}.
 */
public final class EventCacheViewModel_AssistedFactory implements ViewModelAssistedFactory<EventCacheViewModel> {
  /**
   * Held as a provider so the repository is obtained per view model, not when this factory is
   * built.
   */
  private final Provider<EventDBRepository> eventDBRepository;

  @Inject
  EventCacheViewModel_AssistedFactory(Provider<EventDBRepository> eventDBRepository) {
    this.eventDBRepository = eventDBRepository;
  }

  @Override
  public EventCacheViewModel create(SavedStateHandle handle) {
    return new EventCacheViewModel(eventDBRepository.get());
  }
}
