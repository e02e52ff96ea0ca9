/*
 * Builds ChangePasswordViewModel instances for Hilt's view model map. Each create call resolves
 * both the Application and an IChangePasswordRepository from their providers, and the
 * SavedStateHandle it receives does not reach the view model.
 */
package com.garlero.riseliving.ui.common.changePassword;

import android.app.Application;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import javax.inject.Inject;
import javax.inject.Provider;

public final class ChangePasswordViewModel_AssistedFactory implements ViewModelAssistedFactory<ChangePasswordViewModel> {
  private final Provider<Application> context;

  private final Provider<IChangePasswordRepository> repo;

  @Inject
  ChangePasswordViewModel_AssistedFactory(Provider<Application> context,
      Provider<IChangePasswordRepository> repo) {
    this.context = context;
    this.repo = repo;
  }

  @Override
  public ChangePasswordViewModel create(SavedStateHandle handle) {
    // Both providers are read at creation time, in argument order: the Application first, then the
    // repository.
    return new ChangePasswordViewModel(context.get(), repo.get());
  }
}
