/*
 * Builds SelectUnitViewModel instances for the string-keyed ViewModel map bound in
 * SelectUnitViewModel_HiltModule, taking a UnitListRepository from its provider on each create
 * call.
 */
package com.garlero.riseliving.ui.staff.common.selectUnit.viewModel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.ui.staff.common.selectUnit.repository.UnitListRepository;

import javax.inject.Inject;
import javax.inject.Provider;

public final class SelectUnitViewModel_AssistedFactory implements ViewModelAssistedFactory<SelectUnitViewModel> {
  private final Provider<UnitListRepository> unitListRepository;

  @Inject
  SelectUnitViewModel_AssistedFactory(final Provider<UnitListRepository> unitListRepository) {
    this.unitListRepository = unitListRepository;
  }

  /**
   * The SavedStateHandle satisfies the interface but is not passed on; every call asks the
   * provider for a repository again.
   */
  @Override
  public SelectUnitViewModel create(SavedStateHandle handle) {
    return new SelectUnitViewModel(unitListRepository.get());
  }
}
