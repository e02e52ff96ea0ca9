package com.garlero.riseliving.ui.resident.events.addEvent.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.ui.common.events.repository.EventRepository;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * <p>This class should be only used by Hilt library. It provides a {@link ViewModelAssistedFactory}
 * implementation to create {@link AddEditEventViewModel} using
 * {@link com.garlero.riseliving.ui.common.events.repository.EventRepository}.</p>
 */
public final class AddEditEventViewModel_AssistedFactory implements ViewModelAssistedFactory<AddEditEventViewModel> {
    /**
     * Holding a provider defers creating the repository until create() is called.
     */
    private final Provider<EventRepository> eventRepository;

    @Inject
    AddEditEventViewModel_AssistedFactory(Provider<EventRepository> eventRepository) {
        this.eventRepository = eventRepository;
    }

    @Override
    public AddEditEventViewModel create(SavedStateHandle handle) {
        // A repository is fetched from the provider for each new view model. The saved-state
        // handle is ignored, so the view model's constructor takes only the repository.
        return new AddEditEventViewModel(eventRepository.get());
    }
}
