/*
 * Dagger factory for AddAssignmentsViewModel_AssistedFactory. It keeps the repository provider it
 * was built with, and each get passes that provider itself, not a resolved repository, to
 * newInstance, so every call returns a new assisted factory.
 */
package com.garlero.riseliving.ui.common.assignments.viewModel;

import com.garlero.riseliving.ui.common.assignments.repository.AssignmentsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AddAssignmentsViewModel_AssistedFactory_Factory implements Factory<AddAssignmentsViewModel_AssistedFactory> {
  private final Provider<AssignmentsRepository> assignmentsRepositoryProvider;

  public AddAssignmentsViewModel_AssistedFactory_Factory(
      Provider<AssignmentsRepository> assignmentsRepositoryProvider) {
    this.assignmentsRepositoryProvider = assignmentsRepositoryProvider;
  }

  @Override
  public AddAssignmentsViewModel_AssistedFactory get() {
    // Only the provider is forwarded here, so no repository is created until the assisted
    // factory's own create runs.
    return newInstance(assignmentsRepositoryProvider);
  }

  /**
   * Static equivalent of the constructor; it only wraps the provider and resolves nothing.
   */
  public static AddAssignmentsViewModel_AssistedFactory_Factory create(
      Provider<AssignmentsRepository> assignmentsRepositoryProvider) {
    return new AddAssignmentsViewModel_AssistedFactory_Factory(assignmentsRepositoryProvider);
  }

  /**
   * Used by get; a caller that already holds a provider can also call it directly.
   */
  public static AddAssignmentsViewModel_AssistedFactory newInstance(
      Provider<AssignmentsRepository> assignmentsRepository) {
    return new AddAssignmentsViewModel_AssistedFactory(assignmentsRepository);
  }
}
