/*
 * Creates SlotAmenityViewModel objects on demand from a stored provider of ReservationRepository.
 * The provider is consulted only when create is called, so the repository is obtained per
 * ViewModel construction instead of once when this factory is built.
 */
package com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.viewModel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.ui.common.reservation.repository.ReservationRepository;

import javax.inject.Inject;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SlotAmenityViewModel_AssistedFactory implements ViewModelAssistedFactory<SlotAmenityViewModel> {
  // Held as a provider so that resolving the repository waits until a ViewModel is needed.
  private final Provider<ReservationRepository> reservationRepository;

  @Inject
  SlotAmenityViewModel_AssistedFactory(Provider<ReservationRepository> reservationRepository) {
    this.reservationRepository = reservationRepository;
  }

  @Override
  public SlotAmenityViewModel create(SavedStateHandle handle) {
    return new SlotAmenityViewModel(reservationRepository.get());
  }
}
