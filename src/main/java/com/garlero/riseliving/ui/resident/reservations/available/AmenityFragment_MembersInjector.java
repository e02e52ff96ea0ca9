/*
 * Supplies an AmenityFragment with its dependencies once the fragment object exists. Five
 * providers are captured at construction and read only inside injectMembers. There, four values go
 * through the base fragment's static injectors, and the resident-side API is set on the fragment
 * directly.
 */
package com.garlero.riseliving.ui.resident.reservations.available;

import com.garlero.riseliving.network.ServerAPI;
import com.garlero.riseliving.network.ServerResidentAPI;
import com.garlero.riseliving.ui.base.BaseFragment_MembersInjector;
import com.garlero.riseliving.ui.util.data.DBHelper;
import com.garlero.riseliving.ui.util.data.DataManager;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class AmenityFragment_MembersInjector implements MembersInjector<AmenityFragment> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<Realm> mRealmProvider;

  private final Provider<DBHelper> dbHelperProvider;

  private final Provider<ServerAPI> serverAPIProvider;

  /**
   * Kept apart from serverAPIProvider: the fragment receives a general ServerAPI through the base
   * fragment and this ServerResidentAPI in its own field.
   */
  private final Provider<ServerResidentAPI> serverAPIResidentProvider;

  public AmenityFragment_MembersInjector(Provider<DataManager> dataManagerProvider,
      Provider<Realm> mRealmProvider, Provider<DBHelper> dbHelperProvider,
      Provider<ServerAPI> serverAPIProvider,
      Provider<ServerResidentAPI> serverAPIResidentProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.mRealmProvider = mRealmProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.serverAPIProvider = serverAPIProvider;
    this.serverAPIResidentProvider = serverAPIResidentProvider;
  }

  public static MembersInjector<AmenityFragment> create(Provider<DataManager> dataManagerProvider,
      Provider<Realm> mRealmProvider, Provider<DBHelper> dbHelperProvider,
      Provider<ServerAPI> serverAPIProvider,
      Provider<ServerResidentAPI> serverAPIResidentProvider) {
    return new AmenityFragment_MembersInjector(dataManagerProvider, mRealmProvider, dbHelperProvider, serverAPIProvider, serverAPIResidentProvider);
  }

  @Override
  public void injectMembers(AmenityFragment instance) {
    // Inherited fields are filled first; every provider's get() is invoked on each call, so
    // injecting the same fragment again overwrites its fields with whatever the providers return
    // at that moment.
    BaseFragment_MembersInjector.injectDataManager(instance, dataManagerProvider.get());
    BaseFragment_MembersInjector.injectMRealm(instance, mRealmProvider.get());
    BaseFragment_MembersInjector.injectDbHelper(instance, dbHelperProvider.get());
    BaseFragment_MembersInjector.injectServerAPI(instance, serverAPIProvider.get());
    injectServerAPIResident(instance, serverAPIResidentProvider.get());
  }

  /**
   * Public and static, so this one field can be set without building the whole injector; the value
   * is written unchecked, and a null is stored as null.
   */
  public static void injectServerAPIResident(AmenityFragment instance,
      ServerResidentAPI serverAPIResident) {
    instance.serverAPIResident = serverAPIResident;
  }
}
