package com.garlero.riseliving.ui.resident.home.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.ui.resident.home.repository.ResidentHomeRepository;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * <p>This class should be only used by Hilt library. It provides a {@link ViewModelAssistedFactory}
 * implementation to create {@link QuickActionViewModel} using
 * {@link com.garlero.riseliving.ui.resident.home.repository.ResidentHomeRepository}.</p>
 */
public final class QuickActionViewModel_AssistedFactory implements ViewModelAssistedFactory<QuickActionViewModel> {
    /**
     * A provider is kept so the repository is only built once create() is called.
     */
    private final Provider<ResidentHomeRepository> residentHomeRepository;

    @Inject
    QuickActionViewModel_AssistedFactory(
            Provider<ResidentHomeRepository> residentHomeRepository) {
        this.residentHomeRepository = residentHomeRepository;
    }

    @Override
    public QuickActionViewModel create(SavedStateHandle handle) {
        // A repository is resolved per view model, and the handle is unused. The provider's
        // binding scope decides whether this repository is shared with the other home view models.
        return new QuickActionViewModel(residentHomeRepository.get());
    }
}
