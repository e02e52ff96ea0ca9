/*
 * Lets the dependency graph obtain WorkorderManagerViewModel_AssistedFactory objects. create wraps
 * the Application and repository providers in this class, get turns them into a fresh assisted
 * factory each time it is called, and newInstance does the same without the wrapper.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WorkorderManagerViewModel_AssistedFactory_Factory implements Factory<WorkorderManagerViewModel_AssistedFactory> {
  private final Provider<Application> contextProvider;

  private final Provider<IWorkorderManagerRepository> repoProvider;

  public WorkorderManagerViewModel_AssistedFactory_Factory(Provider<Application> contextProvider,
      Provider<IWorkorderManagerRepository> repoProvider) {
    this.contextProvider = contextProvider;
    this.repoProvider = repoProvider;
  }

  @Override
  public WorkorderManagerViewModel_AssistedFactory get() {
    // Passing the providers rather than their current values keeps resolution deferred until the
    // assisted factory builds a ViewModel.
    return newInstance(contextProvider, repoProvider);
  }

  public static WorkorderManagerViewModel_AssistedFactory_Factory create(
      Provider<Application> contextProvider, Provider<IWorkorderManagerRepository> repoProvider) {
    return new WorkorderManagerViewModel_AssistedFactory_Factory(contextProvider, repoProvider);
  }

  public static WorkorderManagerViewModel_AssistedFactory newInstance(
      Provider<Application> contextProvider, Provider<IWorkorderManagerRepository> repoProvider) {
    return new WorkorderManagerViewModel_AssistedFactory(contextProvider, repoProvider);
  }
}
