/*
 * Builds SchindlerViewModel instances for a ViewModelAssistedFactory lookup. It holds a provider
 * rather than a repository, so a repository is fetched only when create runs.
 */
package com.garlero.riseliving.ui.resident.schindler.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.ui.resident.schindler.repository.SchindlerRepository;

import javax.inject.Inject;
import javax.inject.Provider;

public final class SchindlerViewModel_AssistedFactory implements ViewModelAssistedFactory<SchindlerViewModel> {
  private final Provider<SchindlerRepository> schindlerRepository;

  @Inject
  SchindlerViewModel_AssistedFactory(Provider<SchindlerRepository> schindlerRepository) {
    this.schindlerRepository = schindlerRepository;
  }

  @Override
  public SchindlerViewModel create(SavedStateHandle handle) {
    return new SchindlerViewModel(schindlerRepository.get());
  }
}
