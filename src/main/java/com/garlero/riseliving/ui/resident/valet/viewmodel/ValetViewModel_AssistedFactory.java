/*
 * Builds ValetViewModel instances for a ViewModelAssistedFactory lookup. It keeps three providers,
 * for the repository, the details request and the data manager, and reads all three only when
 * create runs.
 */
package com.garlero.riseliving.ui.resident.valet.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.models.resident.valet.ResidentValetDetailsRequest;
import com.garlero.riseliving.ui.resident.valet.repository.ValetRepository;
import com.garlero.riseliving.ui.util.data.DataManager;

import javax.inject.Inject;
import javax.inject.Provider;

public final class ValetViewModel_AssistedFactory implements ViewModelAssistedFactory<ValetViewModel> {
  private final Provider<ValetRepository> valetRepository;

  private final Provider<ResidentValetDetailsRequest> valetDetailsRequest;

  private final Provider<DataManager> dataManager;

  @Inject
  ValetViewModel_AssistedFactory(Provider<ValetRepository> valetRepository,
      Provider<ResidentValetDetailsRequest> valetDetailsRequest,
      Provider<DataManager> dataManager) {
    this.valetRepository = valetRepository;
    this.valetDetailsRequest = valetDetailsRequest;
    this.dataManager = dataManager;
  }

  @Override
  public ValetViewModel create(SavedStateHandle handle) {
    return new ValetViewModel(valetRepository.get(), valetDetailsRequest.get(), dataManager.get());
  }
}
