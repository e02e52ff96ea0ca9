/*
 * Fills the injectable fields of a WorkordersResidentFragment. Four values (data manager, Realm,
 * DB helper, general server API) go into base-fragment fields through
 * BaseFragment_MembersInjector. Only the resident API client is set on the fragment's own field. A
 * fragment can be reinjected, and each pass takes fresh values from every provider.
 */
package com.garlero.riseliving.ui.resident.workorders.workorderList;

import com.garlero.riseliving.network.ServerAPI;
import com.garlero.riseliving.network.ServerResidentAPI;
import com.garlero.riseliving.ui.base.BaseFragment_MembersInjector;
import com.garlero.riseliving.ui.util.data.DBHelper;
import com.garlero.riseliving.ui.util.data.DataManager;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class WorkordersResidentFragment_MembersInjector implements MembersInjector<WorkordersResidentFragment> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<Realm> mRealmProvider;

  private final Provider<DBHelper> dbHelperProvider;

  /**
   * The fragment gets both server API clients; the general one lands in the base fragment and the
   * resident one in the subclass.
   */
  private final Provider<ServerAPI> serverAPIProvider;

  private final Provider<ServerResidentAPI> serverAPIResidentProvider;

  public WorkordersResidentFragment_MembersInjector(Provider<DataManager> dataManagerProvider,
      Provider<Realm> mRealmProvider, Provider<DBHelper> dbHelperProvider,
      Provider<ServerAPI> serverAPIProvider,
      Provider<ServerResidentAPI> serverAPIResidentProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.mRealmProvider = mRealmProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.serverAPIProvider = serverAPIProvider;
    this.serverAPIResidentProvider = serverAPIResidentProvider;
  }

  public static MembersInjector<WorkordersResidentFragment> create(
      Provider<DataManager> dataManagerProvider, Provider<Realm> mRealmProvider,
      Provider<DBHelper> dbHelperProvider, Provider<ServerAPI> serverAPIProvider,
      Provider<ServerResidentAPI> serverAPIResidentProvider) {
    return new WorkordersResidentFragment_MembersInjector(dataManagerProvider, mRealmProvider, dbHelperProvider, serverAPIProvider, serverAPIResidentProvider);
  }

  /**
   * Base-fragment fields are set first and the subclass field last. Each of the five providers is
   * queried once per call, and an exception from any provider leaves the later fields untouched.
   */
  @Override
  public void injectMembers(WorkordersResidentFragment instance) {
    BaseFragment_MembersInjector.injectDataManager(instance, dataManagerProvider.get());
    BaseFragment_MembersInjector.injectMRealm(instance, mRealmProvider.get());
    BaseFragment_MembersInjector.injectDbHelper(instance, dbHelperProvider.get());
    // Unlike the activity injector, the fragment's base class also receives the general ServerAPI.
    BaseFragment_MembersInjector.injectServerAPI(instance, serverAPIProvider.get());
    injectServerAPIResident(instance, serverAPIResidentProvider.get());
  }

  /**
   * Direct field assignment with no null check; calling it again overwrites the previous client.
   */
  public static void injectServerAPIResident(WorkordersResidentFragment instance,
      ServerResidentAPI serverAPIResident) {
    instance.serverAPIResident = serverAPIResident;
  }
}
