/*
 * Produces UnitResidentViewModel_AssistedFactory objects for Dagger. get and newInstance build a
 * new assisted factory on every call and pass along the repository provider itself. No repository
 * is resolved here; that waits until a view model is created.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.unitresident.viewmodel;

import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.unitresident.repository.UnitResidentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UnitResidentViewModel_AssistedFactory_Factory implements Factory<UnitResidentViewModel_AssistedFactory> {
  private final Provider<UnitResidentRepository> unitResidentRepositoryProvider;

  public UnitResidentViewModel_AssistedFactory_Factory(
      Provider<UnitResidentRepository> unitResidentRepositoryProvider) {
    this.unitResidentRepositoryProvider = unitResidentRepositoryProvider;
  }

  @Override
  public UnitResidentViewModel_AssistedFactory get() {
    // Every call returns a new assisted factory that wraps the same stored provider.
    return newInstance(unitResidentRepositoryProvider);
  }

  /**
   * Static alternative to the constructor; both only store the provider and do no other work.
   */
  public static UnitResidentViewModel_AssistedFactory_Factory create(
      Provider<UnitResidentRepository> unitResidentRepositoryProvider) {
    return new UnitResidentViewModel_AssistedFactory_Factory(unitResidentRepositoryProvider);
  }

  public static UnitResidentViewModel_AssistedFactory newInstance(
      Provider<UnitResidentRepository> unitResidentRepository) {
    // Passes the Provider and not a repository, which keeps repository lookup lazy until the view
    // model is made.
    return new UnitResidentViewModel_AssistedFactory(unitResidentRepository);
  }
}
