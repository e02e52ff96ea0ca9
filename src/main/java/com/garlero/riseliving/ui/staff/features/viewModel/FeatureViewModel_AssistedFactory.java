/*
 * Builds FeatureViewModel instances for the string-keyed ViewModel map bound in
 * FeatureViewModel_HiltModule, taking a FeaturesRepository from its provider on each create call.
 */
package com.garlero.riseliving.ui.staff.features.viewModel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.ui.staff.features.repository.FeaturesRepository;

import javax.inject.Inject;
import javax.inject.Provider;

public final class FeatureViewModel_AssistedFactory implements ViewModelAssistedFactory<FeatureViewModel> {
  private final Provider<FeaturesRepository> featureRepository;

  @Inject
  FeatureViewModel_AssistedFactory(final Provider<FeaturesRepository> featureRepository) {
    this.featureRepository = featureRepository;
  }

  /**
   * The SavedStateHandle is accepted but unused; every call asks the provider for a repository
   * again.
   */
  @Override
  public FeatureViewModel create(SavedStateHandle handle) {
    return new FeatureViewModel(featureRepository.get());
  }
}
