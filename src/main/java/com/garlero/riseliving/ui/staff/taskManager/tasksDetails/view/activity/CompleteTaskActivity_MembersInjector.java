/*
 * Fills the injectable fields of a CompleteTaskActivity after it exists. It holds six providers:
 * three for the base activity fields (DataManager, Realm, DBHelper) and three for this activity
 * (ServerAPI, CompleteTaskRequest, EstimateTaskRequest). injectMembers resolves each provider once
 * and writes the result into the instance, delegating the base fields to
 * BaseActivity_MembersInjector and setting the rest through the static inject methods here. The
 * activity's fields are written directly, so they must be visible from this package.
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

public final class CompleteTaskActivity_MembersInjector implements MembersInjector<CompleteTaskActivity> {
  /**
   * Only the providers are stored, and each is resolved anew on every injectMembers call.
   */
  private final Provider<DataManager> dataManagerProvider;
  private final Provider<Realm> mRealmProvider;
  private final Provider<DBHelper> dbHelperProvider;
  private final Provider<ServerAPI> serverAPIProvider;
  private final Provider<CompleteTaskRequest> completeTaskRequestProvider;
  private final Provider<EstimateTaskRequest> estimateTaskRequestProvider;

  public CompleteTaskActivity_MembersInjector(Provider<DataManager> dataManagerProvider,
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
   * The static factory takes the providers in the same order as the constructor, with the base
   * activity providers first.
   */
  public static MembersInjector<CompleteTaskActivity> create(
      Provider<DataManager> dataManagerProvider, Provider<Realm> mRealmProvider,
      Provider<DBHelper> dbHelperProvider, Provider<ServerAPI> serverAPIProvider,
      Provider<CompleteTaskRequest> completeTaskRequestProvider,
      Provider<EstimateTaskRequest> estimateTaskRequestProvider) {
    return new CompleteTaskActivity_MembersInjector(dataManagerProvider, mRealmProvider, dbHelperProvider, serverAPIProvider, completeTaskRequestProvider, estimateTaskRequestProvider);
  }

  @Override
  public void injectMembers(CompleteTaskActivity instance) {
    // Base class fields are set first, then this activity's own fields; each value comes from a
    // fresh get on its provider.
    BaseActivity_MembersInjector.injectDataManager(instance, dataManagerProvider.get());
    BaseActivity_MembersInjector.injectMRealm(instance, mRealmProvider.get());
    BaseActivity_MembersInjector.injectDbHelper(instance, dbHelperProvider.get());
    injectServerAPI(instance, serverAPIProvider.get());
    injectCompleteTaskRequest(instance, completeTaskRequestProvider.get());
    injectEstimateTaskRequest(instance, estimateTaskRequestProvider.get());
  }

  /**
   * Assigns the field directly, so it can also be used to set a value by hand, for example in
   * tests, without going through injectMembers.
   */
  public static void injectServerAPI(CompleteTaskActivity instance, ServerAPI serverAPI) {
    instance.serverAPI = serverAPI;
  }

  public static void injectCompleteTaskRequest(CompleteTaskActivity instance,
      CompleteTaskRequest completeTaskRequest) {
    instance.completeTaskRequest = completeTaskRequest;
  }

  public static void injectEstimateTaskRequest(CompleteTaskActivity instance,
      EstimateTaskRequest estimateTaskRequest) {
    instance.estimateTaskRequest = estimateTaskRequest;
  }
}
