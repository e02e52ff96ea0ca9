/*
 * Creates PackageLocationViewModel instances, each given a PackageRepository drawn from an
 * injected provider when create is called.
 */
package com.garlero.riseliving.ui.staff.packagesList.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.ui.staff.packagesList.repository.PackageRepository;

import javax.inject.Inject;
import javax.inject.Provider;

public final class PackageLocationViewModel_AssistedFactory implements ViewModelAssistedFactory<PackageLocationViewModel> {
  private final Provider<PackageRepository> packageRepository;

  @Inject
  PackageLocationViewModel_AssistedFactory(Provider<PackageRepository> packageRepository) {
    this.packageRepository = packageRepository;
  }

  @Override
  public PackageLocationViewModel create(SavedStateHandle handle) {
    // The SavedStateHandle goes unused, and get() runs on every call, so each ViewModel receives
    // whatever repository the provider returns at that point.
    return new PackageLocationViewModel(packageRepository.get());
  }
}
