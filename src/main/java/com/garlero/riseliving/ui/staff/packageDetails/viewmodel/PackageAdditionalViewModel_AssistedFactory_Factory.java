/*
 * Supplies PackageAdditionalViewModel_AssistedFactory objects. The static create wraps a
 * repository provider in this factory, and both get and the static newInstance build a new
 * assisted factory around that same provider.
 */
package com.garlero.riseliving.ui.staff.packageDetails.viewmodel;

import com.garlero.riseliving.ui.staff.packagesList.repository.PackageRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PackageAdditionalViewModel_AssistedFactory_Factory implements Factory<PackageAdditionalViewModel_AssistedFactory> {
  private final Provider<PackageRepository> packageRepositoryProvider;

  public PackageAdditionalViewModel_AssistedFactory_Factory(
      Provider<PackageRepository> packageRepositoryProvider) {
    this.packageRepositoryProvider = packageRepositoryProvider;
  }

  @Override
  public PackageAdditionalViewModel_AssistedFactory get() {
    // Passes on the provider itself, not a resolved repository, so no PackageRepository is
    // obtained until the assisted factory's create method runs; each get call returns a new
    // object.
    return newInstance(packageRepositoryProvider);
  }

  public static PackageAdditionalViewModel_AssistedFactory_Factory create(
      Provider<PackageRepository> packageRepositoryProvider) {
    return new PackageAdditionalViewModel_AssistedFactory_Factory(packageRepositoryProvider);
  }

  public static PackageAdditionalViewModel_AssistedFactory newInstance(
      Provider<PackageRepository> packageRepository) {
    return new PackageAdditionalViewModel_AssistedFactory(packageRepository);
  }
}
