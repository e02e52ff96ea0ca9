/*
 * Fills the dependency fields of a MakeAmenityActivity from four stored providers. create and the
 * constructor only keep the providers. Each injectMembers call then asks every provider for a
 * value and assigns it: first the three fields set through BaseActivity_MembersInjector, then the
 * activity's own addReservationsRequest field.
 */
package com.garlero.riseliving.ui.resident.reservations.makeAmenity;

import com.garlero.riseliving.models.resident.reservations.AddReservationsRequest;
import com.garlero.riseliving.ui.base.BaseActivity_MembersInjector;
import com.garlero.riseliving.ui.util.data.DBHelper;
import com.garlero.riseliving.ui.util.data.DataManager;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class MakeAmenityActivity_MembersInjector implements MembersInjector<MakeAmenityActivity> {
  /**
   * One provider per injected field; no values are fetched when the injector is built, only when
   * injectMembers runs.
   */
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<Realm> mRealmProvider;

  private final Provider<DBHelper> dbHelperProvider;

  private final Provider<AddReservationsRequest> addReservationsRequestProvider;

  public MakeAmenityActivity_MembersInjector(Provider<DataManager> dataManagerProvider,
      Provider<Realm> mRealmProvider, Provider<DBHelper> dbHelperProvider,
      Provider<AddReservationsRequest> addReservationsRequestProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.mRealmProvider = mRealmProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.addReservationsRequestProvider = addReservationsRequestProvider;
  }

  /**
   * Static route to the constructor; the four providers are passed in the same order the
   * constructor stores them.
   */
  public static MembersInjector<MakeAmenityActivity> create(
      Provider<DataManager> dataManagerProvider, Provider<Realm> mRealmProvider,
      Provider<DBHelper> dbHelperProvider,
      Provider<AddReservationsRequest> addReservationsRequestProvider) {
    return new MakeAmenityActivity_MembersInjector(dataManagerProvider, mRealmProvider, dbHelperProvider, addReservationsRequestProvider);
  }

  @Override
  public void injectMembers(MakeAmenityActivity instance) {
    // Base-class fields are filled before the subclass field, so by the time
    // addReservationsRequest is set, dataManager, mRealm and dbHelper already hold their values.
    BaseActivity_MembersInjector.injectDataManager(instance, dataManagerProvider.get());
    BaseActivity_MembersInjector.injectMRealm(instance, mRealmProvider.get());
    BaseActivity_MembersInjector.injectDbHelper(instance, dbHelperProvider.get());
    injectAddReservationsRequest(instance, addReservationsRequestProvider.get());
  }

  /**
   * Writes the field directly, so addReservationsRequest in MakeAmenityActivity must stay
   * non-private and in this package; it also lets a caller set the field without a provider.
   */
  public static void injectAddReservationsRequest(MakeAmenityActivity instance,
      AddReservationsRequest addReservationsRequest) {
    instance.addReservationsRequest = addReservationsRequest;
  }
}
