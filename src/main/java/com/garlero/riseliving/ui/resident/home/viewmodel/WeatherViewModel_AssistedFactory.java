package com.garlero.riseliving.ui.resident.home.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.ui.resident.home.repository.ResidentHomeRepository;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * <p>This class should be only used by Hilt library. It provides a {@link ViewModelAssistedFactory}
 * implementation to create {@link WeatherViewModel} using
 * {@link com.garlero.riseliving.ui.resident.home.repository.ResidentHomeRepository}.</p>
 */
public final class WeatherViewModel_AssistedFactory implements ViewModelAssistedFactory<WeatherViewModel> {
    /**
     * A provider is stored so the repository is built only when create() runs.
     */
    private final Provider<ResidentHomeRepository> residentHomeRepository;

    @Inject
    WeatherViewModel_AssistedFactory(Provider<ResidentHomeRepository> residentHomeRepository) {
        this.residentHomeRepository = residentHomeRepository;
    }

    @Override
    public WeatherViewModel create(SavedStateHandle handle) {
        // A repository is fetched per view model, and the handle goes unused. Sharing of the
        // repository depends on the provider's binding scope.
        return new WeatherViewModel(residentHomeRepository.get());
    }
}
