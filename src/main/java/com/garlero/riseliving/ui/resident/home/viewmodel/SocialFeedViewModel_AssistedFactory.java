package com.garlero.riseliving.ui.resident.home.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.ui.resident.home.repository.ResidentHomeRepository;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * <p>This class should be only used by Hilt library. It provides a {@link ViewModelAssistedFactory}
 * implementation to create {@link SocialFeedViewModel} using
 * {@link com.garlero.riseliving.ui.resident.home.repository.ResidentHomeRepository}.</p>
 */
public final class SocialFeedViewModel_AssistedFactory implements ViewModelAssistedFactory<SocialFeedViewModel> {
    /**
     * Holding a provider delays repository creation until a view model is requested.
     */
    private final Provider<ResidentHomeRepository> residentHomeRepository;

    @Inject
    SocialFeedViewModel_AssistedFactory(Provider<ResidentHomeRepository> residentHomeRepository) {
        this.residentHomeRepository = residentHomeRepository;
    }

    @Override
    public SocialFeedViewModel create(SavedStateHandle handle) {
        // The repository comes from the provider on each call, and the handle is ignored. Whether
        // the instance is shared depends on the provider's binding scope.
        return new SocialFeedViewModel(residentHomeRepository.get());
    }
}
