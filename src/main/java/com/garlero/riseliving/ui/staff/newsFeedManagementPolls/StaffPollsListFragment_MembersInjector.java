/*
 * Fills the injectable fields of a StaffPollsListFragment from five providers. The constructor or
 * create stores them, and injectMembers resolves each one and assigns the result. DataManager,
 * Realm, DBHelper and ServerAPI go to BaseFragment_MembersInjector for inherited fields, while
 * pollsListtRequest is set through the static method here. Each injection asks every provider
 * again.
 */
package com.garlero.riseliving.ui.staff.newsFeedManagementPolls;

import com.garlero.riseliving.models.staff.PollsListRequest;
import com.garlero.riseliving.network.ServerAPI;
import com.garlero.riseliving.ui.base.BaseFragment_MembersInjector;
import com.garlero.riseliving.ui.util.data.DBHelper;
import com.garlero.riseliving.ui.util.data.DataManager;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class StaffPollsListFragment_MembersInjector implements MembersInjector<StaffPollsListFragment> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<Realm> mRealmProvider;

  private final Provider<DBHelper> dbHelperProvider;

  private final Provider<ServerAPI> serverAPIProvider;

  /**
   * Feeds the fragment's pollsListtRequest field; the provider is asked for a value on each
   * injectMembers call.
   */
  private final Provider<PollsListRequest> pollsListtRequestProvider;

  public StaffPollsListFragment_MembersInjector(Provider<DataManager> dataManagerProvider,
      Provider<Realm> mRealmProvider, Provider<DBHelper> dbHelperProvider,
      Provider<ServerAPI> serverAPIProvider, Provider<PollsListRequest> pollsListtRequestProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.mRealmProvider = mRealmProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.serverAPIProvider = serverAPIProvider;
    this.pollsListtRequestProvider = pollsListtRequestProvider;
  }

  public static MembersInjector<StaffPollsListFragment> create(
      Provider<DataManager> dataManagerProvider, Provider<Realm> mRealmProvider,
      Provider<DBHelper> dbHelperProvider, Provider<ServerAPI> serverAPIProvider,
      Provider<PollsListRequest> pollsListtRequestProvider) {
    return new StaffPollsListFragment_MembersInjector(dataManagerProvider, mRealmProvider, dbHelperProvider, serverAPIProvider, pollsListtRequestProvider);
  }

  /**
   * Inherited fields are set first, then pollsListtRequest. An exception from any get() leaves the
   * fields after it unset.
   */
  @Override
  public void injectMembers(StaffPollsListFragment instance) {
    BaseFragment_MembersInjector.injectDataManager(instance, dataManagerProvider.get());
    BaseFragment_MembersInjector.injectMRealm(instance, mRealmProvider.get());
    BaseFragment_MembersInjector.injectDbHelper(instance, dbHelperProvider.get());
    BaseFragment_MembersInjector.injectServerAPI(instance, serverAPIProvider.get());
    injectPollsListtRequest(instance, pollsListtRequestProvider.get());
  }

  /**
   * Writes the field directly, storing null if null is passed. Being static, it can run without an
   * injector instance.
   */
  public static void injectPollsListtRequest(StaffPollsListFragment instance,
      PollsListRequest pollsListtRequest) {
    instance.pollsListtRequest = pollsListtRequest;
  }
}
