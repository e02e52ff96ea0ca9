/*
 * Constructs SettingsViewModel instances, each from an ISettingsRepository obtained from the
 * stored provider at the moment create is called.
 */
package com.garlero.riseliving.ui.common.settings;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import javax.inject.Inject;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SettingsViewModel_AssistedFactory implements ViewModelAssistedFactory<SettingsViewModel> {
  // Left as a provider so the repository is requested per ViewModel rather than when this factory
  // is made.
  private final Provider<ISettingsRepository> repo;

  @Inject
  SettingsViewModel_AssistedFactory(Provider<ISettingsRepository> repo) {
    this.repo = repo;
  }

  @Override
  public SettingsViewModel create(SavedStateHandle handle) {
    return new SettingsViewModel(repo.get());
  }
}
