/*
 * Declares the Realm accessor pairs for a reservable amenity as shown in an availability listing.
 * It covers name, description, image, capacity, opening, closing, check-in and check-out times,
 * reservation time limits, and payment flags. Pricing is held as day and hour costs, range prices,
 * a non-resident surcharge and a flat addition, together with holidays, days, layouts, add-on
 * amenities and custom booking questions. Most fields parallel
 * PropertyReservationRealmProxyInterface, but this type adds a category id, order, slot id, a
 * count and a type string, and types some shared fields differently.
 */
package io.realm;

import com.garlero.riseliving.models.common.Day;
import com.garlero.riseliving.models.common.forms.Question;
import com.garlero.riseliving.models.resident.reservations.AddonAmenityAvailableResponse;
import com.garlero.riseliving.models.resident.reservations.LayoutResponse;
import com.garlero.riseliving.models.resident.reservations.RangePriceResponse;

public interface com_garlero_riseliving_models_resident_common_AvailableReservationsItemRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$amenityCategoryId();
    public void realmSet$amenityCategoryId(String value);
    public String realmGet$propertyId();
    public void realmSet$propertyId(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public Integer realmGet$maxCapacity();
    public void realmSet$maxCapacity(Integer value);
    /**
     * costPerDay is a String here, while costPerHour is a Double and
     * PropertyReservationRealmProxyInterface stores costPerDay as a Double, so converting between
     * the two types needs a parse.
     */
    public String realmGet$costPerDay();
    public void realmSet$costPerDay(String value);
    public String realmGet$amenityImg();
    public void realmSet$amenityImg(String value);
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
     * Both payment flags are primitive boolean here and cannot be null, whereas the same names are
     * boxed Boolean in PropertyReservationRealmProxyInterface. Copying a null from there into
     * these setters unboxes it and throws NullPointerException.
     */
    public boolean realmGet$isReservationPaymentRequired();
    public void realmSet$isReservationPaymentRequired(boolean value);
    public boolean realmGet$isReservationPaymentOn();
    public void realmSet$isReservationPaymentOn(boolean value);
    public String realmGet$created();
    public void realmSet$created(String value);
    public Boolean realmGet$isDeleted();
    public void realmSet$isDeleted(Boolean value);
    public Integer realmGet$v();
    public void realmSet$v(Integer value);
    /**
     * holidays is a RealmList of plain String values, not linked objects.
     */
    public RealmList<String> realmGet$holidays();
    public void realmSet$holidays(RealmList<String> value);
    public Integer realmGet$order();
    public void realmSet$order(Integer value);
    public String realmGet$slotId();
    public void realmSet$slotId(String value);
    /**
     * rangePrice holds linked RangePriceResponse objects; whether they apply is a separate boxed
     * isRangeBasedPrice flag further down, which may be null.
     */
    public RealmList<RangePriceResponse> realmGet$rangePrice();
    public void realmSet$rangePrice(RealmList<RangePriceResponse> value);
    public boolean realmGet$isSBLifeStart();
    public void realmSet$isSBLifeStart(boolean value);
    /**
     * The method names keep the spelling amentiyCount, so any rename must change both accessors
     * together.
     */
    public Integer realmGet$amentiyCount();
    public void realmSet$amentiyCount(Integer value);
    public Integer realmGet$amenityType();
    public void realmSet$amenityType(Integer value);
    public String realmGet$checkinTime();
    public void realmSet$checkinTime(String value);
    public String realmGet$checkoutTime();
    public void realmSet$checkoutTime(String value);
    public Boolean realmGet$isFulldayBooking();
    public void realmSet$isFulldayBooking(Boolean value);
    public RealmList<Day> realmGet$days();
    public void realmSet$days(RealmList<Day> value);
    /**
     * createdMs is a primitive long and never null, kept next to the created String.
     */
    public long realmGet$createdMs();
    public void realmSet$createdMs(long value);
    public RealmList<AddonAmenityAvailableResponse> realmGet$addonAmenityAvailable();
    public void realmSet$addonAmenityAvailable(RealmList<AddonAmenityAvailableResponse> value);
    public String realmGet$bookingType();
    public void realmSet$bookingType(String value);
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
    /**
     * indexInList is a primitive int, so it cannot be null.
     */
    public int realmGet$indexInList();
    public void realmSet$indexInList(int value);
    public RealmList<LayoutResponse> realmGet$layouts();
    public void realmSet$layouts(RealmList<LayoutResponse> value);
    public Boolean realmGet$isCalendar();
    public void realmSet$isCalendar(Boolean value);
    /**
     * customBookingQuestions, layouts, days and addonAmenityAvailable are all RealmLists of linked
     * objects.
     */
    public RealmList<Question> realmGet$customBookingQuestions();
    public void realmSet$customBookingQuestions(RealmList<Question> value);
    /**
     * type is a String, distinct from the Integer amenityType declared earlier; the two are stored
     * separately.
     */
    public String realmGet$type();
    public void realmSet$type(String value);
    public Boolean realmGet$status();
    public void realmSet$status(Boolean value);
    public Boolean realmGet$isRangeBasedPrice();
    public void realmSet$isRangeBasedPrice(Boolean value);
}
