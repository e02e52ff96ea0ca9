/*
 * Supplies ReservationDetailsViewModel_AssistedFactory to the dependency graph. It keeps the
 * repository and DataManager providers and forwards both, unresolved, to each assisted factory it
 * builds. Neither dependency is obtained until a view model is actually created.
 */
package com.garlero.riseliving.ui.resident.reservations.details.viewModel;

import com.garlero.riseliving.ui.common.reservation.repository.ReservationRepository;
import com.garlero.riseliving.ui.util.data.DataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReservationDetailsViewModel_AssistedFactory_Factory implements Factory<ReservationDetailsViewModel_AssistedFactory> {
  private final Provider<ReservationRepository> reservationRepositoryProvider;

  private final Provider<DataManager> dataManagerProvider;

  public ReservationDetailsViewModel_AssistedFactory_Factory(
      Provider<ReservationRepository> reservationRepositoryProvider,
      Provider<DataManager> dataManagerProvider) {
    this.reservationRepositoryProvider = reservationRepositoryProvider;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public ReservationDetailsViewModel_AssistedFactory get() {
    // Builds a new assisted factory on each call; the same two providers are shared by every
    // factory built here.
    return newInstance(reservationRepositoryProvider, dataManagerProvider);
  }

  public static ReservationDetailsViewModel_AssistedFactory_Factory create(
      Provider<ReservationRepository> reservationRepositoryProvider,
      Provider<DataManager> dataManagerProvider) {
    return new ReservationDetailsViewModel_AssistedFactory_Factory(reservationRepositoryProvider, dataManagerProvider);
  }

  /**
   * Static form of the same construction, callable without a Factory; the argument order must
   * match the assisted factory's constructor, repository first.
   */
  public static ReservationDetailsViewModel_AssistedFactory newInstance(
      Provider<ReservationRepository> reservationRepositoryProvider,
      Provider<DataManager> dataManagerProvider) {
    return new ReservationDetailsViewModel_AssistedFactory(reservationRepositoryProvider, dataManagerProvider);
  }
}
