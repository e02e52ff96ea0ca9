/*
 * Supplies ValetViewModel_AssistedFactory objects to the injection graph. create stores the three
 * providers in this class. Each get call passes those providers, unresolved, through newInstance
 * to a new assisted factory, which resolves them only when a ViewModel is created.
 */
package com.garlero.riseliving.ui.resident.valet.viewmodel;

import com.garlero.riseliving.models.resident.valet.ResidentValetDetailsRequest;
import com.garlero.riseliving.ui.resident.valet.repository.ValetRepository;
import com.garlero.riseliving.ui.util.data.DataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ValetViewModel_AssistedFactory_Factory implements Factory<ValetViewModel_AssistedFactory> {
  /**
   * Providers are kept in the same order as the constructor parameters of
   * ValetViewModel_AssistedFactory.
   */
  private final Provider<ValetRepository> valetRepositoryProvider;

  private final Provider<ResidentValetDetailsRequest> valetDetailsRequestProvider;

  private final Provider<DataManager> dataManagerProvider;

  public ValetViewModel_AssistedFactory_Factory(Provider<ValetRepository> valetRepositoryProvider,
      Provider<ResidentValetDetailsRequest> valetDetailsRequestProvider,
      Provider<DataManager> dataManagerProvider) {
    this.valetRepositoryProvider = valetRepositoryProvider;
    this.valetDetailsRequestProvider = valetDetailsRequestProvider;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public ValetViewModel_AssistedFactory get() {
    return newInstance(valetRepositoryProvider, valetDetailsRequestProvider, dataManagerProvider);
  }

  /**
   * Static path that wraps the three providers; the argument order must match the constructor's
   * repository, request, data manager order.
   */
  public static ValetViewModel_AssistedFactory_Factory create(
      Provider<ValetRepository> valetRepositoryProvider,
      Provider<ResidentValetDetailsRequest> valetDetailsRequestProvider,
      Provider<DataManager> dataManagerProvider) {
    return new ValetViewModel_AssistedFactory_Factory(valetRepositoryProvider, valetDetailsRequestProvider, dataManagerProvider);
  }

  /**
   * Builds the assisted factory directly from providers without needing a Factory instance, using
   * the same argument order as create.
   */
  public static ValetViewModel_AssistedFactory newInstance(
      Provider<ValetRepository> valetRepository,
      Provider<ResidentValetDetailsRequest> valetDetailsRequest, Provider<DataManager> dataManager) {
    return new ValetViewModel_AssistedFactory(valetRepository, valetDetailsRequest, dataManager);
  }
}
