/*
 * Creates PackageViewModel instances, each built with a PackageRepository taken from an injected
 * provider at creation time.
 */
package com.garlero.riseliving.ui.staff.packagesList.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.ui.staff.packagesList.repository.PackageRepository;

import javax.inject.Inject;
import javax.inject.Provider;

public final class PackageViewModel_AssistedFactory implements ViewModelAssistedFactory<PackageViewModel> {
  private final Provider<PackageRepository> packageRepository;

  @Inject
  PackageViewModel_AssistedFactory(Provider<PackageRepository> packageRepository) {
    this.packageRepository = packageRepository;
  }

  @Override
  public PackageViewModel create(SavedStateHandle handle) {
    // The handle is unused, and get() is called on each creation, so each ViewModel gets whatever
    // repository the provider yields then.
    return new PackageViewModel(packageRepository.get());
  }
}
