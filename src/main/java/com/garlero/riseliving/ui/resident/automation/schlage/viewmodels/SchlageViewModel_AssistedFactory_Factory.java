/*
 * Dagger factory for SchlageViewModel_AssistedFactory. create stores the repository provider, and
 * each get call passes it, still unresolved, to newInstance, which builds a new assisted factory.
 */
package com.garlero.riseliving.ui.resident.automation.schlage.viewmodels;

import com.garlero.riseliving.ui.resident.automation.schlage.repository.SchlageRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SchlageViewModel_AssistedFactory_Factory implements Factory<SchlageViewModel_AssistedFactory> {
  private final Provider<SchlageRepository> schlageRepositoryProvider;

  public SchlageViewModel_AssistedFactory_Factory(
      Provider<SchlageRepository> schlageRepositoryProvider) {
    this.schlageRepositoryProvider = schlageRepositoryProvider;
  }

  @Override
  public SchlageViewModel_AssistedFactory get() {
    // Passing the provider instead of a repository delays fetching the repository until a view
    // model is requested.
    return newInstance(schlageRepositoryProvider);
  }

  public static SchlageViewModel_AssistedFactory_Factory create(
      Provider<SchlageRepository> schlageRepositoryProvider) {
    return new SchlageViewModel_AssistedFactory_Factory(schlageRepositoryProvider);
  }

  /**
   * Static builder that lets a component create the assisted factory directly, without an instance
   * of this class.
   */
  public static SchlageViewModel_AssistedFactory newInstance(
      Provider<SchlageRepository> schlageRepository) {
    return new SchlageViewModel_AssistedFactory(schlageRepository);
  }
}
