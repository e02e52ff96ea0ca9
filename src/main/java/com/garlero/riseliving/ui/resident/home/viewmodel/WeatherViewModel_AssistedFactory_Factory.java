/*
 * Hands Dagger WeatherViewModel_AssistedFactory objects built around a held ResidentHomeRepository
 * provider. A new assisted factory comes back from every get call. Because the provider is
 * forwarded unresolved, each WeatherViewModel triggers its own lookup through the provider inside
 * the assisted factory's create method.
 */
package com.garlero.riseliving.ui.resident.home.viewmodel;

import com.garlero.riseliving.ui.resident.home.repository.ResidentHomeRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WeatherViewModel_AssistedFactory_Factory implements Factory<WeatherViewModel_AssistedFactory> {
  private final Provider<ResidentHomeRepository> residentHomeRepositoryProvider;

  public WeatherViewModel_AssistedFactory_Factory(
      Provider<ResidentHomeRepository> residentHomeRepositoryProvider) {
    this.residentHomeRepositoryProvider = residentHomeRepositoryProvider;
  }

  @Override
  public WeatherViewModel_AssistedFactory get() {
    return newInstance(residentHomeRepositoryProvider);
  }

  public static WeatherViewModel_AssistedFactory_Factory create(
      Provider<ResidentHomeRepository> residentHomeRepositoryProvider) {
    return new WeatherViewModel_AssistedFactory_Factory(residentHomeRepositoryProvider);
  }

  /**
   * Builds the assisted factory directly from a provider, skipping this class.
   */
  public static WeatherViewModel_AssistedFactory newInstance(
      Provider<ResidentHomeRepository> residentHomeRepository) {
    return new WeatherViewModel_AssistedFactory(residentHomeRepository);
  }
}
