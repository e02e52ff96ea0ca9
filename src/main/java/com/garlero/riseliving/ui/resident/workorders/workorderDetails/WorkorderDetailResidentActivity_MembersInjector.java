/*
 * Fills the injectable fields of a WorkorderDetailResidentActivity from five providers. Three
 * values (data manager, Realm, DB helper) go into fields declared in the base activity through
 * BaseActivity_MembersInjector. The resident API client and the service-details request go into
 * the activity's own fields. Each injectMembers call asks every provider again, so the values an
 * instance gets depend on how each provider is scoped.
 */
package com.garlero.riseliving.ui.resident.workorders.workorderDetails;

import com.garlero.riseliving.models.resident.common.ServiceDetailsRequest;
import com.garlero.riseliving.network.ServerResidentAPI;
import com.garlero.riseliving.ui.base.BaseActivity_MembersInjector;
import com.garlero.riseliving.ui.util.data.DBHelper;
import com.garlero.riseliving.ui.util.data.DataManager;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class WorkorderDetailResidentActivity_MembersInjector implements MembersInjector<WorkorderDetailResidentActivity> {
  /**
   * Each provider is held and queried per injection, not resolved once when this injector is
   * built.
   */
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<Realm> mRealmProvider;

  private final Provider<DBHelper> dbHelperProvider;

  private final Provider<ServerResidentAPI> serverAPIResidentProvider;

  private final Provider<ServiceDetailsRequest> serviceDetailsRequestProvider;

  public WorkorderDetailResidentActivity_MembersInjector(Provider<DataManager> dataManagerProvider,
      Provider<Realm> mRealmProvider, Provider<DBHelper> dbHelperProvider,
      Provider<ServerResidentAPI> serverAPIResidentProvider,
      Provider<ServiceDetailsRequest> serviceDetailsRequestProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.mRealmProvider = mRealmProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.serverAPIResidentProvider = serverAPIResidentProvider;
    this.serviceDetailsRequestProvider = serviceDetailsRequestProvider;
  }

  /**
   * Static entry point that is equivalent to the constructor; it only stores the providers.
   */
  public static MembersInjector<WorkorderDetailResidentActivity> create(
      Provider<DataManager> dataManagerProvider, Provider<Realm> mRealmProvider,
      Provider<DBHelper> dbHelperProvider, Provider<ServerResidentAPI> serverAPIResidentProvider,
      Provider<ServiceDetailsRequest> serviceDetailsRequestProvider) {
    return new WorkorderDetailResidentActivity_MembersInjector(dataManagerProvider, mRealmProvider, dbHelperProvider, serverAPIResidentProvider, serviceDetailsRequestProvider);
  }

  @Override
  public void injectMembers(WorkorderDetailResidentActivity instance) {
    BaseActivity_MembersInjector.injectDataManager(instance, dataManagerProvider.get());
    BaseActivity_MembersInjector.injectMRealm(instance, mRealmProvider.get());
    BaseActivity_MembersInjector.injectDbHelper(instance, dbHelperProvider.get());
    // The static setters below write package-visible fields directly, which is why they can also
    // be called on their own to set one field, for example with a substitute value.
    injectServerAPIResident(instance, serverAPIResidentProvider.get());
    injectServiceDetailsRequest(instance, serviceDetailsRequestProvider.get());
  }

  public static void injectServerAPIResident(WorkorderDetailResidentActivity instance,
      ServerResidentAPI serverAPIResident) {
    // Plain assignment with no null check, so a null from the provider is stored as is.
    instance.serverAPIResident = serverAPIResident;
  }

  public static void injectServiceDetailsRequest(WorkorderDetailResidentActivity instance,
      ServiceDetailsRequest serviceDetailsRequest) {
    // Same as above: the request object is assigned directly and replaces any earlier value.
    instance.serviceDetailsRequest = serviceDetailsRequest;
  }
}
