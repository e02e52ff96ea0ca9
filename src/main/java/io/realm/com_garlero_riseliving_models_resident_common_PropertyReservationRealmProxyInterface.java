/*
 * Declares the Realm accessor pairs for an amenity that a property offers for reservation. It
 * covers the same descriptive, timing, pricing, holiday, day, layout, add-on and booking-question
 * fields as AvailableReservationsItemRealmProxyInterface. It adds door controller and beacon lists
 * and two approval flags, and leaves out that type's category id, order, slot id, count and type
 * string.
 */
package io.realm;

import com.garlero.riseliving.models.common.Day;
import com.garlero.riseliving.models.common.forms.Question;
import com.garlero.riseliving.models.resident.common.BeaconDetail;
import com.garlero.riseliving.models.resident.common.DoorDetail;
import com.garlero.riseliving.models.resident.reservations.AddonAmenityAvailableResponse;
import com.garlero.riseliving.models.resident.reservations.LayoutResponse;
import com.garlero.riseliving.models.resident.reservations.RangePriceResponse;

public interface com_garlero_riseliving_models_resident_common_PropertyReservationRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$propertyId();
    public void realmSet$propertyId(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$amenityImg();
    public void realmSet$amenityImg(String value);
    public Integer realmGet$maxCapacity();
    public void realmSet$maxCapacity(Integer value);
    public String realmGet$openingTime();
    public void realmSet$openingTime(String value);
    public String realmGet$closingTime();
    public void realmSet$closingTime(String value);
    public String realmGet$maxTimeReservationType();
    public void realmSet$maxTimeReservationType(String value);
    public Integer realmGet$maxTimeAllowed();
    public void realmSet$maxTimeAllowed(Integer value);
    public Integer realmGet$minTimeAllowed();
    public void realmSet$minTimeAllowed(Integer value);
    /**
     * The payment flags are boxed Boolean here and may be null, unlike the primitive boolean
     * versions in AvailableReservationsItemRealmProxyInterface.
     */
    public Boolean realmGet$isReservationPaymentRequired();
    public void realmSet$isReservationPaymentRequired(Boolean value);
    public Boolean realmGet$isReservationPaymentOn();
    public void realmSet$isReservationPaymentOn(Boolean value);
    public String realmGet$created();
    public void realmSet$created(String value);
    public Boolean realmGet$isDeleted();
    public void realmSet$isDeleted(Boolean value);
    public Integer realmGet$v();
    public void realmSet$v(Integer value);
    public Boolean realmGet$status();
    public void realmSet$status(Boolean value);
    public RealmList<String> realmGet$holidays();
    public void realmSet$holidays(RealmList<String> value);
    public RealmList<RangePriceResponse> realmGet$rangePrice();
    public void realmSet$rangePrice(RealmList<RangePriceResponse> value);
    public String realmGet$bookingType();
    public void realmSet$bookingType(String value);
    /**
     * costPerDay and costPerHour are both boxed Double here and may be null; the same costPerDay
     * is a String in AvailableReservationsItemRealmProxyInterface.
     */
    public Double realmGet$costPerDay();
    public void realmSet$costPerDay(Double value);
    public Double realmGet$costPerHour();
    public void realmSet$costPerHour(Double value);
    public Boolean realmGet$hasDisclaimer();
    public void realmSet$hasDisclaimer(Boolean value);
    public String realmGet$disclaimer();
    public void realmSet$disclaimer(String value);
    public String realmGet$disclaimerPdfPath();
    public void realmSet$disclaimerPdfPath(String value);
    public Double realmGet$surchargePriceNonResident();
    public void realmSet$surchargePriceNonResident(Double value);
    public Double realmGet$additionalFlatPrice();
    public void realmSet$additionalFlatPrice(Double value);
    public Integer realmGet$amenityType();
    public void realmSet$amenityType(Integer value);
    /**
     * indexInList is a primitive int and cannot be null, while amenityType above is a boxed
     * Integer that can be.
     */
    public int realmGet$indexInList();
    public void realmSet$indexInList(int value);
    public String realmGet$checkinTime();
    public void realmSet$checkinTime(String value);
    public String realmGet$checkoutTime();
    public void realmSet$checkoutTime(String value);
    public Boolean realmGet$isFulldayBooking();
    public void realmSet$isFulldayBooking(Boolean value);
    public RealmList<Question> realmGet$customBookingQuestions();
    public void realmSet$customBookingQuestions(RealmList<Question> value);
    public RealmList<AddonAmenityAvailableResponse> realmGet$addonAmenityAvailable();
    public void realmSet$addonAmenityAvailable(RealmList<AddonAmenityAvailableResponse> value);
    /**
     * doorControllerList and beaconsList hold linked DoorDetail and BeaconDetail objects. Of the
     * types declared here, only this one carries them.
     */
    public RealmList<DoorDetail> realmGet$doorControllerList();
    public void realmSet$doorControllerList(RealmList<DoorDetail> value);
    public RealmList<BeaconDetail> realmGet$beaconsList();
    public void realmSet$beaconsList(RealmList<BeaconDetail> value);
    /**
     * Both approval flags are boxed Boolean, so a null value differs from false and must be
     * handled before use in a condition.
     */
    public Boolean realmGet$isApprovalRequired();
    public void realmSet$isApprovalRequired(Boolean value);
    public Boolean realmGet$isUnitAdminApprovalRequired();
    public void realmSet$isUnitAdminApprovalRequired(Boolean value);
    public Boolean realmGet$isCalendar();
    public void realmSet$isCalendar(Boolean value);
    /**
     * createdMs is a primitive long and never null, stored next to the created String.
     */
    public long realmGet$createdMs();
    public void realmSet$createdMs(long value);
    public RealmList<Day> realmGet$days();
    public void realmSet$days(RealmList<Day> value);
    /**
     * layouts holds linked LayoutResponse objects in the same way as in
     * AvailableReservationsItemRealmProxyInterface.
     */
    public RealmList<LayoutResponse> realmGet$layouts();
    public void realmSet$layouts(RealmList<LayoutResponse> value);
}
