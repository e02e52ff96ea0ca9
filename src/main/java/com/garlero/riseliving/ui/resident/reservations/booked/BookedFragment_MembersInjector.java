/*
 * Completes a BookedFragment after construction by copying six dependencies from providers into
 * its fields. DataManager, Realm, DBHelper and ServerAPI go through the base fragment's injector.
 * The resident API and the NotificationsRequest are written by this class's own static setters.
 * Providers are resolved only inside injectMembers, with one get() each per call.
 */
package com.garlero.riseliving.ui.resident.reservations.booked;

import com.garlero.riseliving.models.resident.common.NotificationsRequest;
import com.garlero.riseliving.network.ServerAPI;
import com.garlero.riseliving.network.ServerResidentAPI;
import com.garlero.riseliving.ui.base.BaseFragment_MembersInjector;
import com.garlero.riseliving.ui.util.data.DBHelper;
import com.garlero.riseliving.ui.util.data.DataManager;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class BookedFragment_MembersInjector implements MembersInjector<BookedFragment> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<Realm> mRealmProvider;

  private final Provider<DBHelper> dbHelperProvider;

  private final Provider<ServerAPI> serverAPIProvider;

  private final Provider<ServerResidentAPI> serverAPIResidentProvider;

  /**
   * Source of the fragment's notificationsRequest field; it is read once per injectMembers call
   * and not cached here.
   */
  private final Provider<NotificationsRequest> notificationsRequestProvider;

  public BookedFragment_MembersInjector(Provider<DataManager> dataManagerProvider,
      Provider<Realm> mRealmProvider, Provider<DBHelper> dbHelperProvider,
      Provider<ServerAPI> serverAPIProvider,
      Provider<ServerResidentAPI> serverAPIResidentProvider,
      Provider<NotificationsRequest> notificationsRequestProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.mRealmProvider = mRealmProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.serverAPIProvider = serverAPIProvider;
    this.serverAPIResidentProvider = serverAPIResidentProvider;
    this.notificationsRequestProvider = notificationsRequestProvider;
  }

  public static MembersInjector<BookedFragment> create(Provider<DataManager> dataManagerProvider,
      Provider<Realm> mRealmProvider, Provider<DBHelper> dbHelperProvider,
      Provider<ServerAPI> serverAPIProvider,
      Provider<ServerResidentAPI> serverAPIResidentProvider,
      Provider<NotificationsRequest> notificationsRequestProvider) {
    return new BookedFragment_MembersInjector(dataManagerProvider, mRealmProvider, dbHelperProvider, serverAPIProvider, serverAPIResidentProvider, notificationsRequestProvider);
  }

  @Override
  public void injectMembers(BookedFragment instance) {
    // Inherited fields come first, then the two fields declared on BookedFragment; if a provider
    // throws on get(), the call stops part-way and the later fields stay unset.
    BaseFragment_MembersInjector.injectDataManager(instance, dataManagerProvider.get());
    BaseFragment_MembersInjector.injectMRealm(instance, mRealmProvider.get());
    BaseFragment_MembersInjector.injectDbHelper(instance, dbHelperProvider.get());
    BaseFragment_MembersInjector.injectServerAPI(instance, serverAPIProvider.get());
    injectServerAPIResident(instance, serverAPIResidentProvider.get());
    injectNotificationsRequest(instance, notificationsRequestProvider.get());
  }

  /**
   * Direct field write with no checks; the fragment must keep serverAPIResident non-private for
   * this package-level access to compile.
   */
  public static void injectServerAPIResident(BookedFragment instance,
      ServerResidentAPI serverAPIResident) {
    instance.serverAPIResident = serverAPIResident;
  }

  /**
   * Same pattern as the setter above, applied to the notificationsRequest field; passing null
   * simply stores null.
   */
  public static void injectNotificationsRequest(BookedFragment instance,
      NotificationsRequest notificationsRequest) {
    instance.notificationsRequest = notificationsRequest;
  }
}
