/*
 * Builds ReservationConfirmViewModel instances for the ViewModel factory mechanism, resolving a
 * ReservationRepository from its provider each time one is created.
 */
package com.garlero.riseliving.ui.resident.reservations.confirm.viewModel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.ui.common.reservation.repository.ReservationRepository;

import javax.inject.Inject;
import javax.inject.Provider;

public final class ReservationConfirmViewModel_AssistedFactory implements ViewModelAssistedFactory<ReservationConfirmViewModel> {
  private final Provider<ReservationRepository> reservationRepository;

  @Inject
  ReservationConfirmViewModel_AssistedFactory(
      Provider<ReservationRepository> reservationRepository) {
    this.reservationRepository = reservationRepository;
  }

  @Override
  public ReservationConfirmViewModel create(SavedStateHandle handle) {
    // The SavedStateHandle is accepted but not passed on; each create call asks the provider for
    // the repository again.
    return new ReservationConfirmViewModel(reservationRepository.get());
  }
}
