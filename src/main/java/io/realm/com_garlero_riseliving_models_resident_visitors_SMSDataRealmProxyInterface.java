/*
 * Declares a realmGet$ and realmSet$ pair for each persisted field of an SMS data record, and
 * every one of these fields is a String. The fields fall into resident details, guest details, and
 * pass details such as passUrl, validityString, qRImage and profileLink. Both guest interfaces in
 * this package link to one such record through their sMSData accessors.
 */
package io.realm;

public interface com_garlero_riseliving_models_resident_visitors_SMSDataRealmProxyInterface {
    public String realmGet$residentFirstName();
    public void realmSet$residentFirstName(String value);
    public String realmGet$residentLastName();
    public void realmSet$residentLastName(String value);
    public String realmGet$residentPhone();
    public void realmSet$residentPhone(String value);
    public String realmGet$residentEmail();
    public void realmSet$residentEmail(String value);
    public String realmGet$residentId();
    public void realmSet$residentId(String value);
    public String realmGet$residentAddress();
    public void realmSet$residentAddress(String value);
    public String realmGet$guestEmail();
    public void realmSet$guestEmail(String value);
    public String realmGet$guestPhone();
    public void realmSet$guestPhone(String value);
    public String realmGet$guestFirstName();
    public void realmSet$guestFirstName(String value);
    public String realmGet$guestLastName();
    public void realmSet$guestLastName(String value);
    public String realmGet$guestAddress();
    public void realmSet$guestAddress(String value);
    public String realmGet$passUrl();
    public void realmSet$passUrl(String value);
    public String realmGet$validityString();
    public void realmSet$validityString(String value);
    /**
     * qRImage and profileLink are kept as strings, not as binary data.
     */
    public String realmGet$qRImage();
    public void realmSet$qRImage(String value);
    public String realmGet$profileLink();
    public void realmSet$profileLink(String value);
}
