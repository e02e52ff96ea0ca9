/*
 * A Dagger Factory that hands out PropertyContactViewModel_AssistedFactory instances. The
 * providers are passed on unresolved, so neither the Application nor the repository is obtained
 * here. They are obtained only when the assisted factory later creates a view model.
 */
package com.garlero.riseliving.ui.resident.contacts.viewmodel;

import android.app.Application;

import com.garlero.riseliving.ui.resident.contacts.repository.IPropertyContactRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PropertyContactViewModel_AssistedFactory_Factory implements Factory<PropertyContactViewModel_AssistedFactory> {
  private final Provider<Application> appProvider;

  private final Provider<IPropertyContactRepository> repoProvider;

  public PropertyContactViewModel_AssistedFactory_Factory(Provider<Application> appProvider,
      Provider<IPropertyContactRepository> repoProvider) {
    this.appProvider = appProvider;
    this.repoProvider = repoProvider;
  }

  @Override
  public PropertyContactViewModel_AssistedFactory get() {
    // Each get() builds a new assisted factory with no caching here. Any reuse depends on the
    // scope the component applies.
    return newInstance(appProvider, repoProvider);
  }

  public static PropertyContactViewModel_AssistedFactory_Factory create(
      Provider<Application> appProvider, Provider<IPropertyContactRepository> repoProvider) {
    return new PropertyContactViewModel_AssistedFactory_Factory(appProvider, repoProvider);
  }

  /**
   * Static path to the same object, for callers that have the providers but no Factory instance.
   */
  public static PropertyContactViewModel_AssistedFactory newInstance(
      Provider<Application> appProvider, Provider<IPropertyContactRepository> repoProvider) {
    return new PropertyContactViewModel_AssistedFactory(appProvider, repoProvider);
  }
}
