package com.garlero.riseliving.ui.resident.home.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.ui.resident.home.repository.ResidentHomeRepository;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * <p>This class should be only used by Hilt library. It provides a {@link ViewModelAssistedFactory}
 * implementation to create {@link HomePageFeedViewModel} using
 * {@link com.garlero.riseliving.ui.resident.home.repository.ResidentHomeRepository}.</p>
 */
public final class HomePageFeedViewModel_AssistedFactory implements ViewModelAssistedFactory<HomePageFeedViewModel> {
    /**
     * Storing the provider keeps repository construction lazy until create() runs.
     */
    private final Provider<ResidentHomeRepository> residentHomeRepository;

    @Inject
    HomePageFeedViewModel_AssistedFactory(Provider<ResidentHomeRepository> residentHomeRepository) {
        this.residentHomeRepository = residentHomeRepository;
    }

    @Override
    public HomePageFeedViewModel create(SavedStateHandle handle) {
        // A repository is taken from the provider for each new view model, and the handle is
        // dropped. This is the same repository type the quick action, social feed and weather view
        // models use.
        return new HomePageFeedViewModel(residentHomeRepository.get());
    }
}
