/*
 * Declares the accessor pairs through which a guest-details record's persisted fields are read and
 * written. Each field has a realmGet$ getter and a realmSet$ setter of the same type. Most fields
 * are strings, including the pass dates and times, so any parsing or comparison of those values
 * happens in the code that reads them. The sMSData pair links one SMSData record, whose own
 * accessors are declared by the SMSData interface in this package. The days field holds an ordered
 * list of strings.
 */
package io.realm;

import com.garlero.riseliving.models.resident.visitors.SMSData;

public interface com_garlero_riseliving_models_resident_visitors_GuestDetailsItemRealmProxyInterface {
    public String realmGet$category();
    public void realmSet$category(String value);
    public String realmGet$unitNumber();
    public void realmSet$unitNumber(String value);
    public String realmGet$address();
    public void realmSet$address(String value);
    public String realmGet$email();
    public void realmSet$email(String value);
    public String realmGet$notes();
    public void realmSet$notes(String value);
    public String realmGet$profileImg();
    public void realmSet$profileImg(String value);
    /**
     * Links a single SMSData record instead of holding its fields inline; a null value means no
     * record is linked.
     */
    public SMSData realmGet$sMSData();
    public void realmSet$sMSData(SMSData value);
    public String realmGet$passValidStartTime();
    public void realmSet$passValidStartTime(String value);
    public String realmGet$passValidEndTime();
    public void realmSet$passValidEndTime(String value);
    public String realmGet$passValidEndDate();
    public void realmSet$passValidEndDate(String value);
    public String realmGet$passValidStartDate();
    public void realmSet$passValidStartDate(String value);
    public String realmGet$phoneNo();
    public void realmSet$phoneNo(String value);
    public String realmGet$scheduleId();
    public void realmSet$scheduleId(String value);
    public String realmGet$firstname();
    public void realmSet$firstname(String value);
    public String realmGet$lastname();
    public void realmSet$lastname(String value);
    public String realmGet$addedByFirstname();
    public void realmSet$addedByFirstname(String value);
    public String realmGet$addedByLastname();
    public void realmSet$addedByLastname(String value);
    public String realmGet$guestId();
    public void realmSet$guestId(String value);
    /**
     * option, recurring, schedulingType and the other Integer and Boolean fields are boxed types,
     * so they can hold null and must be checked before they are unboxed to int or boolean.
     */
    public Integer realmGet$option();
    public void realmSet$option(Integer value);
    public Boolean realmGet$recurring();
    public void realmSet$recurring(Boolean value);
    public String realmGet$dayOfMonth();
    public void realmSet$dayOfMonth(String value);
    public String realmGet$specificDate();
    public void realmSet$specificDate(String value);
    /**
     * Holds an ordered list of strings; unlike the scalar fields, it is read and replaced as one
     * RealmList.
     */
    public RealmList<String> realmGet$days();
    public void realmSet$days(RealmList<String> value);
    public Integer realmGet$schedulingType();
    public void realmSet$schedulingType(Integer value);
    public Boolean realmGet$permissionToEnter();
    public void realmSet$permissionToEnter(Boolean value);
    public String realmGet$validFor();
    public void realmSet$validFor(String value);
    public Boolean realmGet$unitLockAccess();
    public void realmSet$unitLockAccess(Boolean value);
    public String realmGet$lastModified();
    public void realmSet$lastModified(String value);
    public String realmGet$created();
    public void realmSet$created(String value);
}
