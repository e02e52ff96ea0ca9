/*
 * Produces an IUserProfileRepository, the one repository here that needs both ServerAPI and
 * ServerResidentAPI alongside context, DBHelper and DataManager. get() pulls each of the five
 * providers once per call and forwards the values in constructor order to the static method, which
 * delegates to RepositoryModule.INSTANCE and refuses a null result. Because get() holds no state
 * beyond its providers, each call can yield a distinct repository unless the module itself returns
 * a shared one.
 */
package com.garlero.riseliving.di.module;

import android.content.Context;

import com.garlero.riseliving.network.ServerAPI;
import com.garlero.riseliving.network.ServerResidentAPI;
import com.garlero.riseliving.ui.common.userProfile.IUserProfileRepository;
import com.garlero.riseliving.ui.util.data.DBHelper;
import com.garlero.riseliving.ui.util.data.DataManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesUserProfileRepositoryFactory implements Factory<IUserProfileRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<DBHelper> helperProvider;

  private final Provider<DataManager> managerProvider;

  private final Provider<ServerAPI> serverAPIProvider;

  /**
   * The resident API provider is the fifth and last argument everywhere: constructor, create, get
   * and the static method.
   */
  private final Provider<ServerResidentAPI> serverResidentAPIProvider;

  public RepositoryModule_ProvidesUserProfileRepositoryFactory(Provider<Context> contextProvider,
      Provider<DBHelper> helperProvider, Provider<DataManager> managerProvider,
      Provider<ServerAPI> serverAPIProvider,
      Provider<ServerResidentAPI> serverResidentAPIProvider) {
    this.contextProvider = contextProvider;
    this.helperProvider = helperProvider;
    this.managerProvider = managerProvider;
    this.serverAPIProvider = serverAPIProvider;
    this.serverResidentAPIProvider = serverResidentAPIProvider;
  }

  @Override
  public IUserProfileRepository get() {
    // All five providers are resolved before the module is called, so a failure in any provider
    // stops the call before any repository is built.
    return providesUserProfileRepository(contextProvider.get(), helperProvider.get(), managerProvider.get(), serverAPIProvider.get(), serverResidentAPIProvider.get());
  }

  public static RepositoryModule_ProvidesUserProfileRepositoryFactory create(
      Provider<Context> contextProvider, Provider<DBHelper> helperProvider,
      Provider<DataManager> managerProvider, Provider<ServerAPI> serverAPIProvider,
      Provider<ServerResidentAPI> serverResidentAPIProvider) {
    return new RepositoryModule_ProvidesUserProfileRepositoryFactory(contextProvider, helperProvider, managerProvider, serverAPIProvider, serverResidentAPIProvider);
  }

  public static IUserProfileRepository providesUserProfileRepository(Context context, DBHelper helper,
      DataManager manager, ServerAPI api, ServerResidentAPI serverResidentAPI) {
    return Preconditions.checkNotNull(RepositoryModule.INSTANCE.providesUserProfileRepository(context, helper, manager, api, serverResidentAPI), "Cannot return null from a non-@Nullable @Provides method");
  }
}
