/*
 * Supplies PackageDetailViewModel_AssistedFactory objects. The static create wraps a repository
 * provider in this factory, and both get and the static newInstance build a new assisted factory
 * around that provider.
 */
package com.garlero.riseliving.ui.staff.packageDetails.viewmodel;

import com.garlero.riseliving.ui.staff.packagesList.repository.PackageRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PackageDetailViewModel_AssistedFactory_Factory implements Factory<PackageDetailViewModel_AssistedFactory> {
  private final Provider<PackageRepository> packageRepositoryProvider;

  public PackageDetailViewModel_AssistedFactory_Factory(
      Provider<PackageRepository> packageRepositoryProvider) {
    this.packageRepositoryProvider = packageRepositoryProvider;
  }

  @Override
  public PackageDetailViewModel_AssistedFactory get() {
    // Hands over the provider, not a repository, so no PackageRepository is obtained until the
    // assisted factory's create runs; each call returns a new object.
    return newInstance(packageRepositoryProvider);
  }

  public static PackageDetailViewModel_AssistedFactory_Factory create(
      Provider<PackageRepository> packageRepositoryProvider) {
    return new PackageDetailViewModel_AssistedFactory_Factory(packageRepositoryProvider);
  }

  public static PackageDetailViewModel_AssistedFactory newInstance(
      Provider<PackageRepository> packageRepository) {
    return new PackageDetailViewModel_AssistedFactory(packageRepository);
  }
}
