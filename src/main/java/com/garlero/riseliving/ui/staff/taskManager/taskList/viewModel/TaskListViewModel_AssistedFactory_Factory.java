/*
 * Supplies TaskListViewModel_AssistedFactory objects to the injection graph. Both providers are
 * kept unresolved and forwarded as they are, so the Application and repository are fetched only
 * when the assisted factory creates a view model. The static create method builds this factory,
 * and newInstance builds the assisted factory from explicit providers.
 */
package com.garlero.riseliving.ui.staff.taskManager.taskList.viewModel;

import android.app.Application;

import com.garlero.riseliving.ui.staff.taskManager.taskList.repository.ITaskListRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TaskListViewModel_AssistedFactory_Factory implements Factory<TaskListViewModel_AssistedFactory> {
  private final Provider<Application> contextProvider;

  private final Provider<ITaskListRepository> repoProvider;

  public TaskListViewModel_AssistedFactory_Factory(Provider<Application> contextProvider,
      Provider<ITaskListRepository> repoProvider) {
    this.contextProvider = contextProvider;
    this.repoProvider = repoProvider;
  }

  @Override
  public TaskListViewModel_AssistedFactory get() {
    // A new assisted factory is returned on every call, and both providers pass through without a
    // get.
    return newInstance(contextProvider, repoProvider);
  }

  public static TaskListViewModel_AssistedFactory_Factory create(
      Provider<Application> contextProvider, Provider<ITaskListRepository> repoProvider) {
    return new TaskListViewModel_AssistedFactory_Factory(contextProvider, repoProvider);
  }

  /**
   * The argument order must match the assisted factory's constructor, with the Application
   * provider first and the repository provider second.
   */
  public static TaskListViewModel_AssistedFactory newInstance(Provider<Application> contextProvider,
      Provider<ITaskListRepository> repoProvider) {
    return new TaskListViewModel_AssistedFactory(contextProvider, repoProvider);
  }
}
