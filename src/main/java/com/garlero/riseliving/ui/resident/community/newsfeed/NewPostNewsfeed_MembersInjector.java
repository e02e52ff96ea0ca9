/*
 * Fills in the dependency fields of a NewPostNewsfeed instance once it exists, following Dagger's
 * MembersInjector contract. The constructor and create only store the five providers.
 * injectMembers is the step that reads them. It first sets the data manager, Realm and DB helper
 * through BaseActivity_MembersInjector, then the CreateNewsRequest and NewsDetailsRequest fields
 * that NewPostNewsfeed declares.
 */
package com.garlero.riseliving.ui.resident.community.newsfeed;

import com.garlero.riseliving.models.staff.CreateNewsRequest;
import com.garlero.riseliving.models.staff.details.NewsDetailsRequest;
import com.garlero.riseliving.ui.base.BaseActivity_MembersInjector;
import com.garlero.riseliving.ui.util.data.DBHelper;
import com.garlero.riseliving.ui.util.data.DataManager;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class NewPostNewsfeed_MembersInjector implements MembersInjector<NewPostNewsfeed> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<Realm> mRealmProvider;

  private final Provider<DBHelper> dbHelperProvider;

  private final Provider<CreateNewsRequest> requestProvider;

  private final Provider<NewsDetailsRequest> newsDetailsRequestProvider;

  public NewPostNewsfeed_MembersInjector(Provider<DataManager> dataManagerProvider,
      Provider<Realm> mRealmProvider, Provider<DBHelper> dbHelperProvider,
      Provider<CreateNewsRequest> requestProvider,
      Provider<NewsDetailsRequest> newsDetailsRequestProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.mRealmProvider = mRealmProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.requestProvider = requestProvider;
    this.newsDetailsRequestProvider = newsDetailsRequestProvider;
  }

  /**
   * Same result as calling the constructor directly, with the providers in the same order.
   */
  public static MembersInjector<NewPostNewsfeed> create(Provider<DataManager> dataManagerProvider,
      Provider<Realm> mRealmProvider, Provider<DBHelper> dbHelperProvider,
      Provider<CreateNewsRequest> requestProvider,
      Provider<NewsDetailsRequest> newsDetailsRequestProvider) {
    return new NewPostNewsfeed_MembersInjector(dataManagerProvider, mRealmProvider, dbHelperProvider, requestProvider, newsDetailsRequestProvider);
  }

  @Override
  public void injectMembers(NewPostNewsfeed instance) {
    // The inherited fields are set through the base injector's static helpers. Every activity
    // injector shown here shares that code instead of assigning the base fields itself.
    BaseActivity_MembersInjector.injectDataManager(instance, dataManagerProvider.get());
    BaseActivity_MembersInjector.injectMRealm(instance, mRealmProvider.get());
    BaseActivity_MembersInjector.injectDbHelper(instance, dbHelperProvider.get());
    // Whatever get() yields, including null, is stored without a check. Because the helpers assign
    // request and newsDetailsRequest directly, those fields must stay visible to this package.
    injectRequest(instance, requestProvider.get());
    injectNewsDetailsRequest(instance, newsDetailsRequestProvider.get());
  }

  /**
   * Can be called on its own to set just this field without pulling any other provider.
   */
  public static void injectRequest(NewPostNewsfeed instance, CreateNewsRequest request) {
    instance.request = request;
  }

  public static void injectNewsDetailsRequest(NewPostNewsfeed instance,
      NewsDetailsRequest newsDetailsRequest) {
    instance.newsDetailsRequest = newsDetailsRequest;
  }
}
