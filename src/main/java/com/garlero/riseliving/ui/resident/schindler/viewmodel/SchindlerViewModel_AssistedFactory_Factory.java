/*
 * Supplies SchindlerViewModel_AssistedFactory objects to the injection graph. create wraps a
 * repository provider in this class, and each get call builds a new assisted factory through
 * newInstance.
 */
package com.garlero.riseliving.ui.resident.schindler.viewmodel;

import com.garlero.riseliving.ui.resident.schindler.repository.SchindlerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SchindlerViewModel_AssistedFactory_Factory implements Factory<SchindlerViewModel_AssistedFactory> {
  private final Provider<SchindlerRepository> schindlerRepositoryProvider;

  public SchindlerViewModel_AssistedFactory_Factory(
      Provider<SchindlerRepository> schindlerRepositoryProvider) {
    this.schindlerRepositoryProvider = schindlerRepositoryProvider;
  }

  @Override
  public SchindlerViewModel_AssistedFactory get() {
    return newInstance(schindlerRepositoryProvider);
  }

  public static SchindlerViewModel_AssistedFactory_Factory create(
      Provider<SchindlerRepository> schindlerRepositoryProvider) {
    return new SchindlerViewModel_AssistedFactory_Factory(schindlerRepositoryProvider);
  }

  /**
   * Static path that builds the assisted factory from a provider without needing a Factory
   * instance.
   */
  public static SchindlerViewModel_AssistedFactory newInstance(
      Provider<SchindlerRepository> schindlerRepository) {
    return new SchindlerViewModel_AssistedFactory(schindlerRepository);
  }
}
