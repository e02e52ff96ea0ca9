/*
 * Lets the dependency graph obtain a FeatureViewModel_AssistedFactory. It keeps a provider of
 * FeaturesRepository and, on every get, hands that provider itself to a new factory.
 */
package com.garlero.riseliving.ui.staff.features.viewModel;

import com.garlero.riseliving.ui.staff.features.repository.FeaturesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FeatureViewModel_AssistedFactory_Factory implements Factory<FeatureViewModel_AssistedFactory> {
  private final Provider<FeaturesRepository> featureRepositoryProvider;

  public FeatureViewModel_AssistedFactory_Factory(
      Provider<FeaturesRepository> featureRepositoryProvider) {
    this.featureRepositoryProvider = featureRepositoryProvider;
  }

  /**
   * Returns a new factory per call. No repository is resolved until that factory's create runs.
   */
  @Override
  public FeatureViewModel_AssistedFactory get() {
    return newInstance(featureRepositoryProvider);
  }

  public static FeatureViewModel_AssistedFactory_Factory create(
      Provider<FeaturesRepository> featureRepositoryProvider) {
    return new FeatureViewModel_AssistedFactory_Factory(featureRepositoryProvider);
  }

  /**
   * Static path that builds the factory from just the provider, since the factory's constructor is
   * package-private.
   */
  public static FeatureViewModel_AssistedFactory newInstance(
      Provider<FeaturesRepository> featureRepositoryProvider) {
    return new FeatureViewModel_AssistedFactory(featureRepositoryProvider);
  }
}
