/*
 * Builds UserProfileViewModel instances for the Hilt ViewModel factory, taking a fresh Application
 * and IUserProfileRepository from their providers each time create is called.
 */
package com.garlero.riseliving.ui.common.userProfile;

import android.app.Application;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import javax.inject.Inject;
import javax.inject.Provider;

public final class UserProfileViewModel_AssistedFactory implements ViewModelAssistedFactory<UserProfileViewModel> {
  private final Provider<Application> app;

  private final Provider<IUserProfileRepository> repo;

  @Inject
  UserProfileViewModel_AssistedFactory(Provider<Application> app,
      Provider<IUserProfileRepository> repo) {
    this.app = app;
    this.repo = repo;
  }

  @Override
  public UserProfileViewModel create(SavedStateHandle handle) {
    // The providers are resolved here, when a view model is requested, not when this factory is
    // constructed.
    return new UserProfileViewModel(app.get(), repo.get());
  }
}
