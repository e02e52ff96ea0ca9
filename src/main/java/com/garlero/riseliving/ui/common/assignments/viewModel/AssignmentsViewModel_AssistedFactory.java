/*
 * Builds AssignmentsViewModel instances for Hilt's view model map. Each call to create pulls an
 * AssignmentsRepository from the injected provider, and the SavedStateHandle it receives does not
 * reach the view model.
 */
package com.garlero.riseliving.ui.common.assignments.viewModel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.garlero.riseliving.ui.common.assignments.repository.AssignmentsRepository;

import javax.inject.Inject;
import javax.inject.Provider;

public final class AssignmentsViewModel_AssistedFactory implements ViewModelAssistedFactory<AssignmentsViewModel> {
  private final Provider<AssignmentsRepository> assignmentsRepository;

  @Inject
  AssignmentsViewModel_AssistedFactory(Provider<AssignmentsRepository> assignmentsRepository) {
    this.assignmentsRepository = assignmentsRepository;
  }

  @Override
  public AssignmentsViewModel create(SavedStateHandle handle) {
    // The provider is read at creation time rather than in the constructor, so the repository is
    // resolved once for each view model built.
    return new AssignmentsViewModel(assignmentsRepository.get());
  }
}
