/*
 * Creates SocialFeedViewModel_AssistedFactory objects for Dagger from a held
 * ResidentHomeRepository provider. get makes a new assisted factory on every call and forwards the
 * provider untouched, leaving the repository lookup to the assisted factory's create method, which
 * runs once per SocialFeedViewModel.
 */
package com.garlero.riseliving.ui.resident.home.viewmodel;

import com.garlero.riseliving.ui.resident.home.repository.ResidentHomeRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SocialFeedViewModel_AssistedFactory_Factory implements Factory<SocialFeedViewModel_AssistedFactory> {
  private final Provider<ResidentHomeRepository> residentHomeRepositoryProvider;

  public SocialFeedViewModel_AssistedFactory_Factory(
      Provider<ResidentHomeRepository> residentHomeRepositoryProvider) {
    this.residentHomeRepositoryProvider = residentHomeRepositoryProvider;
  }

  @Override
  public SocialFeedViewModel_AssistedFactory get() {
    // Delegates to newInstance, so direct and factory-based construction stay identical.
    return newInstance(residentHomeRepositoryProvider);
  }

  public static SocialFeedViewModel_AssistedFactory_Factory create(
      Provider<ResidentHomeRepository> residentHomeRepositoryProvider) {
    return new SocialFeedViewModel_AssistedFactory_Factory(residentHomeRepositoryProvider);
  }

  public static SocialFeedViewModel_AssistedFactory newInstance(
      Provider<ResidentHomeRepository> residentHomeRepository) {
    return new SocialFeedViewModel_AssistedFactory(residentHomeRepository);
  }
}
