/*
 * Produces HomePageFeedViewModel_AssistedFactory objects for Dagger from a stored
 * ResidentHomeRepository provider. Each call to get makes a new assisted factory; the provider
 * passes through unresolved, so the repository is looked up only inside the assisted factory's
 * create method, once per view model built.
 */
package com.garlero.riseliving.ui.resident.home.viewmodel;

import com.garlero.riseliving.ui.resident.home.repository.ResidentHomeRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomePageFeedViewModel_AssistedFactory_Factory implements Factory<HomePageFeedViewModel_AssistedFactory> {
  private final Provider<ResidentHomeRepository> residentHomeRepositoryProvider;

  public HomePageFeedViewModel_AssistedFactory_Factory(
      Provider<ResidentHomeRepository> residentHomeRepositoryProvider) {
    this.residentHomeRepositoryProvider = residentHomeRepositoryProvider;
  }

  @Override
  public HomePageFeedViewModel_AssistedFactory get() {
    // Hands over the provider rather than calling get on it, keeping repository lookup lazy.
    return newInstance(residentHomeRepositoryProvider);
  }

  public static HomePageFeedViewModel_AssistedFactory_Factory create(
      Provider<ResidentHomeRepository> residentHomeRepositoryProvider) {
    return new HomePageFeedViewModel_AssistedFactory_Factory(residentHomeRepositoryProvider);
  }

  public static HomePageFeedViewModel_AssistedFactory newInstance(
      Provider<ResidentHomeRepository> residentHomeRepository) {
    return new HomePageFeedViewModel_AssistedFactory(residentHomeRepository);
  }
}
