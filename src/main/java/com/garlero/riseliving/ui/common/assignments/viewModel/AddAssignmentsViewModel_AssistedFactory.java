/*
 * Builds AddAssignmentsViewModel instances for Hilt's view model map. Each call to create pulls an
 * AssignmentsRepository from the injected provider, and the SavedStateHandle it receives does not
 * reach the view model.
 */
package com.garlero.riseliving.ui.common.assignments.viewModel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.ui.common.assignments.repository.AssignmentsRepository;

import javax.inject.Inject;
import javax.inject.Provider;

public final class AddAssignmentsViewModel_AssistedFactory implements ViewModelAssistedFactory<AddAssignmentsViewModel> {
  private final Provider<AssignmentsRepository> assignmentsRepository;

  @Inject
  AddAssignmentsViewModel_AssistedFactory(Provider<AssignmentsRepository> assignmentsRepository) {
    this.assignmentsRepository = assignmentsRepository;
  }

  @Override
  public AddAssignmentsViewModel create(SavedStateHandle handle) {
    // The provider is read here rather than in the constructor, so the repository is resolved once
    // for each view model built, when that view model is requested.
    return new AddAssignmentsViewModel(assignmentsRepository.get());
  }
}
