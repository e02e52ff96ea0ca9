/*
 * Dagger factory for AssignmentsViewModel_AssistedFactory. It stores the repository provider, and
 * each get hands that provider, not a resolved repository, to newInstance, so every call returns a
 * new assisted factory.
 */
package com.garlero.riseliving.ui.common.assignments.viewModel;

import com.garlero.riseliving.ui.common.assignments.repository.AssignmentsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AssignmentsViewModel_AssistedFactory_Factory implements Factory<AssignmentsViewModel_AssistedFactory> {
  private final Provider<AssignmentsRepository> assignmentsRepositoryProvider;

  public AssignmentsViewModel_AssistedFactory_Factory(
      Provider<AssignmentsRepository> assignmentsRepositoryProvider) {
    this.assignmentsRepositoryProvider = assignmentsRepositoryProvider;
  }

  @Override
  public AssignmentsViewModel_AssistedFactory get() {
    // Only the provider is forwarded here, so no repository is created until the assisted
    // factory's create runs.
    return newInstance(assignmentsRepositoryProvider);
  }

  /**
   * Static equivalent of the constructor; it only wraps the provider and resolves nothing.
   */
  public static AssignmentsViewModel_AssistedFactory_Factory create(
      Provider<AssignmentsRepository> assignmentsRepositoryProvider) {
    return new AssignmentsViewModel_AssistedFactory_Factory(assignmentsRepositoryProvider);
  }

  /**
   * Used by get; a caller that already holds a provider can also call it directly.
   */
  public static AssignmentsViewModel_AssistedFactory newInstance(
      Provider<AssignmentsRepository> assignmentsRepository) {
    return new AssignmentsViewModel_AssistedFactory(assignmentsRepository);
  }
}
