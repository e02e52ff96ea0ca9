/*
 * Builds TaskDetailsViewModel instances for the ViewModel machinery. It resolves the Application
 * and the ITaskDetailsRepository from their providers only when create runs, so neither dependency
 * is fetched when this factory is constructed.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.viewModel;

import android.app.Application;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.repository.ITaskDetailsRepository;

import javax.inject.Inject;
import javax.inject.Provider;

public final class TaskDetailsViewModel_AssistedFactory implements ViewModelAssistedFactory<TaskDetailsViewModel> {
  private final Provider<Application> context;

  private final Provider<ITaskDetailsRepository> repo;

  @Inject
  TaskDetailsViewModel_AssistedFactory(Provider<Application> context,
      Provider<ITaskDetailsRepository> repo) {
    this.context = context;
    this.repo = repo;
  }

  @Override
  public TaskDetailsViewModel create(SavedStateHandle handle) {
    // The SavedStateHandle is accepted but not passed on, and both providers are asked again on
    // each call.
    return new TaskDetailsViewModel(context.get(), repo.get());
  }
}
