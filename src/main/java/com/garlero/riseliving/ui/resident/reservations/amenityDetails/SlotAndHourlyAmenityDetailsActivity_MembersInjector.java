/*
 * Fills the dependency fields of a SlotAndHourlyAmenityDetailsActivity after the activity object
 * already exists, because the platform constructs activities itself. Four providers are stored at
 * construction and are not read until injectMembers runs. Each injectMembers call takes one value
 * from every provider. It passes the three shared values to the base activity's static injector,
 * then sets the activity's own request field.
 */
package com.garlero.riseliving.ui.resident.reservations.amenityDetails;

import com.garlero.riseliving.models.staff.reservations.AmenityDetailsRequest;
import com.garlero.riseliving.ui.base.BaseActivity_MembersInjector;
import com.garlero.riseliving.ui.util.data.DBHelper;
import com.garlero.riseliving.ui.util.data.DataManager;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class SlotAndHourlyAmenityDetailsActivity_MembersInjector implements MembersInjector<SlotAndHourlyAmenityDetailsActivity> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<Realm> mRealmProvider;

  private final Provider<DBHelper> dbHelperProvider;

  private final Provider<AmenityDetailsRequest> amenityDetailsRequestProvider;

  public SlotAndHourlyAmenityDetailsActivity_MembersInjector(
      Provider<DataManager> dataManagerProvider, Provider<Realm> mRealmProvider,
      Provider<DBHelper> dbHelperProvider,
      Provider<AmenityDetailsRequest> amenityDetailsRequestProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.mRealmProvider = mRealmProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.amenityDetailsRequestProvider = amenityDetailsRequestProvider;
  }

  /**
   * Static equivalent of the constructor; the providers are only stored here, so nothing is
   * fetched until injectMembers is called.
   */
  public static MembersInjector<SlotAndHourlyAmenityDetailsActivity> create(
      Provider<DataManager> dataManagerProvider, Provider<Realm> mRealmProvider,
      Provider<DBHelper> dbHelperProvider,
      Provider<AmenityDetailsRequest> amenityDetailsRequestProvider) {
    return new SlotAndHourlyAmenityDetailsActivity_MembersInjector(dataManagerProvider, mRealmProvider, dbHelperProvider, amenityDetailsRequestProvider);
  }

  @Override
  public void injectMembers(SlotAndHourlyAmenityDetailsActivity instance) {
    // Inherited fields are set before the subclass field, so DataManager, Realm and DBHelper are
    // in place before amenityDetailsRequest is assigned; each get() runs once per call.
    BaseActivity_MembersInjector.injectDataManager(instance, dataManagerProvider.get());
    BaseActivity_MembersInjector.injectMRealm(instance, mRealmProvider.get());
    BaseActivity_MembersInjector.injectDbHelper(instance, dbHelperProvider.get());
    injectAmenityDetailsRequest(instance, amenityDetailsRequestProvider.get());
  }

  /**
   * Writes the field directly with no null check, so the activity must keep amenityDetailsRequest
   * visible within this package.
   */
  public static void injectAmenityDetailsRequest(SlotAndHourlyAmenityDetailsActivity instance,
      AmenityDetailsRequest amenityDetailsRequest) {
    instance.amenityDetailsRequest = amenityDetailsRequest;
  }
}
