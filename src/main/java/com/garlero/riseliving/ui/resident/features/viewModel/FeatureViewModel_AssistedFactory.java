package com.garlero.riseliving.ui.resident.features.viewModel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.ui.resident.features.repository.FeatureRepository;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * <p>This class should be only used by Hilt library. It provides a {@link ViewModelAssistedFactory}
 * implementation to create {@link FeatureViewModel} using
 * {@link com.garlero.riseliving.ui.resident.features.repository.FeatureRepository}.</p>
 */
public final class FeatureViewModel_AssistedFactory implements ViewModelAssistedFactory<FeatureViewModel> {
    /**
     * A provider is kept here so the repository is only built when a view model is requested.
     */
    private final Provider<FeatureRepository> featureRepository;

    @Inject
    FeatureViewModel_AssistedFactory(Provider<FeatureRepository> featureRepository) {
        this.featureRepository = featureRepository;
    }

    @Override
    public FeatureViewModel create(SavedStateHandle handle) {
        // The repository is resolved from the provider on each call, and the handle is unused. The
        // scope of the provider's binding decides whether instances are shared.
        return new FeatureViewModel(featureRepository.get());
    }
}
