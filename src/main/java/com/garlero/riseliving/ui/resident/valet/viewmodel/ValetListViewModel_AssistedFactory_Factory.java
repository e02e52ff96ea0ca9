/*
 * Supplies ValetListViewModel_AssistedFactory objects to the injection graph. create wraps a
 * repository provider in this class, and each get call builds a new assisted factory through
 * newInstance.
 */
package com.garlero.riseliving.ui.resident.valet.viewmodel;

import com.garlero.riseliving.ui.resident.valet.repository.ValetRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ValetListViewModel_AssistedFactory_Factory implements Factory<ValetListViewModel_AssistedFactory> {
  private final Provider<ValetRepository> valetRepositoryProvider;

  public ValetListViewModel_AssistedFactory_Factory(
      Provider<ValetRepository> valetRepositoryProvider) {
    this.valetRepositoryProvider = valetRepositoryProvider;
  }

  @Override
  public ValetListViewModel_AssistedFactory get() {
    return newInstance(valetRepositoryProvider);
  }

  public static ValetListViewModel_AssistedFactory_Factory create(
      Provider<ValetRepository> valetRepositoryProvider) {
    return new ValetListViewModel_AssistedFactory_Factory(valetRepositoryProvider);
  }

  /**
   * Static path that builds the assisted factory without a Factory instance.
   */
  public static ValetListViewModel_AssistedFactory newInstance(
      Provider<ValetRepository> valetRepository) {
    return new ValetListViewModel_AssistedFactory(valetRepository);
  }
}
