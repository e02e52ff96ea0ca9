/*
 * Fills the injectable fields of an EditEntryActivity once it has been constructed. It keeps the
 * same six providers and the same steps as the complete-task injector: injectMembers resolves the
 * DataManager, Realm and DBHelper providers and hands them to BaseActivity_MembersInjector, then
 * resolves ServerAPI, CompleteTaskRequest and EstimateTaskRequest and writes them into the
 * activity's fields. Each injectMembers call triggers one get per provider.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.activity;

import com.garlero.riseliving.models.staff.tasks.CompleteTaskRequest;
import com.garlero.riseliving.models.staff.tasks.EstimateTaskRequest;
import com.garlero.riseliving.network.ServerAPI;
import com.garlero.riseliving.ui.base.BaseActivity_MembersInjector;
import com.garlero.riseliving.ui.util.data.DBHelper;
import com.garlero.riseliving.ui.util.data.DataManager;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class EditEntryActivity_MembersInjector implements MembersInjector<EditEntryActivity> {
  /**
   * The stored providers are resolved only inside injectMembers, so building this injector fetches
   * no values.
   */
  private final Provider<DataManager> dataManagerProvider;
  private final Provider<Realm> mRealmProvider;
  private final Provider<DBHelper> dbHelperProvider;
  private final Provider<ServerAPI> serverAPIProvider;
  private final Provider<CompleteTaskRequest> completeTaskRequestProvider;
  private final Provider<EstimateTaskRequest> estimateTaskRequestProvider;

  public EditEntryActivity_MembersInjector(Provider<DataManager> dataManagerProvider,
      Provider<Realm> mRealmProvider, Provider<DBHelper> dbHelperProvider,
      Provider<ServerAPI> serverAPIProvider,
      Provider<CompleteTaskRequest> completeTaskRequestProvider,
      Provider<EstimateTaskRequest> estimateTaskRequestProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.mRealmProvider = mRealmProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.serverAPIProvider = serverAPIProvider;
    this.completeTaskRequestProvider = completeTaskRequestProvider;
    this.estimateTaskRequestProvider = estimateTaskRequestProvider;
  }

  /**
   * The parameter order matches the constructor and must be kept when providers are added or
   * reordered.
   */
  public static MembersInjector<EditEntryActivity> create(Provider<DataManager> dataManagerProvider,
      Provider<Realm> mRealmProvider, Provider<DBHelper> dbHelperProvider,
      Provider<ServerAPI> serverAPIProvider,
      Provider<CompleteTaskRequest> completeTaskRequestProvider,
      Provider<EstimateTaskRequest> estimateTaskRequestProvider) {
    return new EditEntryActivity_MembersInjector(dataManagerProvider, mRealmProvider, dbHelperProvider, serverAPIProvider, completeTaskRequestProvider, estimateTaskRequestProvider);
  }

  @Override
  public void injectMembers(EditEntryActivity instance) {
    // The inherited base activity fields are filled before the three fields declared for this
    // activity.
    BaseActivity_MembersInjector.injectDataManager(instance, dataManagerProvider.get());
    BaseActivity_MembersInjector.injectMRealm(instance, mRealmProvider.get());
    BaseActivity_MembersInjector.injectDbHelper(instance, dbHelperProvider.get());
    injectServerAPI(instance, serverAPIProvider.get());
    injectCompleteTaskRequest(instance, completeTaskRequestProvider.get());
    injectEstimateTaskRequest(instance, estimateTaskRequestProvider.get());
  }

  /**
   * A direct field write with no checks, so a null ServerAPI passed here is stored as is.
   */
  public static void injectServerAPI(EditEntryActivity instance, ServerAPI serverAPI) {
    instance.serverAPI = serverAPI;
  }

  public static void injectCompleteTaskRequest(EditEntryActivity instance,
      CompleteTaskRequest completeTaskRequest) {
    instance.completeTaskRequest = completeTaskRequest;
  }

  /**
   * Like the other two setters, this overwrites any value the field already held.
   */
  public static void injectEstimateTaskRequest(EditEntryActivity instance,
      EstimateTaskRequest estimateTaskRequest) {
    instance.estimateTaskRequest = estimateTaskRequest;
  }
}
