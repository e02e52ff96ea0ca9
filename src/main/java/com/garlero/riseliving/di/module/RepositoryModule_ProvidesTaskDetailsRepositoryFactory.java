/*
 * Supplies an ITaskDetailsRepository on request by pulling a context, database helper, data
 * manager and server API from four injected providers and handing them to
 * RepositoryModule.INSTANCE. get() resolves every provider anew on each call and keeps no result,
 * so each call yields whatever the module method returns. The static method is the shared path for
 * get() and for callers holding concrete values, and it turns a null repository into a
 * NullPointerException.
 */
package com.garlero.riseliving.di.module;

import android.content.Context;

import com.garlero.riseliving.network.ServerAPI;
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.repository.ITaskDetailsRepository;
import com.garlero.riseliving.ui.util.data.DBHelper;
import com.garlero.riseliving.ui.util.data.DataManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesTaskDetailsRepositoryFactory implements Factory<ITaskDetailsRepository> {
  /**
   * Providers are stored unresolved; none is asked for a value until get() runs.
   */
  private final Provider<Context> contextProvider;

  private final Provider<DBHelper> helperProvider;

  private final Provider<DataManager> managerProvider;

  private final Provider<ServerAPI> serverAPIProvider;

  public RepositoryModule_ProvidesTaskDetailsRepositoryFactory(Provider<Context> contextProvider,
      Provider<DBHelper> helperProvider, Provider<DataManager> managerProvider,
      Provider<ServerAPI> serverAPIProvider) {
    this.contextProvider = contextProvider;
    this.helperProvider = helperProvider;
    this.managerProvider = managerProvider;
    this.serverAPIProvider = serverAPIProvider;
  }

  @Override
  public ITaskDetailsRepository get() {
    // Java evaluates these arguments left to right, so the context provider is resolved first and
    // the server API provider last.
    return providesTaskDetailsRepository(contextProvider.get(), helperProvider.get(), managerProvider.get(), serverAPIProvider.get());
  }

  public static RepositoryModule_ProvidesTaskDetailsRepositoryFactory create(
      Provider<Context> contextProvider, Provider<DBHelper> helperProvider,
      Provider<DataManager> managerProvider, Provider<ServerAPI> serverAPIProvider) {
    return new RepositoryModule_ProvidesTaskDetailsRepositoryFactory(contextProvider, helperProvider, managerProvider, serverAPIProvider);
  }

  public static ITaskDetailsRepository providesTaskDetailsRepository(Context context,
      DBHelper helper, DataManager manager, ServerAPI api) {
    return Preconditions.checkNotNull(RepositoryModule.INSTANCE.providesTaskDetailsRepository(context, helper, manager, api), "Cannot return null from a non-@Nullable @Provides method");
  }
}
