/*
 * Populates the injectable fields of an existing WorkorderNormalDetailStaffActivity from nine
 * providers: three for fields declared on the base activity and six for this activity's server
 * client and workorder request objects. injectMembers resolves every provider once per call and
 * delegates the base fields to BaseActivity_MembersInjector. It assigns the rest through the
 * static helpers below, which write the fields directly and can also be used one at a time. The
 * providers are fixed when the injector is built and are not resolved until injection.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails;

import com.garlero.riseliving.models.common.workorders.ReopenWorkorderRequest;
import com.garlero.riseliving.models.common.workorders.StartWorkorderRequest;
import com.garlero.riseliving.models.common.workorders.WorkorderEmergencyUpdateCloseRequest;
import com.garlero.riseliving.models.staff.AddThreadRequest;
import com.garlero.riseliving.models.staff.details.WorkorderNormalDetailsRequest;
import com.garlero.riseliving.network.ServerAPI;
import com.garlero.riseliving.ui.base.BaseActivity_MembersInjector;
import com.garlero.riseliving.ui.util.data.DBHelper;
import com.garlero.riseliving.ui.util.data.DataManager;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class WorkorderNormalDetailStaffActivity_MembersInjector implements MembersInjector<WorkorderNormalDetailStaffActivity> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<Realm> mRealmProvider;

  private final Provider<DBHelper> dbHelperProvider;

  private final Provider<ServerAPI> serverAPIProvider;

  private final Provider<WorkorderNormalDetailsRequest> workorderNormalDetailsRequestProvider;

  private final Provider<AddThreadRequest> addThreadRequestProvider;

  /**
   * Despite the UpdateRequest name, this supplies WorkorderEmergencyUpdateCloseRequest values, and
   * the matching activity field carries the same name.
   */
  private final Provider<WorkorderEmergencyUpdateCloseRequest> workorderEmergencyUpdateRequestProvider;

  private final Provider<ReopenWorkorderRequest> reopenWorkorderRequestProvider;

  private final Provider<StartWorkorderRequest> startWorkorderRequestProvider;

  public WorkorderNormalDetailStaffActivity_MembersInjector(
      Provider<DataManager> dataManagerProvider, Provider<Realm> mRealmProvider,
      Provider<DBHelper> dbHelperProvider, Provider<ServerAPI> serverAPIProvider,
      Provider<WorkorderNormalDetailsRequest> workorderNormalDetailsRequestProvider,
      Provider<AddThreadRequest> addThreadRequestProvider,
      Provider<WorkorderEmergencyUpdateCloseRequest> workorderEmergencyUpdateRequestProvider,
      Provider<ReopenWorkorderRequest> reopenWorkorderRequestProvider,
      Provider<StartWorkorderRequest> startWorkorderRequestProvider) {
    // The providers are kept as given and are only called inside injectMembers.
    this.dataManagerProvider = dataManagerProvider;
    this.mRealmProvider = mRealmProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.serverAPIProvider = serverAPIProvider;
    this.workorderNormalDetailsRequestProvider = workorderNormalDetailsRequestProvider;
    this.addThreadRequestProvider = addThreadRequestProvider;
    this.workorderEmergencyUpdateRequestProvider = workorderEmergencyUpdateRequestProvider;
    this.reopenWorkorderRequestProvider = reopenWorkorderRequestProvider;
    this.startWorkorderRequestProvider = startWorkorderRequestProvider;
  }

  public static MembersInjector<WorkorderNormalDetailStaffActivity> create(
      Provider<DataManager> dataManagerProvider, Provider<Realm> mRealmProvider,
      Provider<DBHelper> dbHelperProvider, Provider<ServerAPI> serverAPIProvider,
      Provider<WorkorderNormalDetailsRequest> workorderNormalDetailsRequestProvider,
      Provider<AddThreadRequest> addThreadRequestProvider,
      Provider<WorkorderEmergencyUpdateCloseRequest> workorderEmergencyUpdateRequestProvider,
      Provider<ReopenWorkorderRequest> reopenWorkorderRequestProvider,
      Provider<StartWorkorderRequest> startWorkorderRequestProvider) {
    // create only stores the providers; nothing is resolved until injectMembers runs.
    return new WorkorderNormalDetailStaffActivity_MembersInjector(dataManagerProvider, mRealmProvider, dbHelperProvider, serverAPIProvider, workorderNormalDetailsRequestProvider, addThreadRequestProvider, workorderEmergencyUpdateRequestProvider, reopenWorkorderRequestProvider, startWorkorderRequestProvider);
  }

  @Override
  public void injectMembers(WorkorderNormalDetailStaffActivity instance) {
    // Base-activity fields go first through the base injector, so the activity's inherited state
    // is set before its own request objects.
    BaseActivity_MembersInjector.injectDataManager(instance, dataManagerProvider.get());
    BaseActivity_MembersInjector.injectMRealm(instance, mRealmProvider.get());
    BaseActivity_MembersInjector.injectDbHelper(instance, dbHelperProvider.get());
    // Each get runs again on every injection, so whether separate activities receive the same
    // request object depends on the scope of the bindings, which this class does not control.
    injectServerAPI(instance, serverAPIProvider.get());
    injectWorkorderNormalDetailsRequest(instance, workorderNormalDetailsRequestProvider.get());
    injectAddThreadRequest(instance, addThreadRequestProvider.get());
    injectWorkorderEmergencyUpdateRequest(instance, workorderEmergencyUpdateRequestProvider.get());
    injectReopenWorkorderRequest(instance, reopenWorkorderRequestProvider.get());
    injectStartWorkorderRequest(instance, startWorkorderRequestProvider.get());
  }

  public static void injectServerAPI(WorkorderNormalDetailStaffActivity instance,
      ServerAPI serverAPI) {
    // Direct field writes like this one need each target field to be non-private and reachable
    // from this package. Renaming a field in the activity means renaming the assignment here too.
    instance.serverAPI = serverAPI;
  }

  public static void injectWorkorderNormalDetailsRequest(
      WorkorderNormalDetailStaffActivity instance,
      WorkorderNormalDetailsRequest workorderNormalDetailsRequest) {
    instance.workorderNormalDetailsRequest = workorderNormalDetailsRequest;
  }

  public static void injectAddThreadRequest(WorkorderNormalDetailStaffActivity instance,
      AddThreadRequest addThreadRequest) {
    instance.addThreadRequest = addThreadRequest;
  }

  public static void injectWorkorderEmergencyUpdateRequest(
      WorkorderNormalDetailStaffActivity instance,
      WorkorderEmergencyUpdateCloseRequest workorderEmergencyUpdateRequest) {
    // Stores a WorkorderEmergencyUpdateCloseRequest in the field named
    // workorderEmergencyUpdateRequest; the binding is matched by the type, not by this name.
    instance.workorderEmergencyUpdateRequest = workorderEmergencyUpdateRequest;
  }

  public static void injectReopenWorkorderRequest(WorkorderNormalDetailStaffActivity instance,
      ReopenWorkorderRequest reopenWorkorderRequest) {
    instance.reopenWorkorderRequest = reopenWorkorderRequest;
  }

  public static void injectStartWorkorderRequest(WorkorderNormalDetailStaffActivity instance,
      StartWorkorderRequest startWorkorderRequest) {
    // This is the last assignment of injectMembers; when it runs, the other eight values have
    // already been handed over.
    instance.startWorkorderRequest = startWorkorderRequest;
  }
}
