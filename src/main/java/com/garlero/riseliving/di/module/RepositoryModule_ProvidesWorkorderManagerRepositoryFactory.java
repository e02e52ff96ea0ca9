/*
 * Supplies an IWorkorderManagerRepository from only three dependencies (context, DataManager and
 * ServerAPI), with no DBHelper, unlike the task repositories. Each get() call resolves the three
 * providers, passes them to RepositoryModule.INSTANCE through the static method, and throws a
 * NullPointerException if the module hands back null. create() and the public constructor build
 * identical factories.
 */
package com.garlero.riseliving.di.module;

import android.content.Context;

import com.garlero.riseliving.network.ServerAPI;
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.IWorkorderManagerRepository;
import com.garlero.riseliving.ui.util.data.DataManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesWorkorderManagerRepositoryFactory implements Factory<IWorkorderManagerRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<DataManager> managerProvider;

  private final Provider<ServerAPI> serverAPIProvider;

  public RepositoryModule_ProvidesWorkorderManagerRepositoryFactory(
      Provider<Context> contextProvider, Provider<DataManager> managerProvider,
      Provider<ServerAPI> serverAPIProvider) {
    this.contextProvider = contextProvider;
    this.managerProvider = managerProvider;
    this.serverAPIProvider = serverAPIProvider;
  }

  @Override
  public IWorkorderManagerRepository get() {
    // Providers are queried in declaration order on every call; the factory keeps no previous
    // repository, so repeated calls re-run the module method.
    return providesWorkorderManagerRepository(contextProvider.get(), managerProvider.get(), serverAPIProvider.get());
  }

  public static RepositoryModule_ProvidesWorkorderManagerRepositoryFactory create(
      Provider<Context> contextProvider, Provider<DataManager> managerProvider,
      Provider<ServerAPI> serverAPIProvider) {
    return new RepositoryModule_ProvidesWorkorderManagerRepositoryFactory(contextProvider, managerProvider, serverAPIProvider);
  }

  /**
   * Callers with concrete objects can call this directly; it applies the same non-null check as
   * get().
   */
  public static IWorkorderManagerRepository providesWorkorderManagerRepository(Context context,
      DataManager manager, ServerAPI api) {
    return Preconditions.checkNotNull(RepositoryModule.INSTANCE.providesWorkorderManagerRepository(context, manager, api), "Cannot return null from a non-@Nullable @Provides method");
  }
}
