/*
 * Produces QuickActionViewModel_AssistedFactory objects for Dagger around a stored
 * ResidentHomeRepository provider. Every get call yields a separate assisted factory. The provider
 * is forwarded without being resolved, so a repository is fetched only when that assisted
 * factory's create method builds a QuickActionViewModel.
 */
package com.garlero.riseliving.ui.resident.home.viewmodel;

import com.garlero.riseliving.ui.resident.home.repository.ResidentHomeRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class QuickActionViewModel_AssistedFactory_Factory implements Factory<QuickActionViewModel_AssistedFactory> {
  private final Provider<ResidentHomeRepository> residentHomeRepositoryProvider;

  public QuickActionViewModel_AssistedFactory_Factory(
      Provider<ResidentHomeRepository> residentHomeRepositoryProvider) {
    this.residentHomeRepositoryProvider = residentHomeRepositoryProvider;
  }

  @Override
  public QuickActionViewModel_AssistedFactory get() {
    return newInstance(residentHomeRepositoryProvider);
  }

  /**
   * Wraps a provider in this factory so Dagger can call get later; newInstance instead builds the
   * assisted factory immediately.
   */
  public static QuickActionViewModel_AssistedFactory_Factory create(
      Provider<ResidentHomeRepository> residentHomeRepositoryProvider) {
    return new QuickActionViewModel_AssistedFactory_Factory(residentHomeRepositoryProvider);
  }

  public static QuickActionViewModel_AssistedFactory newInstance(
      Provider<ResidentHomeRepository> residentHomeRepository) {
    return new QuickActionViewModel_AssistedFactory(residentHomeRepository);
  }
}
