/*
 * Creates ReservationDetailsViewModel instances, pulling a ReservationRepository and a DataManager
 * from their providers each time a view model is made.
 */
package com.garlero.riseliving.ui.resident.reservations.details.viewModel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.ui.common.reservation.repository.ReservationRepository;
import com.garlero.riseliving.ui.util.data.DataManager;

import javax.inject.Inject;
import javax.inject.Provider;

public final class ReservationDetailsViewModel_AssistedFactory implements ViewModelAssistedFactory<ReservationDetailsViewModel> {
  private final Provider<ReservationRepository> reservationRepository;

  private final Provider<DataManager> dataManager;

  @Inject
  ReservationDetailsViewModel_AssistedFactory(
      Provider<ReservationRepository> reservationRepository, Provider<DataManager> dataManager) {
    this.reservationRepository = reservationRepository;
    this.dataManager = dataManager;
  }

  @Override
  public ReservationDetailsViewModel create(SavedStateHandle handle) {
    // Arguments follow the view model constructor order, repository then DataManager. The
    // SavedStateHandle goes unused, and neither provider is read until create is called.
    return new ReservationDetailsViewModel(reservationRepository.get(), dataManager.get());
  }
}
