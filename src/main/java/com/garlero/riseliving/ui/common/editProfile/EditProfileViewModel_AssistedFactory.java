/*
 * Builds EditProfileViewModel instances by holding providers for an Application and an
 * IEditProfileRepository, resolving both on each create call and passing them with the received
 * SavedStateHandle.
 */
package com.garlero.riseliving.ui.common.editProfile;

import android.app.Application;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Used by a Hilt module to construct an assisted-injected {@link EditProfileViewModel}.
 */
public final class EditProfileViewModel_AssistedFactory implements ViewModelAssistedFactory<EditProfileViewModel> {
  private final Provider<Application> context;

  private final Provider<IEditProfileRepository> repo;

  @Inject
  EditProfileViewModel_AssistedFactory(Provider<Application> context,
      Provider<IEditProfileRepository> repo) {
    this.context = context;
    this.repo = repo;
  }

  @Override
  public EditProfileViewModel create(SavedStateHandle handle) {
    // Each call asks both providers again, so whether two view models share a repository depends
    // on how that type is bound in the graph.
    return new EditProfileViewModel(context.get(), repo.get(), handle);
  }
}
