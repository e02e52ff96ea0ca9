/*
 * Produces ReservationConfirmViewModel_AssistedFactory objects for the dependency graph. It passes
 * the repository provider through unresolved, so the repository is looked up only later, when a
 * view model is created.
 */
package com.garlero.riseliving.ui.resident.reservations.confirm.viewModel;

import com.garlero.riseliving.ui.common.reservation.repository.ReservationRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReservationConfirmViewModel_AssistedFactory_Factory implements Factory<ReservationConfirmViewModel_AssistedFactory> {
  private final Provider<ReservationRepository> reservationRepositoryProvider;

  public ReservationConfirmViewModel_AssistedFactory_Factory(
      Provider<ReservationRepository> reservationRepositoryProvider) {
    this.reservationRepositoryProvider = reservationRepositoryProvider;
  }

  @Override
  public ReservationConfirmViewModel_AssistedFactory get() {
    // Passes the provider itself rather than its value, and builds a new assisted factory on every
    // get().
    return newInstance(reservationRepositoryProvider);
  }

  public static ReservationConfirmViewModel_AssistedFactory_Factory create(
      Provider<ReservationRepository> reservationRepositoryProvider) {
    return new ReservationConfirmViewModel_AssistedFactory_Factory(reservationRepositoryProvider);
  }

  /**
   * Static form of the same construction, usable without a Factory instance.
   */
  public static ReservationConfirmViewModel_AssistedFactory newInstance(
      Provider<ReservationRepository> reservationRepositoryProvider) {
    return new ReservationConfirmViewModel_AssistedFactory(reservationRepositoryProvider);
  }
}
