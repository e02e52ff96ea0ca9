/*
 * Builds RenewalListViewModel instances for the Hilt view-model map, giving each one a
 * LeaseRenewalRepository taken from the injected provider.
 */
package com.garlero.riseliving.ui.resident.leaseRenewal.viewModel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.ui.resident.leaseRenewal.repository.LeaseRenewalRepository;

import javax.inject.Inject;
import javax.inject.Provider;

public final class RenewalListViewModel_AssistedFactory implements ViewModelAssistedFactory<RenewalListViewModel> {
  private final Provider<LeaseRenewalRepository> leaseRenewalRepository;

  @Inject
  RenewalListViewModel_AssistedFactory(
      Provider<LeaseRenewalRepository> leaseRenewalRepository) {
    this.leaseRenewalRepository = leaseRenewalRepository;
  }

  @Override
  public RenewalListViewModel create(SavedStateHandle handle) {
    // The SavedStateHandle is ignored, and the provider is queried on every call, so a repository
    // is only obtained when a view model is actually built.
    return new RenewalListViewModel(leaseRenewalRepository.get());
  }
}
