/*
 * Creates WorkorderManagerViewModel instances for the ViewModel machinery, resolving the
 * Application and IWorkorderManagerRepository from their providers only when create is called. The
 * repository interface lives in this same package, so it needs no import.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails;

import android.app.Application;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import javax.inject.Inject;
import javax.inject.Provider;

public final class WorkorderManagerViewModel_AssistedFactory implements ViewModelAssistedFactory<WorkorderManagerViewModel> {
  private final Provider<Application> context;

  private final Provider<IWorkorderManagerRepository> repo;

  @Inject
  WorkorderManagerViewModel_AssistedFactory(Provider<Application> context,
      Provider<IWorkorderManagerRepository> repo) {
    this.context = context;
    this.repo = repo;
  }

  @Override
  public WorkorderManagerViewModel create(SavedStateHandle handle) {
    // The handle is ignored, and both providers are asked again on each call.
    return new WorkorderManagerViewModel(context.get(), repo.get());
  }
}
