/*
 * Dagger factory for SaltoSvnViewModel_AssistedFactory. create stores the repository provider, and
 * each get call passes it, still unresolved, to newInstance, which builds a new assisted factory
 * around it.
 */
package com.garlero.riseliving.ui.resident.automation.saltoSvn.viewModel;

import com.garlero.riseliving.ui.resident.automation.saltoSvn.repository.SaltoSvnRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SaltoSvnViewModel_AssistedFactory_Factory implements Factory<SaltoSvnViewModel_AssistedFactory> {
  private final Provider<SaltoSvnRepository> saltoSvnRepositoryProvider;

  public SaltoSvnViewModel_AssistedFactory_Factory(
      Provider<SaltoSvnRepository> saltoSvnRepositoryProvider) {
    this.saltoSvnRepositoryProvider = saltoSvnRepositoryProvider;
  }

  @Override
  public SaltoSvnViewModel_AssistedFactory get() {
    // Passing the provider instead of a repository delays fetching the repository until a view
    // model is actually created.
    return newInstance(saltoSvnRepositoryProvider);
  }

  public static SaltoSvnViewModel_AssistedFactory_Factory create(
      Provider<SaltoSvnRepository> saltoSvnRepositoryProvider) {
    return new SaltoSvnViewModel_AssistedFactory_Factory(saltoSvnRepositoryProvider);
  }

  /**
   * Static builder that lets a component create the assisted factory directly, without an instance
   * of this class.
   */
  public static SaltoSvnViewModel_AssistedFactory newInstance(
      Provider<SaltoSvnRepository> saltoSvnRepository) {
    return new SaltoSvnViewModel_AssistedFactory(saltoSvnRepository);
  }
}
