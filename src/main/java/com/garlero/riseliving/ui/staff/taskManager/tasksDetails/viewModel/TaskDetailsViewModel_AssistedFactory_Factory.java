/*
 * Supplies the dependency graph with TaskDetailsViewModel_AssistedFactory objects, handing over
 * the Application and repository providers unresolved so the assisted factory can call them later.
 * get builds a new assisted factory on every call. The static create and newInstance let callers
 * build the wrapper or the assisted factory directly from providers.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.viewModel;

import android.app.Application;

import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.repository.ITaskDetailsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TaskDetailsViewModel_AssistedFactory_Factory implements Factory<TaskDetailsViewModel_AssistedFactory> {
  private final Provider<Application> contextProvider;

  private final Provider<ITaskDetailsRepository> repoProvider;

  public TaskDetailsViewModel_AssistedFactory_Factory(Provider<Application> contextProvider,
      Provider<ITaskDetailsRepository> repoProvider) {
    this.contextProvider = contextProvider;
    this.repoProvider = repoProvider;
  }

  @Override
  public TaskDetailsViewModel_AssistedFactory get() {
    // The providers themselves are passed on, not their values, so nothing is resolved here.
    return newInstance(contextProvider, repoProvider);
  }

  public static TaskDetailsViewModel_AssistedFactory_Factory create(
      Provider<Application> contextProvider, Provider<ITaskDetailsRepository> repoProvider) {
    return new TaskDetailsViewModel_AssistedFactory_Factory(contextProvider, repoProvider);
  }

  public static TaskDetailsViewModel_AssistedFactory newInstance(
      Provider<Application> contextProvider, Provider<ITaskDetailsRepository> repoProvider) {
    return new TaskDetailsViewModel_AssistedFactory(contextProvider, repoProvider);
  }
}
