/*
 * Builds an ITaskListRepository from four dependencies (context, DBHelper, DataManager and
 * ServerAPI), each fetched from its own Provider at the moment get() is called. Nothing is cached
 * here: a second get() fetches all four again and asks RepositoryModule.INSTANCE for another
 * result. The static providesTaskListRepository method carries the real work, so code that already
 * holds the four objects can call it directly without providers.
 */
package com.garlero.riseliving.di.module;

import android.content.Context;

import com.garlero.riseliving.network.ServerAPI;
import com.garlero.riseliving.ui.staff.taskManager.taskList.repository.ITaskListRepository;
import com.garlero.riseliving.ui.util.data.DBHelper;
import com.garlero.riseliving.ui.util.data.DataManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesTaskListRepositoryFactory implements Factory<ITaskListRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<DBHelper> helperProvider;

  private final Provider<DataManager> managerProvider;

  private final Provider<ServerAPI> serverAPIProvider;

  /**
   * No argument is null-checked; a null provider only surfaces as a NullPointerException when
   * get() calls it.
   */
  public RepositoryModule_ProvidesTaskListRepositoryFactory(Provider<Context> contextProvider,
      Provider<DBHelper> helperProvider, Provider<DataManager> managerProvider,
      Provider<ServerAPI> serverAPIProvider) {
    this.contextProvider = contextProvider;
    this.helperProvider = helperProvider;
    this.managerProvider = managerProvider;
    this.serverAPIProvider = serverAPIProvider;
  }

  @Override
  public ITaskListRepository get() {
    return providesTaskListRepository(contextProvider.get(), helperProvider.get(), managerProvider.get(), serverAPIProvider.get());
  }

  public static RepositoryModule_ProvidesTaskListRepositoryFactory create(
      Provider<Context> contextProvider, Provider<DBHelper> helperProvider,
      Provider<DataManager> managerProvider, Provider<ServerAPI> serverAPIProvider) {
    return new RepositoryModule_ProvidesTaskListRepositoryFactory(contextProvider, helperProvider, managerProvider, serverAPIProvider);
  }

  public static ITaskListRepository providesTaskListRepository(Context context, DBHelper helper,
      DataManager manager, ServerAPI api) {
    // Preconditions.checkNotNull throws a NullPointerException with this message if the module
    // returns null, so callers of get() never receive null.
    return Preconditions.checkNotNull(RepositoryModule.INSTANCE.providesTaskListRepository(context, helper, manager, api), "Cannot return null from a non-@Nullable @Provides method");
  }
}
