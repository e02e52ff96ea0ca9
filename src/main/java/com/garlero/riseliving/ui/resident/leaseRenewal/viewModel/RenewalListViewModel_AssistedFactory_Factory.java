/*
 * Dagger factory for RenewalListViewModel_AssistedFactory: create wraps a repository provider, and
 * each get call passes that same provider to newInstance, which builds a fresh assisted factory.
 */
package com.garlero.riseliving.ui.resident.leaseRenewal.viewModel;

import com.garlero.riseliving.ui.resident.leaseRenewal.repository.LeaseRenewalRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RenewalListViewModel_AssistedFactory_Factory implements Factory<RenewalListViewModel_AssistedFactory> {
  private final Provider<LeaseRenewalRepository> leaseRenewalRepositoryProvider;

  public RenewalListViewModel_AssistedFactory_Factory(
      Provider<LeaseRenewalRepository> leaseRenewalRepositoryProvider) {
    this.leaseRenewalRepositoryProvider = leaseRenewalRepositoryProvider;
  }

  @Override
  public RenewalListViewModel_AssistedFactory get() {
    // The provider is passed unresolved, so no repository is requested until a view model is
    // created; every get returns a new assisted factory.
    return newInstance(leaseRenewalRepositoryProvider);
  }

  public static RenewalListViewModel_AssistedFactory_Factory create(
      Provider<LeaseRenewalRepository> leaseRenewalRepositoryProvider) {
    return new RenewalListViewModel_AssistedFactory_Factory(leaseRenewalRepositoryProvider);
  }

  public static RenewalListViewModel_AssistedFactory newInstance(
      Provider<LeaseRenewalRepository> leaseRenewalRepositoryProvider) {
    return new RenewalListViewModel_AssistedFactory(leaseRenewalRepositoryProvider);
  }
}
