/*
 * Declares the realmGet$/realmSet$ accessor pairs for a guest record's persisted fields, with each
 * getter and setter sharing the field's type. It covers most of the fields that the guest-details
 * interface above also declares. It adds isChecked, invitedBy and message, and it has no
 * dayOfMonth, specificDate, validFor, permissionToEnter or unitLockAccess. The date and time
 * fields are plain strings.
 */
package io.realm;

import com.garlero.riseliving.models.resident.visitors.SMSData;

public interface com_garlero_riseliving_models_resident_visitors_GuestRealmProxyInterface {
    /**
     * isChecked is the only primitive field here, so it cannot hold null, unlike the boxed Integer
     * and Boolean fields below.
     */
    public boolean realmGet$isChecked();
    public void realmSet$isChecked(boolean value);
    public String realmGet$scheduleId();
    public void realmSet$scheduleId(String value);
    public String realmGet$firstname();
    public void realmSet$firstname(String value);
    public String realmGet$lastname();
    public void realmSet$lastname(String value);
    public String realmGet$email();
    public void realmSet$email(String value);
    public String realmGet$addedByFirstname();
    public void realmSet$addedByFirstname(String value);
    public String realmGet$addedByLastname();
    public void realmSet$addedByLastname(String value);
    public String realmGet$address();
    public void realmSet$address(String value);
    public String realmGet$guestId();
    public void realmSet$guestId(String value);
    public String realmGet$lastModified();
    public void realmSet$lastModified(String value);
    public String realmGet$category();
    public void realmSet$category(String value);
    public String realmGet$notes();
    public void realmSet$notes(String value);
    public String realmGet$unitNumber();
    public void realmSet$unitNumber(String value);
    public String realmGet$profileImg();
    public void realmSet$profileImg(String value);
    public String realmGet$phoneNo();
    public void realmSet$phoneNo(String value);
    /**
     * Links one SMSData record, whose accessors are declared by the SMSData interface in this
     * package.
     */
    public SMSData realmGet$sMSData();
    public void realmSet$sMSData(SMSData value);
    public String realmGet$invitedBy();
    public void realmSet$invitedBy(String value);
    public String realmGet$message();
    public void realmSet$message(String value);
    public String realmGet$created();
    public void realmSet$created(String value);
    public String realmGet$passValidStartTime();
    public void realmSet$passValidStartTime(String value);
    public String realmGet$passValidEndTime();
    public void realmSet$passValidEndTime(String value);
    public Integer realmGet$option();
    public void realmSet$option(Integer value);
    /**
     * days is a list of strings that is read and replaced as one RealmList. It sits beside option,
     * schedulingType and recurring, which are boxed and may be null.
     */
    public RealmList<String> realmGet$days();
    public void realmSet$days(RealmList<String> value);
    public Integer realmGet$schedulingType();
    public void realmSet$schedulingType(Integer value);
    public String realmGet$passValidStartDate();
    public void realmSet$passValidStartDate(String value);
    public String realmGet$passValidEndDate();
    public void realmSet$passValidEndDate(String value);
    public Boolean realmGet$recurring();
    public void realmSet$recurring(Boolean value);
}
