/*
 * Produces HourlyAmenityViewModel instances from a stored ReservationRepository provider. The
 * repository is pulled from the provider inside create rather than in the constructor, so each
 * ViewModel built receives whatever the provider yields at that call.
 */
package com.garlero.riseliving.ui.common.reservation.newHourlyAmenity.viewModel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.ui.common.reservation.repository.ReservationRepository;

import javax.inject.Inject;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HourlyAmenityViewModel_AssistedFactory implements ViewModelAssistedFactory<HourlyAmenityViewModel> {
  // Stored unresolved so that obtaining the repository is postponed until create runs.
  private final Provider<ReservationRepository> reservationRepository;

  @Inject
  HourlyAmenityViewModel_AssistedFactory(
      Provider<ReservationRepository> reservationRepository) {
    this.reservationRepository = reservationRepository;
  }

  @Override
  public HourlyAmenityViewModel create(SavedStateHandle handle) {
    return new HourlyAmenityViewModel(reservationRepository.get());
  }
}
