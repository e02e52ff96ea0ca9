/*
 * Delivers SharedViewModel_AssistedFactory objects to the dependency graph as a Dagger Factory;
 * create captures a SharedRepository provider and each get passes it, still unresolved, to
 * newInstance.
 */
package com.garlero.riseliving.ui.common.shared;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SharedViewModel_AssistedFactory_Factory implements Factory<SharedViewModel_AssistedFactory> {
  private final Provider<SharedRepository> repoProvider;

  public SharedViewModel_AssistedFactory_Factory(Provider<SharedRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public SharedViewModel_AssistedFactory get() {
    // A new assisted factory is built on every call, since no instance is cached here.
    return newInstance(repoProvider);
  }

  public static SharedViewModel_AssistedFactory_Factory create(
      Provider<SharedRepository> repoProvider) {
    return new SharedViewModel_AssistedFactory_Factory(repoProvider);
  }

  public static SharedViewModel_AssistedFactory newInstance(
      Provider<SharedRepository> repoProvider) {
    return new SharedViewModel_AssistedFactory(repoProvider);
  }
}
