/*
 * Fills the injectable fields of an ActivityPoll screen from six providers. The constructor or the
 * static create stores the providers. injectMembers then takes one value from each provider and
 * assigns it. The first three go to BaseActivity_MembersInjector for fields the screen inherits,
 * and the last three are set through the static inject methods here. Each call to injectMembers
 * asks every provider again, so whether two screens share a DataManager or Realm depends on how
 * those providers are scoped.
 */
package com.garlero.riseliving.ui.staff.activityPollDetails;

import com.garlero.riseliving.models.staff.newsfeed.PollDetailsRequest;
import com.garlero.riseliving.models.staff.newsfeed.SubmitPollRequest;
import com.garlero.riseliving.network.ServerAPI;
import com.garlero.riseliving.ui.base.BaseActivity_MembersInjector;
import com.garlero.riseliving.ui.util.data.DBHelper;
import com.garlero.riseliving.ui.util.data.DataManager;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

/**
 * Holds providers rather than values, so nothing is resolved until injectMembers runs.
 */
public final class ActivityPoll_MembersInjector implements MembersInjector<ActivityPoll> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<Realm> mRealmProvider;

  private final Provider<DBHelper> dbHelperProvider;

  private final Provider<ServerAPI> serverAPIProvider;

  private final Provider<PollDetailsRequest> pollDetailsRequestProvider;

  private final Provider<SubmitPollRequest> submitPollRequestProvider;

  public ActivityPoll_MembersInjector(Provider<DataManager> dataManagerProvider,
      Provider<Realm> mRealmProvider, Provider<DBHelper> dbHelperProvider,
      Provider<ServerAPI> serverAPIProvider, Provider<PollDetailsRequest> pollDetailsRequestProvider,
      Provider<SubmitPollRequest> submitPollRequestProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.mRealmProvider = mRealmProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.serverAPIProvider = serverAPIProvider;
    this.pollDetailsRequestProvider = pollDetailsRequestProvider;
    this.submitPollRequestProvider = submitPollRequestProvider;
  }

  /**
   * Static entry point equivalent to the constructor; all six providers are stored as given.
   */
  public static MembersInjector<ActivityPoll> create(Provider<DataManager> dataManagerProvider,
      Provider<Realm> mRealmProvider, Provider<DBHelper> dbHelperProvider,
      Provider<ServerAPI> serverAPIProvider, Provider<PollDetailsRequest> pollDetailsRequestProvider,
      Provider<SubmitPollRequest> submitPollRequestProvider) {
    return new ActivityPoll_MembersInjector(dataManagerProvider, mRealmProvider, dbHelperProvider, serverAPIProvider, pollDetailsRequestProvider, submitPollRequestProvider);
  }

  /**
   * Sets the inherited DataManager, Realm and DBHelper fields first, then the screen's own three.
   * No step reads another's result, but an exception from any provider.get() leaves every field
   * after it unset.
   */
  @Override
  public void injectMembers(ActivityPoll instance) {
    BaseActivity_MembersInjector.injectDataManager(instance, dataManagerProvider.get());
    BaseActivity_MembersInjector.injectMRealm(instance, mRealmProvider.get());
    BaseActivity_MembersInjector.injectDbHelper(instance, dbHelperProvider.get());
    injectServerAPI(instance, serverAPIProvider.get());
    injectPollDetailsRequest(instance, pollDetailsRequestProvider.get());
    injectSubmitPollRequest(instance, submitPollRequestProvider.get());
  }

  /**
   * The static form lets the assignment run without an injector instance. It writes the field
   * directly, so serverAPI must be reachable from this package, and a null argument is stored as
   * null.
   */
  public static void injectServerAPI(ActivityPoll instance, ServerAPI serverAPI) {
    instance.serverAPI = serverAPI;
  }

  public static void injectPollDetailsRequest(ActivityPoll instance,
      PollDetailsRequest pollDetailsRequest) {
    instance.pollDetailsRequest = pollDetailsRequest;
  }

  public static void injectSubmitPollRequest(ActivityPoll instance,
      SubmitPollRequest submitPollRequest) {
    instance.submitPollRequest = submitPollRequest;
  }
}
