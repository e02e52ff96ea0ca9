/*
 * Exposes SlotAmenityViewModel_AssistedFactory to the dependency graph as a Dagger Factory. A
 * repository provider is captured once through the static create; every get then calls
 * newInstance, producing a new assisted factory that shares that provider and leaves it
 * unresolved.
 */
package com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.viewModel;

import com.garlero.riseliving.ui.common.reservation.repository.ReservationRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SlotAmenityViewModel_AssistedFactory_Factory implements Factory<SlotAmenityViewModel_AssistedFactory> {
  private final Provider<ReservationRepository> reservationRepositoryProvider;

  public SlotAmenityViewModel_AssistedFactory_Factory(
      Provider<ReservationRepository> reservationRepositoryProvider) {
    this.reservationRepositoryProvider = reservationRepositoryProvider;
  }

  @Override
  public SlotAmenityViewModel_AssistedFactory get() {
    // No instance is remembered between calls; each call builds a separate
    // SlotAmenityViewModel_AssistedFactory over the same provider.
    return newInstance(reservationRepositoryProvider);
  }

  public static SlotAmenityViewModel_AssistedFactory_Factory create(
      Provider<ReservationRepository> reservationRepositoryProvider) {
    return new SlotAmenityViewModel_AssistedFactory_Factory(reservationRepositoryProvider);
  }

  public static SlotAmenityViewModel_AssistedFactory newInstance(
      Provider<ReservationRepository> reservationRepositoryProvider) {
    return new SlotAmenityViewModel_AssistedFactory(reservationRepositoryProvider);
  }
}
