/*
 * Creates TaskListViewModel instances. It holds providers for the Application and the task list
 * repository, and each create call resolves both and passes them to the view model constructor in
 * that order.
 */
package com.garlero.riseliving.ui.staff.taskManager.taskList.viewModel;

import android.app.Application;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.ui.staff.taskManager.taskList.repository.ITaskListRepository;

import javax.inject.Inject;
import javax.inject.Provider;

public final class TaskListViewModel_AssistedFactory implements ViewModelAssistedFactory<TaskListViewModel> {
  private final Provider<Application> context;

  private final Provider<ITaskListRepository> repo;

  @Inject
  TaskListViewModel_AssistedFactory(Provider<Application> context,
      Provider<ITaskListRepository> repo) {
    this.context = context;
    this.repo = repo;
  }

  @Override
  public TaskListViewModel create(SavedStateHandle handle) {
    // The SavedStateHandle is not used here, and each provider's get runs once for every view
    // model created.
    return new TaskListViewModel(context.get(), repo.get());
  }
}
