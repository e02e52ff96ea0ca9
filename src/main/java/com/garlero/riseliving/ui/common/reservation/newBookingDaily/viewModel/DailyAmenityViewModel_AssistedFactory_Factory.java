/*
 * Supplies DailyAmenityViewModel_AssistedFactory objects to the dependency graph through the
 * Dagger Factory interface. The static create wraps a repository provider once; each later get
 * goes through newInstance, which builds a fresh assisted factory around that same provider
 * without resolving it.
 */
package com.garlero.riseliving.ui.common.reservation.newBookingDaily.viewModel;

import com.garlero.riseliving.ui.common.reservation.repository.ReservationRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DailyAmenityViewModel_AssistedFactory_Factory implements Factory<DailyAmenityViewModel_AssistedFactory> {
  private final Provider<ReservationRepository> reservationRepositoryProvider;

  public DailyAmenityViewModel_AssistedFactory_Factory(
      Provider<ReservationRepository> reservationRepositoryProvider) {
    this.reservationRepositoryProvider = reservationRepositoryProvider;
  }

  @Override
  public DailyAmenityViewModel_AssistedFactory get() {
    // Routes through newInstance so both paths construct the factory the same way; nothing is
    // cached, so two calls return two distinct objects.
    return newInstance(reservationRepositoryProvider);
  }

  public static DailyAmenityViewModel_AssistedFactory_Factory create(
      Provider<ReservationRepository> reservationRepositoryProvider) {
    return new DailyAmenityViewModel_AssistedFactory_Factory(reservationRepositoryProvider);
  }

  public static DailyAmenityViewModel_AssistedFactory newInstance(
      Provider<ReservationRepository> reservationRepositoryProvider) {
    return new DailyAmenityViewModel_AssistedFactory(reservationRepositoryProvider);
  }
}
