/*
 * Builds AddEditTaskViewModel instances on demand: the injected repository provider is held, and
 * each create call pulls a repository from it and passes it to the view model constructor.
 */
package com.garlero.riseliving.ui.staff.taskManager.addTask.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.ui.staff.taskManager.addTask.repository.IAddEditTaskRepository;

import javax.inject.Inject;
import javax.inject.Provider;

public final class AddEditTaskViewModel_AssistedFactory implements ViewModelAssistedFactory<AddEditTaskViewModel> {
  private final Provider<IAddEditTaskRepository> repo;

  @Inject
  AddEditTaskViewModel_AssistedFactory(Provider<IAddEditTaskRepository> repo) {
    this.repo = repo;
  }

  @Override
  public AddEditTaskViewModel create(SavedStateHandle handle) {
    // The SavedStateHandle argument is not passed on, so only the repository reaches the view
    // model.
    return new AddEditTaskViewModel(repo.get());
  }
}
