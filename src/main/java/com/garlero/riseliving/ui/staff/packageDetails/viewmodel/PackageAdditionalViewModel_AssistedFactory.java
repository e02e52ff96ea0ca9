/*
 * Creates PackageAdditionalViewModel instances, each built with a PackageRepository taken from an
 * injected provider at creation time.
 */
package com.garlero.riseliving.ui.staff.packageDetails.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.ui.staff.packagesList.repository.PackageRepository;

import javax.inject.Inject;
import javax.inject.Provider;

public final class PackageAdditionalViewModel_AssistedFactory implements ViewModelAssistedFactory<PackageAdditionalViewModel> {
  private final Provider<PackageRepository> packageRepository;

  @Inject
  PackageAdditionalViewModel_AssistedFactory(Provider<PackageRepository> packageRepository) {
    this.packageRepository = packageRepository;
  }

  @Override
  public PackageAdditionalViewModel create(SavedStateHandle handle) {
    // The SavedStateHandle is ignored, and get() runs on every call, so each ViewModel receives
    // whatever repository the provider yields at that moment.
    return new PackageAdditionalViewModel(packageRepository.get());
  }
}
