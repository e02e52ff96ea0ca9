/*
 * Creates SaltoSvnViewModel instances for the Hilt ViewModel factory, giving each one a
 * SaltoSvnRepository fetched from its provider at the moment of creation.
 */
package com.garlero.riseliving.ui.resident.automation.saltoSvn.viewModel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.ui.resident.automation.saltoSvn.repository.SaltoSvnRepository;

import javax.inject.Inject;
import javax.inject.Provider;

public final class SaltoSvnViewModel_AssistedFactory implements ViewModelAssistedFactory<SaltoSvnViewModel> {
  private final Provider<SaltoSvnRepository> saltoSvnRepository;

  @Inject
  SaltoSvnViewModel_AssistedFactory(Provider<SaltoSvnRepository> saltoSvnRepository) {
    this.saltoSvnRepository = saltoSvnRepository;
  }

  @Override
  public SaltoSvnViewModel create(SavedStateHandle handle) {
    // The repository is looked up on each call, not when the factory is built; the
    // SavedStateHandle argument is accepted but not used.
    return new SaltoSvnViewModel(saltoSvnRepository.get());
  }
}
