/*
 * Fills the injectable fields of a MarketplaceListFragment from five providers. The constructor or
 * create stores them, and injectMembers resolves each one and assigns the result. DataManager,
 * Realm, DBHelper and ServerAPI go to BaseFragment_MembersInjector for inherited fields, while
 * newsListRequest is set through the static method here. Each injection asks every provider again.
 */
package com.garlero.riseliving.ui.staff.community_staff.marketplace;

import com.garlero.riseliving.models.staff.NewsListRequest;
import com.garlero.riseliving.network.ServerAPI;
import com.garlero.riseliving.ui.base.BaseFragment_MembersInjector;
import com.garlero.riseliving.ui.util.data.DBHelper;
import com.garlero.riseliving.ui.util.data.DataManager;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class MarketplaceListFragment_MembersInjector implements MembersInjector<MarketplaceListFragment> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<Realm> mRealmProvider;

  private final Provider<DBHelper> dbHelperProvider;

  private final Provider<ServerAPI> serverAPIProvider;

  private final Provider<NewsListRequest> newsListRequestProvider;

  public MarketplaceListFragment_MembersInjector(Provider<DataManager> dataManagerProvider,
      Provider<Realm> mRealmProvider, Provider<DBHelper> dbHelperProvider,
      Provider<ServerAPI> serverAPIProvider, Provider<NewsListRequest> newsListRequestProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.mRealmProvider = mRealmProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.serverAPIProvider = serverAPIProvider;
    this.newsListRequestProvider = newsListRequestProvider;
  }

  public static MembersInjector<MarketplaceListFragment> create(Provider<DataManager> dataManagerProvider,
      Provider<Realm> mRealmProvider, Provider<DBHelper> dbHelperProvider,
      Provider<ServerAPI> serverAPIProvider, Provider<NewsListRequest> newsListRequestProvider) {
    return new MarketplaceListFragment_MembersInjector(dataManagerProvider, mRealmProvider, dbHelperProvider, serverAPIProvider, newsListRequestProvider);
  }

  /**
   * ServerAPI is set through BaseFragment_MembersInjector, not through a method in this type,
   * unlike in ActivityPoll_MembersInjector. Assignments run in the order written, and an exception
   * from any get() leaves the later fields unset.
   */
  @Override
  public void injectMembers(MarketplaceListFragment instance) {
    BaseFragment_MembersInjector.injectDataManager(instance, dataManagerProvider.get());
    BaseFragment_MembersInjector.injectMRealm(instance, mRealmProvider.get());
    BaseFragment_MembersInjector.injectDbHelper(instance, dbHelperProvider.get());
    BaseFragment_MembersInjector.injectServerAPI(instance, serverAPIProvider.get());
    injectNewsListRequest(instance, newsListRequestProvider.get());
  }

  /**
   * Writes newsListRequest directly, storing a null argument as is. Being static, it can run
   * without building an injector.
   */
  public static void injectNewsListRequest(MarketplaceListFragment instance,
      NewsListRequest newsListRequest) {
    instance.newsListRequest = newsListRequest;
  }
}
