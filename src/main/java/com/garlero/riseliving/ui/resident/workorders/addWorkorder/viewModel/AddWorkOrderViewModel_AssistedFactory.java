/*
 * Creates AddWorkOrderViewModel instances for the lifecycle view model factory system and hands
 * each one a WorkOrderRepository pulled from the injected provider.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.viewModel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.ui.resident.workorders.addWorkorder.repository.WorkOrderRepository;

import javax.inject.Inject;
import javax.inject.Provider;

public final class AddWorkOrderViewModel_AssistedFactory implements ViewModelAssistedFactory<AddWorkOrderViewModel> {
  private final Provider<WorkOrderRepository> workOrderRepository;

  @Inject
  AddWorkOrderViewModel_AssistedFactory(Provider<WorkOrderRepository> workOrderRepository) {
    this.workOrderRepository = workOrderRepository;
  }

  @Override
  public AddWorkOrderViewModel create(SavedStateHandle handle) {
    // The SavedStateHandle is not used; the repository is resolved once per created view model,
    // when create runs.
    return new AddWorkOrderViewModel(workOrderRepository.get());
  }
}
