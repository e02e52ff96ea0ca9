/*
 * Creates SchlageViewModel instances for the Hilt ViewModel factory, giving each one a
 * SchlageRepository fetched from its provider at the moment of creation.
 */
package com.garlero.riseliving.ui.resident.automation.schlage.viewmodels;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.ui.resident.automation.schlage.repository.SchlageRepository;

import javax.inject.Inject;
import javax.inject.Provider;

public final class SchlageViewModel_AssistedFactory implements ViewModelAssistedFactory<SchlageViewModel> {
  private final Provider<SchlageRepository> schlageRepository;

  @Inject
  SchlageViewModel_AssistedFactory(Provider<SchlageRepository> schlageRepository) {
    this.schlageRepository = schlageRepository;
  }

  @Override
  public SchlageViewModel create(SavedStateHandle handle) {
    // The repository is looked up on each call, not when the factory is built; the
    // SavedStateHandle argument is accepted but not used.
    return new SchlageViewModel(schlageRepository.get());
  }
}
