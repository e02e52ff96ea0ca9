/*
 * Creates UnitResidentViewModel instances for the lifecycle view model factory system, taking a
 * UnitResidentRepository from the injected provider at the moment each view model is built.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.unitresident.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.unitresident.repository.UnitResidentRepository;

import javax.inject.Inject;
import javax.inject.Provider;

public final class UnitResidentViewModel_AssistedFactory implements ViewModelAssistedFactory<UnitResidentViewModel> {
  private final Provider<UnitResidentRepository> unitResidentRepository;

  @Inject
  UnitResidentViewModel_AssistedFactory(
      Provider<UnitResidentRepository> unitResidentRepository) {
    this.unitResidentRepository = unitResidentRepository;
  }

  @Override
  public UnitResidentViewModel create(SavedStateHandle handle) {
    // The SavedStateHandle is ignored, so the view model gets only the repository; it is fetched
    // here on each create call, not when the factory is constructed.
    return new UnitResidentViewModel(unitResidentRepository.get());
  }
}
