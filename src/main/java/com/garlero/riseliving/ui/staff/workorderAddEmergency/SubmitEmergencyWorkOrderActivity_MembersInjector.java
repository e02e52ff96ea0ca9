/*
 * Fills the injectable fields of a SubmitEmergencyWorkOrderActivity that already exists, such as
 * one created by the platform rather than through a constructor. injectMembers resolves one value
 * from each of the five providers per call. It hands the three base-activity fields to
 * BaseActivity_MembersInjector and sets the two fields of this activity through its own static
 * helpers, which can also be called on their own.
 */
package com.garlero.riseliving.ui.staff.workorderAddEmergency;

import com.garlero.riseliving.models.common.workorders.AddEmergencyWorkorderRequest;
import com.garlero.riseliving.network.ServerAPI;
import com.garlero.riseliving.ui.base.BaseActivity_MembersInjector;
import com.garlero.riseliving.ui.util.data.DBHelper;
import com.garlero.riseliving.ui.util.data.DataManager;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class SubmitEmergencyWorkOrderActivity_MembersInjector implements MembersInjector<SubmitEmergencyWorkOrderActivity> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<Realm> mRealmProvider;

  private final Provider<DBHelper> dbHelperProvider;

  private final Provider<ServerAPI> serverAPIProvider;

  private final Provider<AddEmergencyWorkorderRequest> addEmergencyWorkorderRequestProvider;

  public SubmitEmergencyWorkOrderActivity_MembersInjector(
      Provider<DataManager> dataManagerProvider, Provider<Realm> mRealmProvider,
      Provider<DBHelper> dbHelperProvider, Provider<ServerAPI> serverAPIProvider,
      Provider<AddEmergencyWorkorderRequest> addEmergencyWorkorderRequestProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.mRealmProvider = mRealmProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.serverAPIProvider = serverAPIProvider;
    this.addEmergencyWorkorderRequestProvider = addEmergencyWorkorderRequestProvider;
  }

  public static MembersInjector<SubmitEmergencyWorkOrderActivity> create(
      Provider<DataManager> dataManagerProvider, Provider<Realm> mRealmProvider,
      Provider<DBHelper> dbHelperProvider, Provider<ServerAPI> serverAPIProvider,
      Provider<AddEmergencyWorkorderRequest> addEmergencyWorkorderRequestProvider) {
    return new SubmitEmergencyWorkOrderActivity_MembersInjector(dataManagerProvider, mRealmProvider, dbHelperProvider, serverAPIProvider, addEmergencyWorkorderRequestProvider);
  }

  @Override
  public void injectMembers(SubmitEmergencyWorkOrderActivity instance) {
    // Inherited fields are set first, through the base-activity injector, before this class's own
    // fields.
    BaseActivity_MembersInjector.injectDataManager(instance, dataManagerProvider.get());
    BaseActivity_MembersInjector.injectMRealm(instance, mRealmProvider.get());
    BaseActivity_MembersInjector.injectDbHelper(instance, dbHelperProvider.get());
    // Each get here runs on every injectMembers call, so whether two activities share a ServerAPI
    // or a request object depends on how the providers are scoped.
    injectServerAPI(instance, serverAPIProvider.get());
    injectAddEmergencyWorkorderRequest(instance, addEmergencyWorkorderRequestProvider.get());
  }

  public static void injectServerAPI(SubmitEmergencyWorkOrderActivity instance,
      ServerAPI serverAPI) {
    // This is a plain field write, so serverAPI must be visible from this package; making it
    // private would break this assignment.
    instance.serverAPI = serverAPI;
  }

  public static void injectAddEmergencyWorkorderRequest(SubmitEmergencyWorkOrderActivity instance,
      AddEmergencyWorkorderRequest addEmergencyWorkorderRequest) {
    instance.addEmergencyWorkorderRequest = addEmergencyWorkorderRequest;
  }
}
