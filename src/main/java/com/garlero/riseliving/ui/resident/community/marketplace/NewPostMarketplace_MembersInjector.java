/*
 * Fills NewPostMarketplace's injected fields. create stores four providers. injectMembers calls
 * get on each provider once per injection, sets the three fields inherited from the base activity
 * through BaseActivity_MembersInjector, and sets the activity's own request field last.
 */
package com.garlero.riseliving.ui.resident.community.marketplace;

import com.garlero.riseliving.models.staff.CreateNewsRequest;
import com.garlero.riseliving.ui.base.BaseActivity_MembersInjector;
import com.garlero.riseliving.ui.util.data.DBHelper;
import com.garlero.riseliving.ui.util.data.DataManager;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class NewPostMarketplace_MembersInjector implements MembersInjector<NewPostMarketplace> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<Realm> mRealmProvider;

  private final Provider<DBHelper> dbHelperProvider;

  private final Provider<CreateNewsRequest> requestProvider;

  public NewPostMarketplace_MembersInjector(Provider<DataManager> dataManagerProvider,
      Provider<Realm> mRealmProvider, Provider<DBHelper> dbHelperProvider,
      Provider<CreateNewsRequest> requestProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.mRealmProvider = mRealmProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.requestProvider = requestProvider;
  }

  public static MembersInjector<NewPostMarketplace> create(
      Provider<DataManager> dataManagerProvider, Provider<Realm> mRealmProvider,
      Provider<DBHelper> dbHelperProvider, Provider<CreateNewsRequest> requestProvider) {
    return new NewPostMarketplace_MembersInjector(dataManagerProvider, mRealmProvider, dbHelperProvider, requestProvider);
  }

  @Override
  public void injectMembers(NewPostMarketplace instance) {
    // DataManager, Realm and DBHelper belong to the base activity, so they are set with its static
    // setters instead of being written here.
    BaseActivity_MembersInjector.injectDataManager(instance, dataManagerProvider.get());
    BaseActivity_MembersInjector.injectMRealm(instance, mRealmProvider.get());
    BaseActivity_MembersInjector.injectDbHelper(instance, dbHelperProvider.get());
    // The CreateNewsRequest is set after the base-class fields. A new object is obtained on each
    // injection only if its provider is unscoped.
    injectRequest(instance, requestProvider.get());
  }

  /**
   * Direct field assignment, so request must stay non-private and visible within this package. The
   * method is public and static so other injection code can set it without an injector instance.
   */
  public static void injectRequest(NewPostMarketplace instance, CreateNewsRequest request) {
    instance.request = request;
  }
}
