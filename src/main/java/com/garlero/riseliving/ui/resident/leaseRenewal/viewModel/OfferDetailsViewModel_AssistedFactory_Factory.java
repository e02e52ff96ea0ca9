/*
 * Dagger factory for OfferDetailsViewModel_AssistedFactory: create wraps a repository provider,
 * and each get call passes that same provider to newInstance, which builds a fresh assisted
 * factory.
 */
package com.garlero.riseliving.ui.resident.leaseRenewal.viewModel;

import com.garlero.riseliving.ui.resident.leaseRenewal.repository.LeaseRenewalRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OfferDetailsViewModel_AssistedFactory_Factory implements Factory<OfferDetailsViewModel_AssistedFactory> {
  private final Provider<LeaseRenewalRepository> leaseRenewalRepositoryProvider;

  public OfferDetailsViewModel_AssistedFactory_Factory(
      Provider<LeaseRenewalRepository> leaseRenewalRepositoryProvider) {
    this.leaseRenewalRepositoryProvider = leaseRenewalRepositoryProvider;
  }

  @Override
  public OfferDetailsViewModel_AssistedFactory get() {
    // The provider itself is handed over, not its value, so no repository is requested until the
    // assisted factory creates a view model; every get returns a new instance.
    return newInstance(leaseRenewalRepositoryProvider);
  }

  public static OfferDetailsViewModel_AssistedFactory_Factory create(
      Provider<LeaseRenewalRepository> leaseRenewalRepositoryProvider) {
    return new OfferDetailsViewModel_AssistedFactory_Factory(leaseRenewalRepositoryProvider);
  }

  public static OfferDetailsViewModel_AssistedFactory newInstance(
      Provider<LeaseRenewalRepository> leaseRenewalRepositoryProvider) {
    return new OfferDetailsViewModel_AssistedFactory(leaseRenewalRepositoryProvider);
  }
}
