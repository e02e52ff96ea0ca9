/*
 * Provides HourlyAmenityViewModel_AssistedFactory to the dependency graph as a Dagger Factory. The
 * static create captures a ReservationRepository provider; each get hands it to newInstance, which
 * returns a brand-new assisted factory wrapping that provider without calling it.
 */
package com.garlero.riseliving.ui.common.reservation.newHourlyAmenity.viewModel;

import com.garlero.riseliving.ui.common.reservation.repository.ReservationRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HourlyAmenityViewModel_AssistedFactory_Factory implements Factory<HourlyAmenityViewModel_AssistedFactory> {
  private final Provider<ReservationRepository> reservationRepositoryProvider;

  public HourlyAmenityViewModel_AssistedFactory_Factory(
      Provider<ReservationRepository> reservationRepositoryProvider) {
    this.reservationRepositoryProvider = reservationRepositoryProvider;
  }

  @Override
  public HourlyAmenityViewModel_AssistedFactory get() {
    // Both get and direct callers share newInstance for construction; because nothing is cached,
    // repeated calls never return the same object.
    return newInstance(reservationRepositoryProvider);
  }

  public static HourlyAmenityViewModel_AssistedFactory_Factory create(
      Provider<ReservationRepository> reservationRepositoryProvider) {
    return new HourlyAmenityViewModel_AssistedFactory_Factory(reservationRepositoryProvider);
  }

  public static HourlyAmenityViewModel_AssistedFactory newInstance(
      Provider<ReservationRepository> reservationRepositoryProvider) {
    return new HourlyAmenityViewModel_AssistedFactory(reservationRepositoryProvider);
  }
}
