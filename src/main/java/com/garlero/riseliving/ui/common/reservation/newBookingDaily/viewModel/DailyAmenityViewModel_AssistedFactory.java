/*
 * Builds DailyAmenityViewModel instances for the ViewModel lookup, holding a provider of
 * ReservationRepository rather than a repository. The repository is taken from that provider only
 * inside create, so each new ViewModel asks the provider again at that moment.
 */
package com.garlero.riseliving.ui.common.reservation.newBookingDaily.viewModel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.ui.common.reservation.repository.ReservationRepository;

import javax.inject.Inject;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DailyAmenityViewModel_AssistedFactory implements ViewModelAssistedFactory<DailyAmenityViewModel> {
  // Kept unresolved until create runs, which defers building the repository until a ViewModel is
  // actually requested.
  private final Provider<ReservationRepository> reservationRepository;

  @Inject
  DailyAmenityViewModel_AssistedFactory(Provider<ReservationRepository> reservationRepository) {
    this.reservationRepository = reservationRepository;
  }

  @Override
  public DailyAmenityViewModel create(SavedStateHandle handle) {
    return new DailyAmenityViewModel(reservationRepository.get());
  }
}
