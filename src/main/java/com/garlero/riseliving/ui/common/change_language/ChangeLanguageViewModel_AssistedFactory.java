/*
 * Builds ChangeLanguageViewModel instances for Hilt's view model map. Each create call resolves an
 * IChangeLanguageRepository from the provider, and the SavedStateHandle it receives does not reach
 * the view model.
 */
package com.garlero.riseliving.ui.common.change_language;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import javax.inject.Inject;
import javax.inject.Provider;

public final class ChangeLanguageViewModel_AssistedFactory implements ViewModelAssistedFactory<ChangeLanguageViewModel> {
  private final Provider<IChangeLanguageRepository> repo;

  @Inject
  ChangeLanguageViewModel_AssistedFactory(Provider<IChangeLanguageRepository> repo) {
    this.repo = repo;
  }

  @Override
  public ChangeLanguageViewModel create(SavedStateHandle handle) {
    // The provider is read here, so the repository is resolved once for each view model built.
    return new ChangeLanguageViewModel(repo.get());
  }
}
