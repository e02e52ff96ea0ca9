/*
 * Hands SettingsViewModel_AssistedFactory objects to the dependency graph as a Dagger Factory,
 * with the static create capturing one ISettingsRepository provider that each get passes,
 * unresolved, to newInstance.
 */
package com.garlero.riseliving.ui.common.settings;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SettingsViewModel_AssistedFactory_Factory implements Factory<SettingsViewModel_AssistedFactory> {
  private final Provider<ISettingsRepository> repoProvider;

  public SettingsViewModel_AssistedFactory_Factory(Provider<ISettingsRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public SettingsViewModel_AssistedFactory get() {
    // Each call constructs a separate assisted factory; no instance is stored here.
    return newInstance(repoProvider);
  }

  public static SettingsViewModel_AssistedFactory_Factory create(
      Provider<ISettingsRepository> repoProvider) {
    return new SettingsViewModel_AssistedFactory_Factory(repoProvider);
  }

  public static SettingsViewModel_AssistedFactory newInstance(
      Provider<ISettingsRepository> repoProvider) {
    return new SettingsViewModel_AssistedFactory(repoProvider);
  }
}
