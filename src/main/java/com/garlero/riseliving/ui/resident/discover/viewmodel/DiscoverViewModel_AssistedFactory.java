package com.garlero.riseliving.ui.resident.discover.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.ui.resident.discover.repository.DiscoverRepository;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * <p>This class should be only used by Hilt library. It provides a {@link ViewModelAssistedFactory}
 * implementation to create {@link DiscoverViewModel} using
 * {@link com.garlero.riseliving.ui.resident.discover.repository.DiscoverRepository}.</p>
 */
public final class DiscoverViewModel_AssistedFactory implements ViewModelAssistedFactory<DiscoverViewModel> {
    /**
     * The provider is stored instead of a repository, so no repository is created until a view
     * model is actually requested.
     */
    private final Provider<DiscoverRepository> discoveryRepository;

    @Inject
    DiscoverViewModel_AssistedFactory(Provider<DiscoverRepository> discoveryRepository) {
        this.discoveryRepository = discoveryRepository;
    }

    @Override
    public DiscoverViewModel create(SavedStateHandle handle) {
        // Each call pulls a repository from the provider, so every new view model gets whatever
        // instance the provider's binding scope returns. The handle is never used; none of these
        // view models receive saved state.
        return new DiscoverViewModel(discoveryRepository.get());
    }
}
