/*
 * Fills the dependency fields of a ReservationsCategoryActivity from four providers. injectMembers
 * sets the three fields inherited from the base activity through the static helpers of
 * BaseActivity_MembersInjector. It then sets this activity's own serverAPIResident field through
 * injectServerAPIResident.
 */
package com.garlero.riseliving.ui.staff.reservations.addReservationsList;

import com.garlero.riseliving.network.ServerResidentAPI;
import com.garlero.riseliving.ui.base.BaseActivity_MembersInjector;
import com.garlero.riseliving.ui.util.data.DBHelper;
import com.garlero.riseliving.ui.util.data.DataManager;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class ReservationsCategoryActivity_MembersInjector implements MembersInjector<ReservationsCategoryActivity> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<Realm> mRealmProvider;

  private final Provider<DBHelper> dbHelperProvider;

  private final Provider<ServerResidentAPI> serverAPIResidentProvider;

  public ReservationsCategoryActivity_MembersInjector(Provider<DataManager> dataManagerProvider,
      Provider<Realm> mRealmProvider, Provider<DBHelper> dbHelperProvider,
      Provider<ServerResidentAPI> serverAPIResidentProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.mRealmProvider = mRealmProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.serverAPIResidentProvider = serverAPIResidentProvider;
  }

  /**
   * Static entry point that builds the injector and exposes it only through the MembersInjector
   * interface. The arguments are positional, so they must keep the constructor's order.
   */
  public static MembersInjector<ReservationsCategoryActivity> create(
      Provider<DataManager> dataManagerProvider, Provider<Realm> mRealmProvider,
      Provider<DBHelper> dbHelperProvider,
      Provider<ServerResidentAPI> serverAPIResidentProvider) {
    return new ReservationsCategoryActivity_MembersInjector(dataManagerProvider, mRealmProvider, dbHelperProvider, serverAPIResidentProvider);
  }

  @Override
  public void injectMembers(ReservationsCategoryActivity instance) {
    // Each provider's get() runs on every injection, so whether instances are shared depends on
    // how each provider is bound. The base-class fields are set before the subclass field.
    BaseActivity_MembersInjector.injectDataManager(instance, dataManagerProvider.get());
    BaseActivity_MembersInjector.injectMRealm(instance, mRealmProvider.get());
    BaseActivity_MembersInjector.injectDbHelper(instance, dbHelperProvider.get());
    injectServerAPIResident(instance, serverAPIResidentProvider.get());
  }

  public static void injectServerAPIResident(ReservationsCategoryActivity instance,
      ServerResidentAPI serverAPIResident) {
    // Writes the field directly, so serverAPIResident must stay accessible from this package.
    // Because the method is static, the field can be set without building an injector.
    instance.serverAPIResident = serverAPIResident;
  }
}
