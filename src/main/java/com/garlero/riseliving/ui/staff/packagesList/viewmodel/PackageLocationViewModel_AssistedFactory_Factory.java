/*
 * Provides PackageLocationViewModel_AssistedFactory objects. The static create wraps a repository
 * provider in this factory, and both get and newInstance build a fresh assisted factory that holds
 * that provider.
 */
package com.garlero.riseliving.ui.staff.packagesList.viewmodel;

import com.garlero.riseliving.ui.staff.packagesList.repository.PackageRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PackageLocationViewModel_AssistedFactory_Factory implements Factory<PackageLocationViewModel_AssistedFactory> {
  private final Provider<PackageRepository> packageRepositoryProvider;

  public PackageLocationViewModel_AssistedFactory_Factory(
      Provider<PackageRepository> packageRepositoryProvider) {
    this.packageRepositoryProvider = packageRepositoryProvider;
  }

  @Override
  public PackageLocationViewModel_AssistedFactory get() {
    // The provider itself is passed on, so the repository is not resolved here but only later, in
    // the assisted factory's create; every call yields a new object.
    return newInstance(packageRepositoryProvider);
  }

  public static PackageLocationViewModel_AssistedFactory_Factory create(
      Provider<PackageRepository> packageRepositoryProvider) {
    return new PackageLocationViewModel_AssistedFactory_Factory(packageRepositoryProvider);
  }

  public static PackageLocationViewModel_AssistedFactory newInstance(
      Provider<PackageRepository> packageRepository) {
    return new PackageLocationViewModel_AssistedFactory(packageRepository);
  }
}
