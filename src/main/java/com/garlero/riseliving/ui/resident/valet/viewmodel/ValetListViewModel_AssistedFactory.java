/*
 * Builds ValetListViewModel instances for a ViewModelAssistedFactory lookup, holding a repository
 * provider so the repository is fetched only when create runs.
 */
package com.garlero.riseliving.ui.resident.valet.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.ui.resident.valet.repository.ValetRepository;

import javax.inject.Inject;
import javax.inject.Provider;

public final class ValetListViewModel_AssistedFactory implements ViewModelAssistedFactory<ValetListViewModel> {
  private final Provider<ValetRepository> valetRepository;

  @Inject
  ValetListViewModel_AssistedFactory(Provider<ValetRepository> valetRepository) {
    this.valetRepository = valetRepository;
  }

  @Override
  public ValetListViewModel create(SavedStateHandle handle) {
    return new ValetListViewModel(valetRepository.get());
  }
}
