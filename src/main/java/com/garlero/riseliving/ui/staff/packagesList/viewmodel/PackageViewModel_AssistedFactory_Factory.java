/*
 * Produces PackageViewModel_AssistedFactory objects. The static create wraps a repository provider
 * in this factory, and both get and newInstance construct a new assisted factory that holds that
 * provider.
 */
package com.garlero.riseliving.ui.staff.packagesList.viewmodel;

import com.garlero.riseliving.ui.staff.packagesList.repository.PackageRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PackageViewModel_AssistedFactory_Factory implements Factory<PackageViewModel_AssistedFactory> {
  private final Provider<PackageRepository> packageRepositoryProvider;

  public PackageViewModel_AssistedFactory_Factory(
      Provider<PackageRepository> packageRepositoryProvider) {
    this.packageRepositoryProvider = packageRepositoryProvider;
  }

  @Override
  public PackageViewModel_AssistedFactory get() {
    // Forwards the provider unresolved, so the repository is obtained only when the assisted
    // factory's create runs; each call returns a new object.
    return newInstance(packageRepositoryProvider);
  }

  public static PackageViewModel_AssistedFactory_Factory create(
      Provider<PackageRepository> packageRepositoryProvider) {
    return new PackageViewModel_AssistedFactory_Factory(packageRepositoryProvider);
  }

  public static PackageViewModel_AssistedFactory newInstance(
      Provider<PackageRepository> packageRepository) {
    return new PackageViewModel_AssistedFactory(packageRepository);
  }
}
