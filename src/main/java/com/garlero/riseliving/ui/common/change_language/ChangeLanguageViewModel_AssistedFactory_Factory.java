/*
 * Dagger factory for ChangeLanguageViewModel_AssistedFactory. It stores the repository provider,
 * and each get passes that provider unresolved to newInstance, yielding a new assisted factory on
 * every call.
 */
package com.garlero.riseliving.ui.common.change_language;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChangeLanguageViewModel_AssistedFactory_Factory implements Factory<ChangeLanguageViewModel_AssistedFactory> {
  private final Provider<IChangeLanguageRepository> repoProvider;

  public ChangeLanguageViewModel_AssistedFactory_Factory(
      Provider<IChangeLanguageRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public ChangeLanguageViewModel_AssistedFactory get() {
    // Nothing is resolved yet; the repository comes from the provider only when create runs.
    return newInstance(repoProvider);
  }

  /**
   * Static equivalent of the constructor; it only wraps the provider.
   */
  public static ChangeLanguageViewModel_AssistedFactory_Factory create(
      Provider<IChangeLanguageRepository> repoProvider) {
    return new ChangeLanguageViewModel_AssistedFactory_Factory(repoProvider);
  }

  public static ChangeLanguageViewModel_AssistedFactory newInstance(
      Provider<IChangeLanguageRepository> repo) {
    return new ChangeLanguageViewModel_AssistedFactory(repo);
  }
}
