/*
 * Fills in the dependency fields of a NewsDetailsResidentActivity after the activity has been
 * created, following Dagger's MembersInjector contract. It holds six providers from construction
 * until injectMembers reads them. Injection first sets the data manager, Realm and DB helper
 * through BaseActivity_MembersInjector. It then sets the activity's own ServerResidentAPI,
 * ServerAPI and NewsDetailsRequest fields, in that order, through the static helpers below.
 */
package com.garlero.riseliving.ui.resident.community.newsfeedDetails;

import com.garlero.riseliving.models.staff.details.NewsDetailsRequest;
import com.garlero.riseliving.network.ServerAPI;
import com.garlero.riseliving.network.ServerResidentAPI;
import com.garlero.riseliving.ui.base.BaseActivity_MembersInjector;
import com.garlero.riseliving.ui.util.data.DBHelper;
import com.garlero.riseliving.ui.util.data.DataManager;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class NewsDetailsResidentActivity_MembersInjector implements MembersInjector<NewsDetailsResidentActivity> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<Realm> mRealmProvider;

  private final Provider<DBHelper> dbHelperProvider;

  private final Provider<ServerResidentAPI> serverAPIResidentProvider;

  private final Provider<ServerAPI> serverAPIProvider;

  private final Provider<NewsDetailsRequest> newsDetailsRequestProvider;

  /**
   * The parameters put serverAPIProvider before newsDetailsRequestProvider, the reverse of the
   * marketplace injector. Since the generic types differ, mixing them up fails to compile instead
   * of silently swapping fields.
   */
  public NewsDetailsResidentActivity_MembersInjector(Provider<DataManager> dataManagerProvider,
      Provider<Realm> mRealmProvider, Provider<DBHelper> dbHelperProvider,
      Provider<ServerResidentAPI> serverAPIResidentProvider,
      Provider<ServerAPI> serverAPIProvider,
      Provider<NewsDetailsRequest> newsDetailsRequestProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.mRealmProvider = mRealmProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.serverAPIResidentProvider = serverAPIResidentProvider;
    this.serverAPIProvider = serverAPIProvider;
    this.newsDetailsRequestProvider = newsDetailsRequestProvider;
  }

  public static MembersInjector<NewsDetailsResidentActivity> create(
      Provider<DataManager> dataManagerProvider, Provider<Realm> mRealmProvider,
      Provider<DBHelper> dbHelperProvider, Provider<ServerResidentAPI> serverAPIResidentProvider,
      Provider<ServerAPI> serverAPIProvider,
      Provider<NewsDetailsRequest> newsDetailsRequestProvider) {
    return new NewsDetailsResidentActivity_MembersInjector(dataManagerProvider, mRealmProvider, dbHelperProvider, serverAPIResidentProvider, serverAPIProvider, newsDetailsRequestProvider);
  }

  @Override
  public void injectMembers(NewsDetailsResidentActivity instance) {
    // Each provider is asked once per injectMembers call. Whether two injected activities share an
    // object depends on the binding's scope, not on this class.
    BaseActivity_MembersInjector.injectDataManager(instance, dataManagerProvider.get());
    BaseActivity_MembersInjector.injectMRealm(instance, mRealmProvider.get());
    BaseActivity_MembersInjector.injectDbHelper(instance, dbHelperProvider.get());
    // The activity's own fields follow the inherited ones and are assigned directly, so they
    // cannot be private on NewsDetailsResidentActivity.
    injectServerAPIResident(instance, serverAPIResidentProvider.get());
    injectServerAPI(instance, serverAPIProvider.get());
    injectNewsDetailsRequest(instance, newsDetailsRequestProvider.get());
  }

  /**
   * Usable by itself to set only this field. A null argument is stored as is.
   */
  public static void injectServerAPIResident(NewsDetailsResidentActivity instance,
      ServerResidentAPI serverAPIResident) {
    instance.serverAPIResident = serverAPIResident;
  }

  public static void injectServerAPI(NewsDetailsResidentActivity instance, ServerAPI serverAPI) {
    instance.serverAPI = serverAPI;
  }

  public static void injectNewsDetailsRequest(NewsDetailsResidentActivity instance,
      NewsDetailsRequest newsDetailsRequest) {
    instance.newsDetailsRequest = newsDetailsRequest;
  }
}
