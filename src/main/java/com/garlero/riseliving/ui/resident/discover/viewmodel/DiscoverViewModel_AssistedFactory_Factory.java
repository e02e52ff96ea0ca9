/*
 * Supplies DiscoverViewModel_AssistedFactory objects to Dagger. Each call to get builds a fresh
 * one around the stored DiscoverRepository provider without resolving it, so no repository is
 * fetched until the assisted factory's create method builds a view model.
 */
package com.garlero.riseliving.ui.resident.discover.viewmodel;

import com.garlero.riseliving.ui.resident.discover.repository.DiscoverRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DiscoverViewModel_AssistedFactory_Factory implements Factory<DiscoverViewModel_AssistedFactory> {
  private final Provider<DiscoverRepository> discoveryRepositoryProvider;

  public DiscoverViewModel_AssistedFactory_Factory(
      Provider<DiscoverRepository> discoveryRepositoryProvider) {
    this.discoveryRepositoryProvider = discoveryRepositoryProvider;
  }

  @Override
  public DiscoverViewModel_AssistedFactory get() {
    // Passes the provider itself, not a repository, so every DiscoverViewModel created later asks
    // the provider again.
    return newInstance(discoveryRepositoryProvider);
  }

  public static DiscoverViewModel_AssistedFactory_Factory create(
      Provider<DiscoverRepository> discoveryRepositoryProvider) {
    return new DiscoverViewModel_AssistedFactory_Factory(discoveryRepositoryProvider);
  }

  public static DiscoverViewModel_AssistedFactory newInstance(
      Provider<DiscoverRepository> discoveryRepository) {
    return new DiscoverViewModel_AssistedFactory(discoveryRepository);
  }
}
