/*
 * Lets the dependency graph obtain a SelectUnitViewModel_AssistedFactory. It keeps a provider of
 * UnitListRepository and, on every get, wraps that provider itself in a new factory rather than a
 * resolved repository.
 */
package com.garlero.riseliving.ui.staff.common.selectUnit.viewModel;

import com.garlero.riseliving.ui.staff.common.selectUnit.repository.UnitListRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SelectUnitViewModel_AssistedFactory_Factory implements Factory<SelectUnitViewModel_AssistedFactory> {
  private final Provider<UnitListRepository> unitListRepositoryProvider;

  public SelectUnitViewModel_AssistedFactory_Factory(
      Provider<UnitListRepository> unitListRepositoryProvider) {
    this.unitListRepositoryProvider = unitListRepositoryProvider;
  }

  /**
   * Returns a new factory each time. The repository is resolved later, when that factory's create
   * runs.
   */
  @Override
  public SelectUnitViewModel_AssistedFactory get() {
    return newInstance(unitListRepositoryProvider);
  }

  public static SelectUnitViewModel_AssistedFactory_Factory create(
      Provider<UnitListRepository> unitListRepositoryProvider) {
    return new SelectUnitViewModel_AssistedFactory_Factory(unitListRepositoryProvider);
  }

  /**
   * Static path that builds the factory for callers holding only the provider, since the factory's
   * constructor is package-private.
   */
  public static SelectUnitViewModel_AssistedFactory newInstance(
      Provider<UnitListRepository> unitListRepositoryProvider) {
    return new SelectUnitViewModel_AssistedFactory(unitListRepositoryProvider);
  }
}
