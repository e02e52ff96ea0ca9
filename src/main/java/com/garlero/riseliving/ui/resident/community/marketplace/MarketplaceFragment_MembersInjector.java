/*
 * Fills MarketplaceFragment's injected fields. create stores five providers. injectMembers calls
 * get on each provider once per injection, sets the four fields inherited from the base fragment
 * through BaseFragment_MembersInjector, and sets the fragment's own newsListRequest last.
 */
package com.garlero.riseliving.ui.resident.community.marketplace;

import com.garlero.riseliving.models.staff.NewsListRequest;
import com.garlero.riseliving.network.ServerAPI;
import com.garlero.riseliving.ui.base.BaseFragment_MembersInjector;
import com.garlero.riseliving.ui.util.data.DBHelper;
import com.garlero.riseliving.ui.util.data.DataManager;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class MarketplaceFragment_MembersInjector implements MembersInjector<MarketplaceFragment> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<Realm> mRealmProvider;

  private final Provider<DBHelper> dbHelperProvider;

  private final Provider<ServerAPI> serverAPIProvider;

  private final Provider<NewsListRequest> newsListRequestProvider;

  public MarketplaceFragment_MembersInjector(Provider<DataManager> dataManagerProvider,
      Provider<Realm> mRealmProvider, Provider<DBHelper> dbHelperProvider,
      Provider<ServerAPI> serverAPIProvider, Provider<NewsListRequest> newsListRequestProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.mRealmProvider = mRealmProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.serverAPIProvider = serverAPIProvider;
    this.newsListRequestProvider = newsListRequestProvider;
  }

  public static MembersInjector<MarketplaceFragment> create(
      Provider<DataManager> dataManagerProvider, Provider<Realm> mRealmProvider,
      Provider<DBHelper> dbHelperProvider, Provider<ServerAPI> serverAPIProvider,
      Provider<NewsListRequest> newsListRequestProvider) {
    return new MarketplaceFragment_MembersInjector(dataManagerProvider, mRealmProvider, dbHelperProvider, serverAPIProvider, newsListRequestProvider);
  }

  @Override
  public void injectMembers(MarketplaceFragment instance) {
    // The inherited DataManager, Realm, DBHelper and ServerAPI fields are set with the base
    // class's static setters. That way this class owns only the setter for the field
    // MarketplaceFragment declares itself.
    BaseFragment_MembersInjector.injectDataManager(instance, dataManagerProvider.get());
    BaseFragment_MembersInjector.injectMRealm(instance, mRealmProvider.get());
    BaseFragment_MembersInjector.injectDbHelper(instance, dbHelperProvider.get());
    BaseFragment_MembersInjector.injectServerAPI(instance, serverAPIProvider.get());
    // The subclass field is set only after every base-class field is in place.
    injectNewsListRequest(instance, newsListRequestProvider.get());
  }

  /**
   * Writes the field directly, so newsListRequest must not be private and must be reachable from
   * this package. The method is public and static so other injection code can call it without an
   * injector instance.
   */
  public static void injectNewsListRequest(MarketplaceFragment instance,
      NewsListRequest newsListRequest) {
    instance.newsListRequest = newsListRequest;
  }
}
