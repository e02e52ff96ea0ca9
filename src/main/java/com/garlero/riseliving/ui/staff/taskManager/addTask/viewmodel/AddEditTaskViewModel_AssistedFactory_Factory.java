/*
 * Supplies AddEditTaskViewModel_AssistedFactory objects to the injection graph. The repository
 * provider is stored unresolved and handed straight to the new factory, so no repository is
 * obtained until that factory's create method runs.
 */
package com.garlero.riseliving.ui.staff.taskManager.addTask.viewmodel;

import com.garlero.riseliving.ui.staff.taskManager.addTask.repository.IAddEditTaskRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AddEditTaskViewModel_AssistedFactory_Factory implements Factory<AddEditTaskViewModel_AssistedFactory> {
  private final Provider<IAddEditTaskRepository> repoProvider;

  public AddEditTaskViewModel_AssistedFactory_Factory(Provider<IAddEditTaskRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public AddEditTaskViewModel_AssistedFactory get() {
    // Each get call builds a new assisted factory, since nothing is cached in this class.
    return newInstance(repoProvider);
  }

  public static AddEditTaskViewModel_AssistedFactory_Factory create(
      Provider<IAddEditTaskRepository> repoProvider) {
    return new AddEditTaskViewModel_AssistedFactory_Factory(repoProvider);
  }

  public static AddEditTaskViewModel_AssistedFactory newInstance(
      Provider<IAddEditTaskRepository> repoProvider) {
    return new AddEditTaskViewModel_AssistedFactory(repoProvider);
  }
}
