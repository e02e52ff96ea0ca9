/*
 * Supplies EditProfileViewModel_AssistedFactory objects to Dagger. The instance keeps the two
 * providers it is built with, and get forwards them to the static newInstance, which wraps them in
 * a new assisted factory without calling either one. The static create builds this class itself
 * from the same pair.
 */
package com.garlero.riseliving.ui.common.editProfile;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for {@link EditProfileViewModel_AssistedFactory}.
 */
public final class EditProfileViewModel_AssistedFactory_Factory implements Factory<EditProfileViewModel_AssistedFactory> {
  private final Provider<Application> contextProvider;

  private final Provider<IEditProfileRepository> repoProvider;

  public EditProfileViewModel_AssistedFactory_Factory(Provider<Application> contextProvider,
      Provider<IEditProfileRepository> repoProvider) {
    this.contextProvider = contextProvider;
    this.repoProvider = repoProvider;
  }

  @Override
  public EditProfileViewModel_AssistedFactory get() {
    // A separate assisted factory comes back from every call, and no Application or repository is
    // obtained until that factory's create runs.
    return newInstance(contextProvider, repoProvider);
  }

  public static EditProfileViewModel_AssistedFactory_Factory create(
      Provider<Application> contextProvider, Provider<IEditProfileRepository> repoProvider) {
    return new EditProfileViewModel_AssistedFactory_Factory(contextProvider, repoProvider);
  }

  /**
   * Static, so an assisted factory can be built from providers without first constructing this
   * class.
   */
  public static EditProfileViewModel_AssistedFactory newInstance(Provider<Application> context,
      Provider<IEditProfileRepository> repo) {
    return new EditProfileViewModel_AssistedFactory(context, repo);
  }
}
