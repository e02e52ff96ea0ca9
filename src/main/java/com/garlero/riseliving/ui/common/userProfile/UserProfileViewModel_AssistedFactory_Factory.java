/*
 * Dagger factory for UserProfileViewModel_AssistedFactory. create stores the Application and
 * repository providers, and each get call passes those same unresolved providers to newInstance,
 * which builds a new assisted factory.
 */
package com.garlero.riseliving.ui.common.userProfile;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserProfileViewModel_AssistedFactory_Factory implements Factory<UserProfileViewModel_AssistedFactory> {
  private final Provider<Application> appProvider;

  private final Provider<IUserProfileRepository> repoProvider;

  public UserProfileViewModel_AssistedFactory_Factory(Provider<Application> appProvider,
      Provider<IUserProfileRepository> repoProvider) {
    this.appProvider = appProvider;
    this.repoProvider = repoProvider;
  }

  @Override
  public UserProfileViewModel_AssistedFactory get() {
    // The providers are handed over as they are, so the Application and repository are fetched
    // only once a view model is actually created.
    return newInstance(appProvider, repoProvider);
  }

  public static UserProfileViewModel_AssistedFactory_Factory create(
      Provider<Application> appProvider, Provider<IUserProfileRepository> repoProvider) {
    return new UserProfileViewModel_AssistedFactory_Factory(appProvider, repoProvider);
  }

  /**
   * Static builder that lets a component construct the assisted factory straight from two
   * providers, without first making an instance of this class.
   */
  public static UserProfileViewModel_AssistedFactory newInstance(Provider<Application> app,
      Provider<IUserProfileRepository> repo) {
    return new UserProfileViewModel_AssistedFactory(app, repo);
  }
}
