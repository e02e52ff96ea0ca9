/*
 * Dagger factory for NotificationsRepository: it keeps providers for the server API and the
 * database helper and builds a new repository from them on each get call, or directly from
 * resolved values through newInstance.
 */
package com.garlero.riseliving.ui.resident.notifications.repository;

import com.garlero.riseliving.network.ServerResidentAPI;
import com.garlero.riseliving.ui.util.data.DBHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationsRepository_Factory implements Factory<NotificationsRepository> {
  private final Provider<ServerResidentAPI> serverResidentAPIProvider;

  private final Provider<DBHelper> dbHelperProvider;

  public NotificationsRepository_Factory(Provider<ServerResidentAPI> serverResidentAPIProvider,
      Provider<DBHelper> dbHelperProvider) {
    this.serverResidentAPIProvider = serverResidentAPIProvider;
    this.dbHelperProvider = dbHelperProvider;
  }

  @Override
  public NotificationsRepository get() {
    // Both providers are resolved on every get, API first, then the helper; this factory keeps no
    // instance of its own, so each call yields a separate repository.
    return newInstance(serverResidentAPIProvider.get(), dbHelperProvider.get());
  }

  public static NotificationsRepository_Factory create(
      Provider<ServerResidentAPI> serverResidentAPIProvider, Provider<DBHelper> dbHelperProvider) {
    return new NotificationsRepository_Factory(serverResidentAPIProvider, dbHelperProvider);
  }

  /**
   * Takes already-resolved dependencies, so callers holding real objects rather than providers can
   * build the repository without Dagger.
   */
  public static NotificationsRepository newInstance(ServerResidentAPI serverResidentAPI,
      DBHelper dbHelper) {
    return new NotificationsRepository(serverResidentAPI, dbHelper);
  }
}
