/*
 * Supplies AddWorkOrderViewModel_AssistedFactory objects to Dagger. Each get builds a new assisted
 * factory around the stored repository provider, so no repository is created until a view model is
 * requested.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.viewModel;

import com.garlero.riseliving.ui.resident.workorders.addWorkorder.repository.WorkOrderRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AddWorkOrderViewModel_AssistedFactory_Factory implements Factory<AddWorkOrderViewModel_AssistedFactory> {
  private final Provider<WorkOrderRepository> workOrderRepositoryProvider;

  public AddWorkOrderViewModel_AssistedFactory_Factory(
      Provider<WorkOrderRepository> workOrderRepositoryProvider) {
    this.workOrderRepositoryProvider = workOrderRepositoryProvider;
  }

  @Override
  public AddWorkOrderViewModel_AssistedFactory get() {
    // A new assisted factory is made per call; only the provider is shared between them.
    return newInstance(workOrderRepositoryProvider);
  }

  public static AddWorkOrderViewModel_AssistedFactory_Factory create(
      Provider<WorkOrderRepository> workOrderRepositoryProvider) {
    return new AddWorkOrderViewModel_AssistedFactory_Factory(workOrderRepositoryProvider);
  }

  public static AddWorkOrderViewModel_AssistedFactory newInstance(
      Provider<WorkOrderRepository> workOrderRepository) {
    // Passes the provider itself so that repository lookup stays deferred.
    return new AddWorkOrderViewModel_AssistedFactory(workOrderRepository);
  }
}
