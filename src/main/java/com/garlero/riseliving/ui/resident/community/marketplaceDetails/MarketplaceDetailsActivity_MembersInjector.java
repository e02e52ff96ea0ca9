/*
 * Fills in the dependency fields of a MarketplaceDetailsActivity after the activity object already
 * exists, using Dagger's MembersInjector contract. The constructor and create only keep six
 * providers, and no dependency is fetched until injectMembers runs. That call takes one value from
 * each provider. It writes the three fields the base activity declares through
 * BaseActivity_MembersInjector, then the three fields this activity declares through the static
 * inject methods below.
 */
package com.garlero.riseliving.ui.resident.community.marketplaceDetails;

import com.garlero.riseliving.models.staff.details.NewsDetailsRequest;
import com.garlero.riseliving.network.ServerAPI;
import com.garlero.riseliving.network.ServerResidentAPI;
import com.garlero.riseliving.ui.base.BaseActivity_MembersInjector;
import com.garlero.riseliving.ui.util.data.DBHelper;
import com.garlero.riseliving.ui.util.data.DataManager;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class MarketplaceDetailsActivity_MembersInjector implements MembersInjector<MarketplaceDetailsActivity> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<Realm> mRealmProvider;

  private final Provider<DBHelper> dbHelperProvider;

  private final Provider<ServerResidentAPI> serverAPIResidentProvider;

  private final Provider<NewsDetailsRequest> newsDetailsRequestProvider;

  private final Provider<ServerAPI> serverAPIProvider;

  public MarketplaceDetailsActivity_MembersInjector(Provider<DataManager> dataManagerProvider,
      Provider<Realm> mRealmProvider, Provider<DBHelper> dbHelperProvider,
      Provider<ServerResidentAPI> serverAPIResidentProvider,
      Provider<NewsDetailsRequest> newsDetailsRequestProvider,
      Provider<ServerAPI> serverAPIProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.mRealmProvider = mRealmProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.serverAPIResidentProvider = serverAPIResidentProvider;
    this.newsDetailsRequestProvider = newsDetailsRequestProvider;
    this.serverAPIProvider = serverAPIProvider;
  }

  /**
   * Static entry point that does exactly what the constructor does. The six providers must be
   * passed in the order the constructor takes them.
   */
  public static MembersInjector<MarketplaceDetailsActivity> create(
      Provider<DataManager> dataManagerProvider, Provider<Realm> mRealmProvider,
      Provider<DBHelper> dbHelperProvider, Provider<ServerResidentAPI> serverAPIResidentProvider,
      Provider<NewsDetailsRequest> newsDetailsRequestProvider,
      Provider<ServerAPI> serverAPIProvider) {
    return new MarketplaceDetailsActivity_MembersInjector(dataManagerProvider, mRealmProvider, dbHelperProvider, serverAPIResidentProvider, newsDetailsRequestProvider, serverAPIProvider);
  }

  @Override
  public void injectMembers(MarketplaceDetailsActivity instance) {
    // Each get() happens here, at injection time, so any work a provider does and any exception it
    // throws surface during injectMembers, not at construction. Whether a repeated injection
    // receives the same object depends on the binding's scope, not on this class.
    BaseActivity_MembersInjector.injectDataManager(instance, dataManagerProvider.get());
    BaseActivity_MembersInjector.injectMRealm(instance, mRealmProvider.get());
    BaseActivity_MembersInjector.injectDbHelper(instance, dbHelperProvider.get());
    // Fields declared on MarketplaceDetailsActivity itself are set after the inherited ones. The
    // helpers assign them directly, so those fields cannot be private.
    injectServerAPIResident(instance, serverAPIResidentProvider.get());
    injectNewsDetailsRequest(instance, newsDetailsRequestProvider.get());
    injectServerAPI(instance, serverAPIProvider.get());
  }

  /**
   * Sets only this one field, without touching the other providers, and stores the argument as
   * given with no null check.
   */
  public static void injectServerAPIResident(MarketplaceDetailsActivity instance,
      ServerResidentAPI serverAPIResident) {
    instance.serverAPIResident = serverAPIResident;
  }

  public static void injectNewsDetailsRequest(MarketplaceDetailsActivity instance,
      NewsDetailsRequest newsDetailsRequest) {
    instance.newsDetailsRequest = newsDetailsRequest;
  }

  public static void injectServerAPI(MarketplaceDetailsActivity instance, ServerAPI serverAPI) {
    instance.serverAPI = serverAPI;
  }
}
