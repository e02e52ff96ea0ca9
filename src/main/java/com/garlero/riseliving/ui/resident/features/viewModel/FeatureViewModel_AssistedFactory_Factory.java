/*
 * Builds FeatureViewModel_AssistedFactory objects for Dagger. Calling get creates a new one on
 * each call and hands it the stored FeatureRepository provider as is, which defers fetching the
 * repository until a FeatureViewModel is actually created.
 */
package com.garlero.riseliving.ui.resident.features.viewModel;

import com.garlero.riseliving.ui.resident.features.repository.FeatureRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FeatureViewModel_AssistedFactory_Factory implements Factory<FeatureViewModel_AssistedFactory> {
  private final Provider<FeatureRepository> featureRepositoryProvider;

  public FeatureViewModel_AssistedFactory_Factory(
      Provider<FeatureRepository> featureRepositoryProvider) {
    this.featureRepositoryProvider = featureRepositoryProvider;
  }

  @Override
  public FeatureViewModel_AssistedFactory get() {
    return newInstance(featureRepositoryProvider);
  }

  public static FeatureViewModel_AssistedFactory_Factory create(
      Provider<FeatureRepository> featureRepositoryProvider) {
    return new FeatureViewModel_AssistedFactory_Factory(featureRepositoryProvider);
  }

  /**
   * Shared by get and by callers holding only a provider; no FeatureRepository is resolved here,
   * only wrapped.
   */
  public static FeatureViewModel_AssistedFactory newInstance(
      Provider<FeatureRepository> featureRepository) {
    return new FeatureViewModel_AssistedFactory(featureRepository);
  }
}
