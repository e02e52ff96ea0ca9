/*
 * Creates PackageDetailViewModel instances, each built with a PackageRepository taken from an
 * injected provider at creation time.
 */
package com.garlero.riseliving.ui.staff.packageDetails.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.ui.staff.packagesList.repository.PackageRepository;

import javax.inject.Inject;
import javax.inject.Provider;

public final class PackageDetailViewModel_AssistedFactory implements ViewModelAssistedFactory<PackageDetailViewModel> {
  private final Provider<PackageRepository> packageRepository;

  @Inject
  PackageDetailViewModel_AssistedFactory(Provider<PackageRepository> packageRepository) {
    this.packageRepository = packageRepository;
  }

  @Override
  public PackageDetailViewModel create(SavedStateHandle handle) {
    // The SavedStateHandle is unused, and get() runs on each call, so every ViewModel receives
    // whatever repository the provider yields then.
    return new PackageDetailViewModel(packageRepository.get());
  }
}
