/*
 * Produces TaskRepository objects for injection. Unlike the view model factories, it resolves its
 * ServerAPI provider immediately when get is called and passes the result to the repository
 * constructor.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.repository;

import com.garlero.riseliving.network.ServerAPI;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TaskRepository_Factory implements Factory<TaskRepository> {
  private final Provider<ServerAPI> serverAPIProvider;

  public TaskRepository_Factory(Provider<ServerAPI> serverAPIProvider) {
    this.serverAPIProvider = serverAPIProvider;
  }

  @Override
  public TaskRepository get() {
    // Each call resolves the provider and constructs a new TaskRepository, with nothing cached
    // here.
    return newInstance(serverAPIProvider.get());
  }

  public static TaskRepository_Factory create(Provider<ServerAPI> serverAPIProvider) {
    return new TaskRepository_Factory(serverAPIProvider);
  }

  public static TaskRepository newInstance(ServerAPI serverAPI) {
    return new TaskRepository(serverAPI);
  }
}
