/*
 * Wraps one SharedPreferences store in typed accessors for session, user, property, payment,
 * permission-prompt and door-lock state, plus contact-loading counters that live only in memory.
 * Every getter and setter goes through the private helpers at the bottom. Reads fall back to null,
 * false or a fixed default when the store is null or the key is missing, and writing null removes
 * the key, so a later read sees it as unset. Each write opens its own editor and applies it, so
 * separate setters are never grouped into one commit. Read-only values such as token and userId
 * have no setter in this class, so their key strings are the only link to whatever writes them and
 * must not change.
 */
package com.garlero.riseliving.ui.util.data

import android.content.SharedPreferences
import com.garlero.riseliving.sharedpreference.PreferencesKey
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Callers use several values both as a property and as a get/set function, so both forms exist;
 * the twin carries a JvmName to avoid a JVM signature clash.
 */
@Singleton
class DataManager @Inject constructor(private val sharedPreferences: SharedPreferences?) {

    // Session

    val isActive: Boolean
        get() = getBoolean(KEY_IS_ACTIVE)

    /**
     * Java callers reach the property as isActive() and this function as isActiveAlias(). Both
     * read the same key and return false when the key is missing or the store is null.
     */
    @JvmName("isActiveAlias")
    fun isActive(): Boolean = isActive

    /**
     * Read-only here. No setter in this class writes this key, so it stays null until a String is
     * stored under it.
     */
    val loginLifeStart: String?
        get() = getString(KEY_LOGIN_LIFESTART)

    /**
     * Defaults to true, so a fresh install or a null store reports a first launch. The key is in
     * KEYS_KEPT_ON_CLEAR, so logging out does not reset it.
     */
    var firstTimeLaunch: Boolean
        get() = getBoolean(KEY_FIRST_TIME_LAUNCH, true)
        set(value) = putBoolean(KEY_FIRST_TIME_LAUNCH, value)

    /**
     * Survives clearAllData, so after logout it still holds the value from the last session.
     * Assigning null removes the key.
     */
    var previousUser: String?
        get() = getString(KEY_PREVIOUS_USER)
        set(value) = putString(KEY_PREVIOUS_USER, value)

    @JvmName("getPreviousUserAlias")
    fun getPreviousUser(): String? = previousUser

    /**
     * Turns a missing key or a null store into an empty string, so callers never get null from
     * this method.
     */
    fun getBaseUrl(): String = getString(KEY_BASE_URL) ?: ""

    /**
     * Property form of getBaseUrl. Its getter carries a JvmName so that the JVM name getBaseUrl
     * stays with the function above.
     */
    val baseUrl: String
        @JvmName("baseUrlAlias") get() = getBaseUrl()

    /**
     * Read under a local key string. This is a different entry from authToken, and reading one
     * never returns the other.
     */
    val token: String?
        get() = getString(KEY_TOKEN)

    @JvmName("getTokenAlias")
    fun getToken(): String? = token

    /**
     * Stored under a PreferencesKey constant, separate from token. There is no setter here, and
     * clearAllData removes it.
     */
    val authToken: String?
        get() = getString(PreferencesKey.AUTH_TOKEN)

    @JvmName("getAuthTokenAlias")
    fun getAuthToken(): String? = authToken

    val refreshToken: String?
        get() = getString(PreferencesKey.REFRESH_TOKEN)

    /**
     * The expiration is kept as a String, so any parsing or comparison with the current time is
     * done by the caller. Assigning null deletes the entry.
     */
    var authBearerTokenExpirationTime: String?
        get() = getString(PreferencesKey.AUTH_BEARER_TOKEN_EXPIRATION_TIME)
        set(value) = putString(PreferencesKey.AUTH_BEARER_TOKEN_EXPIRATION_TIME, value)

    val endPointID: String?
        get() = getString(KEY_END_POINT_ID)

    @JvmName("getEndPointIDAlias")
    fun getEndPointID(): String? = endPointID

    val deviceUUID: String?
        get() = getString(KEY_UUID)

    @JvmName("getDeviceUUIDAlias")
    fun getDeviceUUID(): String? = deviceUUID

    /**
     * Returns 0 when the key is missing and null only when there is no store. setCountError500
     * overwrites the count, so an increment is a read followed by a separate write.
     */
    fun getCountError500(): Int? = sharedPreferences?.getInt(KEY_COUNT_ERROR_500, 0)

    fun setCountError500(count: Int) = putInt(KEY_COUNT_ERROR_500, count)

    /**
     * Kept as a String with no parsing. Assigning null removes the stored time stamp.
     */
    var validateSettingLastValidateTimeStamp: String?
        get() = getString(PreferencesKey.VALIDATE_API_LAST_TIME_STAMP)
        set(value) = putString(PreferencesKey.VALIDATE_API_LAST_TIME_STAMP, value)

    /**
     * Same handling as the validate time stamp above, under its own key. The two are independent.
     */
    var pmAPITimestamp: String?
        get() = getString(PreferencesKey.PM_API_TIMESTAMP)
        set(value) = putString(PreferencesKey.PM_API_TIMESTAMP, value)

    /**
     * Generic read for any key that holds a String. A key stored as another type makes the
     * platform getter throw ClassCastException.
     */
    fun getPreferenceValueByKey(key: String): String? = getString(key)

    // User

    val userId: String?
        get() = getString(KEY_USERS_ID)

    @JvmName("getUserIdAlias")
    fun getUserId(): String? = userId

    /**
     * A null or empty id gives false without reading the store. Otherwise it is a plain string
     * comparison: for example, id "12" with users_id "12" gives true, and id "12" with nothing
     * stored gives false.
     */
    fun userIdEqualsCurrentUser(id: String?): Boolean = !id.isNullOrEmpty() && id == userId

    val userType: String?
        get() = getString(KEY_USER_TYPE_ID)

    @JvmName("getUserTypeAlias")
    fun getUserType(): String? = userType

    /**
     * Compares the stored user type id with USER_TYPE_RESIDENT as strings. A missing type or a
     * null store gives false, never null.
     */
    fun isResident(): Boolean = userType == USER_TYPE_RESIDENT

    /**
     * Property twin of isResident(). The getter's JvmName keeps it from clashing with the function
     * on the JVM.
     */
    val isResident: Boolean
        @JvmName("isResidentAlias") get() = isResident()

    /**
     * Null means the key was never stored, which callers can tell apart from an explicit false.
     */
    val isSuperStaff: Boolean?
        get() = getNullableBoolean(KEY_IS_SUPER_STAFF)

    @JvmName("isSuperStaffAlias")
    fun isSuperStaff(): Boolean? = isSuperStaff

    /**
     * Assigning null removes the key, so the getter then returns null rather than false.
     */
    var isTenantAdmin: Boolean?
        get() = getNullableBoolean(KEY_IS_TENANT_ADMIN)
        set(value) = putBoolean(KEY_IS_TENANT_ADMIN, value)

    /**
     * Takes a non-null Boolean, so through this function the flag can be set but never cleared
     * back to null.
     */
    @JvmName("setTenantAdminAlias")
    fun setTenantAdmin(isTenantAdmin: Boolean) {
        this.isTenantAdmin = isTenantAdmin
    }

    val staffRoleId: String?
        get() = getString(KEY_STAFF_ROLES_ID)

    val firstName: String?
        get() = getString(KEY_FIRSTNAME)

    @JvmName("getFirstNameAlias")
    fun getFirstName(): String? = firstName

    val lastName: String?
        get() = getString(KEY_LASTNAME)

    @JvmName("getLastNameAlias")
    fun getLastName(): String? = lastName

    /**
     * First and last name joined by a space; null when neither is stored.
     */
    val userName: String?
        get() = listOfNotNull(firstName, lastName)
            .filter { it.isNotBlank() }
            .joinToString(" ")
            .takeIf { it.isNotEmpty() }

    /**
     * Same value as userName. For example, firstname "Ana" with no lastname gives "Ana". When both
     * names are blank, they are filtered out, the join is empty, and the result is null.
     */
    @JvmName("getUserNameAlias")
    fun getUserName(): String? = userName

    val userEmail: String?
        get() = getString(KEY_EMAIL)

    @JvmName("getUserEmailAlias")
    fun getUserEmail(): String? = userEmail

    val userPhone: String?
        get() = getString(KEY_PHONE_NO)

    val avatar: String?
        get() = getString(KEY_AVATAR)

    @JvmName("getAvatarAlias")
    fun getAvatar(): String? = avatar

    val symbolName: String?
        get() = getString(KEY_SYMBOL_NAME)

    @JvmName("getSymbolNameAlias")
    fun getSymbolName(): String? = symbolName

    val unitsId: String?
        get() = getString(KEY_UNITS_ID)

    @JvmName("getUnitsIdAlias")
    fun getUnitsId(): String? = unitsId

    val unitNumber: String?
        get() = getString(KEY_UNIT_NUMBER)

    @JvmName("getUnitNumberAlias")
    fun getUnitNumber(): String? = unitNumber

    /**
     * Stored as a plain String. Assigning null removes the key, and clearAllData removes it on
     * logout.
     */
    var packagePinCode: String?
        get() = getString(PreferencesKey.PACKAGE_PIN_CODE)
        set(value) = putString(PreferencesKey.PACKAGE_PIN_CODE, value)

    /**
     * A second read-only name for packagePinCode. Both reflect the same key.
     */
    val packagePinCodeValue: String?
        get() = packagePinCode

    /**
     * Null until the key is first written, which lets callers treat an unset choice differently
     * from false.
     */
    fun getAvailableForChat(): Boolean? = getNullableBoolean(PreferencesKey.AVAILABLE_FOR_CHAT)

    fun getAvailableForGroupChat(): Boolean? = getNullableBoolean(PreferencesKey.AVAILABLE_FOR_GROUP_CHAT)

    /**
     * Unlike the chat flags above, a missing key reads as false here rather than null.
     */
    fun isAllowedInKiosk(): Boolean = getBoolean(PreferencesKey.IS_RESIDENT_ALLOWED_IN_KIOSK)

    fun isUserEnableCallForVisitorPhone(): Boolean? = getNullableBoolean(KEY_USER_ENABLE_CALL_FOR_VISITOR_PHONE)

    fun isUserEnableCallForVisitorVideo(): Boolean? = getNullableBoolean(KEY_USER_ENABLE_CALL_FOR_VISITOR_VIDEO)

    /**
     * A missing key reads as null and assigning null removes it, while storing 0 keeps the key
     * with the value 0.
     */
    var totalUnreadNotificationsCountResident: Int?
        get() = getNullableInt(KEY_TOTAL_UNREAD_NOTIFICATIONS_COUNT_RESIDENT)
        set(value) = putInt(KEY_TOTAL_UNREAD_NOTIFICATIONS_COUNT_RESIDENT, value)

    @JvmName("getTotalUnreadNotificationsCountResidentAlias")
    fun getTotalUnreadNotificationsCountResident(): Int? = totalUnreadNotificationsCountResident

    /** The features whose notifications the user last chose to get, as saved; null until chosen (all). */
    var notificationSettings: List<String>?
        get() = getString(KEY_NOTIFICATION_SETTINGS)?.split(",")?.filter { it.isNotEmpty() }
        set(value) = putString(KEY_NOTIFICATION_SETTINGS, value?.joinToString(","))

    // Locale and theme

    fun getUserLocale(): String? = getString(PreferencesKey.USER_LOCALE)

    /**
     * Writes the same key that getUserLocale and userLocale read. Null removes it.
     */
    fun setUserLocale(locale: String?) = putString(PreferencesKey.USER_LOCALE, locale)

    /**
     * The getter and setter share the JvmName userLocaleAlias. This is allowed because one takes
     * no parameter and the other takes a String.
     */
    var userLocale: String?
        @JvmName("userLocaleAlias") get() = getUserLocale()
        @JvmName("userLocaleAlias") set(value) = setUserLocale(value)

    var propertyManagerLocale: String?
        get() = getString(PreferencesKey.PROPERTY_MANAGER_LOCALE)
        set(value) = putString(PreferencesKey.PROPERTY_MANAGER_LOCALE, value)

    @JvmName("getPropertyManagerLocaleAlias")
    fun getPropertyManagerLocale(): String? = propertyManagerLocale

    /**
     * Read-only here. The key is in KEYS_KEPT_ON_CLEAR, so it survives logout.
     */
    fun getDeviceLanguage(): String? = getString(PreferencesKey.DEVICE_LANGUAGE)

    /**
     * Uses a different key from getUserLocale. Setting the request header locale does not change
     * the user locale, and the reverse is also true.
     */
    fun getRequestHeaderLocale(): String? = getString(PreferencesKey.SELECTED_LOCALE)

    fun setRequestHeaderLocale(locale: String?) = putString(PreferencesKey.SELECTED_LOCALE, locale)

    /**
     * Returns THEME_MODE_DEFAULT both when the key is missing and when there is no store. The
     * setter stores any Int with no range check.
     */
    var selectedThemeMode: Int
        get() = sharedPreferences?.getInt(PreferencesKey.THEME_MODE, THEME_MODE_DEFAULT) ?: THEME_MODE_DEFAULT
        set(value) = putInt(PreferencesKey.THEME_MODE, value)

    /**
     * Read-only copy of selectedThemeMode under a getter-style name.
     */
    val getSelectedThemeMode: Int
        get() = selectedThemeMode

    // Property

    val propertyId: String?
        get() = getString(KEY_PROPERTY_ID)

    @JvmName("getPropertyIdAlias")
    fun getPropertyId(): String? = propertyId

    val propertyName: String?
        get() = getString(KEY_PROPERTY_NAME)

    @JvmName("getPropertyNameAlias")
    fun getPropertyName(): String? = propertyName

    val propertyTimezone: String?
        get() = getString(KEY_PROPERTY_TIMEZONE)

    @JvmName("getPropertyTimezoneAlias")
    fun getPropertyTimezone(): String? = propertyTimezone

    fun getPropertyImg(): String? = getString(KEY_PROPERTY_IMG)

    /**
     * Null when the key is missing. The stored Int is returned unchanged, with no unit conversion.
     */
    fun getMarketplaceKeepalive(): Int? = getNullableInt(KEY_MARKETPLACE_KEEPALIVE)

    fun isPropertyEnableCallForVisitorPhone(): Boolean? = getNullableBoolean(KEY_PROPERTY_ENABLE_CALL_FOR_VISITOR_PHONE)

    fun isPropertyEnableCallForVisitorVideo(): Boolean? = getNullableBoolean(KEY_PROPERTY_ENABLE_CALL_FOR_VISITOR_VIDEO)

    val isPermissionToEnterVisitor: Boolean?
        get() = getNullableBoolean(PreferencesKey.IS_PERMISSION_TO_ENTER_VISITOR)

    val isRiseRecivePropertySetting: Boolean?
        get() = getNullableBoolean(PreferencesKey.IS_RECEIVE_PROPERTY)

    @JvmName("isRiseRecivePropertySettingAlias")
    fun isRiseRecivePropertySetting(): Boolean? = isRiseRecivePropertySetting

    val isInUnitPackageEnable: Boolean?
        get() = getNullableBoolean(PreferencesKey.IS_IN_UNIT_PACKAGE_ENABLE)

    val isCompleteWorkOrderEnable: Boolean?
        get() = getNullableBoolean(PreferencesKey.IS_COMPLETE_WORKORDER_ENABLED)

    fun isYardiLeaseProperty(): Boolean? = getNullableBoolean(PreferencesKey.IS_YARDI_LEASE_PROPERTY)

    fun isEnableAssignmentValetAssociation(): Boolean? =
        getNullableBoolean(PreferencesKey.ENABLE_ASSIGNMENT_VALET_ASSOCIATION)

    fun getValetAssignmentCategoryId(): String? = getString(PreferencesKey.VALET_ASSIGNMENT_CATEGORY_ID)

    /**
     * A missing key reads as false, so the feature list counts as current until
     * setFeatureListUpdateNeeded(true) is called.
     */
    fun isFeatureListUpdateNeeded(): Boolean = getBoolean(PreferencesKey.IS_FETURE_LIST_UPDATE_NEEDED)

    fun setFeatureListUpdateNeeded(isNeeded: Boolean) = putBoolean(PreferencesKey.IS_FETURE_LIST_UPDATE_NEEDED, isNeeded)

    /**
     * Both accessors share the JvmName featureListUpdateNeededAlias and are told apart by their
     * parameter lists.
     */
    var featureListUpdateNeeded: Boolean
        @JvmName("featureListUpdateNeededAlias") get() = isFeatureListUpdateNeeded()
        @JvmName("featureListUpdateNeededAlias") set(value) = setFeatureListUpdateNeeded(value)

    // Payments

    var achPaymentSource: Int?
        get() = getNullableInt(PreferencesKey.ACH_PAYMENT_SOURCE)
        set(value) = putInt(PreferencesKey.ACH_PAYMENT_SOURCE, value)

    /**
     * Same value as achPaymentSource. Null means the source was never stored or was removed.
     */
    @JvmName("getAchPaymentSourceAlias")
    fun getAchPaymentSource(): Int? = achPaymentSource

    /**
     * Same null handling as achPaymentSource: assigning null removes the key, and an absent key
     * reads as null.
     */
    var cardPaymentSource: Int?
        get() = getNullableInt(PreferencesKey.CARD_PAYMENT_SOURCE)
        set(value) = putInt(PreferencesKey.CARD_PAYMENT_SOURCE, value)

    @JvmName("getCardPaymentSourceAlias")
    fun getCardPaymentSource(): Int? = cardPaymentSource

    var dwollaCustomerId: String?
        get() = getString(PreferencesKey.DWOLLA_CUSTOMER_ID)
        set(value) = putString(PreferencesKey.DWOLLA_CUSTOMER_ID, value)

    @JvmName("getDwollaCustomerIdAlias")
    fun getDwollaCustomerId(): String? = dwollaCustomerId

    /**
     * Null until the terms are recorded. The setter below only takes a non-null Boolean, so in
     * this class the value returns to null only through clearAllData.
     */
    val isPaymentTermsAndConditionsAccepted: Boolean?
        get() = getNullableBoolean(PreferencesKey.IS_PAYMENT_TERMS_AND_CONDITIONS_ACCEPTED)

    @JvmName("isPaymentTermsAndConditionsAcceptedAlias")
    fun isPaymentTermsAndConditionsAccepted(): Boolean? = isPaymentTermsAndConditionsAccepted

    fun setIsPaymentTermsAndConditionsAccepted(isAccepted: Boolean) =
        putBoolean(PreferencesKey.IS_PAYMENT_TERMS_AND_CONDITIONS_ACCEPTED, isAccepted)

    val isCustomPaymentEnable: Boolean?
        get() = getNullableBoolean(PreferencesKey.IS_CUSTOM_PAYMENT_ENABLE)

    val customPaymentUrl: String?
        get() = getString(PreferencesKey.CUSTOM_PAYMENT_URL)

    val isLedgerBalanceVisible: Boolean?
        get() = getNullableBoolean(PreferencesKey.IS_LEDGER_BALANCE_VISIBLE)

    /**
     * Kept as a String, so no rounding or number parsing happens here.
     */
    val leadgerBalance: String?
        get() = getString(KEY_LEADGER_BALANCE)

    /**
     * Returns 0 when the key is missing or there is no store. updateCartProductCount overwrites
     * the count rather than adding to it.
     */
    val getCartProductCount: Int
        get() = sharedPreferences?.getInt(PreferencesKey.CART_PRODUCT_COUNT, 0) ?: 0

    fun updateCartProductCount(count: Int) = putInt(PreferencesKey.CART_PRODUCT_COUNT, count)

    // Contact loading state (memory only)

    var isResidentUsersLoaded: Boolean
        get() = residentUsersLoaded
        set(value) {
            // Writes the companion field, not the preferences. The value is lost when the process
            // ends and is shared by every DataManager instance.
            residentUsersLoaded = value
        }

    @JvmName("isResidentUsersLoadedAlias")
    fun isResidentUsersLoaded(): Boolean = isResidentUsersLoaded

    /**
     * Nothing here ties this flag to isResidentUsersLoaded. Callers set and clear each one
     * themselves.
     */
    var isResidentUsersLoading: Boolean
        get() = residentUsersLoading
        set(value) {
            residentUsersLoading = value
        }

    /**
     * Starts at FIRST_PAGE and returns to it in clearAllData. The class never advances it, so the
     * caller owns the paging.
     */
    var residentLoadingCurrentPage: Int
        get() = residentPage
        set(value) {
            residentPage = value
        }

    var isStaffUsersLoaded: Boolean
        get() = staffUsersLoaded
        set(value) {
            staffUsersLoaded = value
        }

    @JvmName("isStaffUsersLoadedAlias")
    fun isStaffUsersLoaded(): Boolean = isStaffUsersLoaded

    /**
     * Independent of the resident flags. Staff and resident loading can be in progress at the same
     * time.
     */
    var isStaffUsersLoading: Boolean
        get() = staffUsersLoading
        set(value) {
            staffUsersLoading = value
        }

    var staffLoadingCurrentPage: Int
        get() = staffPage
        set(value) {
            staffPage = value
        }

    /**
     * A third independent set of loading state. clearAllData resets it together with the other
     * two.
     */
    var isWOStaffUsersLoaded: Boolean
        get() = woStaffUsersLoaded
        set(value) {
            woStaffUsersLoaded = value
        }

    var isWOStaffUsersLoading: Boolean
        get() = woStaffUsersLoading
        set(value) {
            woStaffUsersLoading = value
        }

    /**
     * Backs onto woStaffPage. Like the other page counters, it is reset to FIRST_PAGE only by
     * clearAllData.
     */
    var wOSStaffLoadingCurrentPage: Int
        get() = woStaffPage
        set(value) {
            woStaffPage = value
        }

    // Permission prompts and disclosures

    fun getAskedAboutLocation(): Boolean = getBoolean(KEY_ASKED_ABOUT_LOCATION)

    /**
     * The key survives clearAllData, so the user is not asked again after logging out.
     */
    fun setAskedAboutLocation(isAsked: Boolean) = putBoolean(KEY_ASKED_ABOUT_LOCATION, isAsked)

    fun getAskedAboutBluetooth(): Boolean = getBoolean(KEY_ASKED_ABOUT_BLUETOOTH)

    fun setAskedAboutBluetooth(isAsked: Boolean) = putBoolean(KEY_ASKED_ABOUT_BLUETOOTH, isAsked)

    /**
     * This and the other disclosure flags below are all in KEYS_KEPT_ON_CLEAR. A missing key reads
     * as false, meaning not yet shown.
     */
    var isLocationDisclosureShown: Boolean
        get() = getBoolean(PreferencesKey.IS_LOCATION_DISCLOSURE_SHOWN)
        set(value) = putBoolean(PreferencesKey.IS_LOCATION_DISCLOSURE_SHOWN, value)

    var isBgLocationDisclosureShown: Boolean
        get() = getBoolean(PreferencesKey.IS_BG_LOCATION_DISCLOSURE_SHOWN)
        set(value) = putBoolean(PreferencesKey.IS_BG_LOCATION_DISCLOSURE_SHOWN, value)

    var isPhoneStateDisclosureShown: Boolean
        get() = getBoolean(PreferencesKey.IS_PHONE_STATE_DISCLOSURE_SHOWN)
        set(value) = putBoolean(PreferencesKey.IS_PHONE_STATE_DISCLOSURE_SHOWN, value)

    var isPhysicalActivityDisclosureShown: Boolean
        get() = getBoolean(PreferencesKey.IS_PHYSICAL_ACTIVITY_DISCLOSURE_SHOWN)
        set(value) = putBoolean(PreferencesKey.IS_PHYSICAL_ACTIVITY_DISCLOSURE_SHOWN, value)

    // Beacons

    val isBeaconEnable: Boolean?
        get() = getNullableBoolean(PreferencesKey.IS_BEACON_ENABLED)

    @JvmName("isBeaconEnableAlias")
    fun isBeaconEnable(): Boolean? = isBeaconEnable

    /**
     * A missing key reads as false, so background running counts as not granted until it is set.
     */
    val isBeaconBackGroundPermissionGranted: Boolean
        get() = getBoolean(PreferencesKey.IS_BEACON_BG_RUN_PERMISSION_GRANTED)

    @JvmName("isBeaconBackGroundPermissionGrantedAlias")
    fun isBeaconBackGroundPermissionGranted(): Boolean = isBeaconBackGroundPermissionGranted

    fun setBeaconBackGroundPermissionGranted(isGranted: Boolean) =
        putBoolean(PreferencesKey.IS_BEACON_BG_RUN_PERMISSION_GRANTED, isGranted)

    /**
     * Kept across clearAllData, so the prompt is not shown again after a new login.
     */
    var isBeaconLocationPermissionShown: Boolean
        get() = getBoolean(PreferencesKey.IS_BEACON_LOCATION_PERMISSION_SHOWN)
        set(value) = putBoolean(PreferencesKey.IS_BEACON_LOCATION_PERMISSION_SHOWN, value)

    /**
     * True for a resident whose property has beacons on and who allowed them to run in the
     * background, the same conditions under which the beacon service is started.
     */
    fun isBeaconAutomationEnabled(): Boolean? =
        isResident() && isBeaconEnable == true && isBeaconBackGroundPermissionGranted

    // Mobile access consent

    val isUserWantsUseMobileAccess: Boolean
        get() = getBoolean(KEY_USER_WANTS_USE_MOBILE_ACCESS)

    @JvmName("isUserWantsUseMobileAccessAlias")
    fun isUserWantsUseMobileAccess(): Boolean = isUserWantsUseMobileAccess

    /**
     * Writes only the wants flag. The separate does-not-want flag is left as it is, so both can
     * read true at once.
     */
    fun setUserWantsUseMobileAcess(isWanted: Boolean) = putBoolean(KEY_USER_WANTS_USE_MOBILE_ACCESS, isWanted)

    fun isUserDoNotWantsUseMobileAccess(): Boolean = getBoolean(KEY_USER_DO_NOT_WANTS_USE_MOBILE_ACCESS)

    val isUserDoNotWantsUseMobileAccess: Boolean
        @JvmName("isUserDoNotWantsUseMobileAccessAlias") get() = isUserDoNotWantsUseMobileAccess()

    fun setDoNotUserWantsUseMobileAcess(isNotWanted: Boolean) =
        putBoolean(KEY_USER_DO_NOT_WANTS_USE_MOBILE_ACCESS, isNotWanted)

    /**
     * Kept across clearAllData, along with the other two consent keys.
     */
    fun setUserAllowsMobileAccess(isAllowed: Boolean) = putBoolean(KEY_USER_ALLOWS_MOBILE_ACCESS, isAllowed)

    // Kiosk video call (the call offered by the last call notification)

    var callNotificationKioskId: String?
        get() = getString(PreferencesKey.CALL_NOTIFICATION_KIOSK_ID)
        set(value) = putString(PreferencesKey.CALL_NOTIFICATION_KIOSK_ID, value)

    /**
     * The four call fields are written one at a time, each with its own apply. A reader that runs
     * between two writes can see values from different notifications.
     */
    var callNotificationGuestId: String?
        get() = getString(PreferencesKey.CALL_NOTIFICATION_GUEST_ID)
        set(value) = putString(PreferencesKey.CALL_NOTIFICATION_GUEST_ID, value)

    var callNotificationServiceId: String?
        get() = getString(PreferencesKey.CALL_NOTIFICATION_SERVICE_ID)
        set(value) = putString(PreferencesKey.CALL_NOTIFICATION_SERVICE_ID, value)

    var callNotificationRoom: String?
        get() = getString(PreferencesKey.CALL_NOTIFICATION_ROOM)
        set(value) = putString(PreferencesKey.CALL_NOTIFICATION_ROOM, value)

    // Kastle

    var kastleUserGUID: String?
        get() = getString(PreferencesKey.KASTLE_USER_GUID)
        set(value) = putString(PreferencesKey.KASTLE_USER_GUID, value)

    @JvmName("getKastleUserGUIDAlias")
    fun getKastleUserGUID(): String? = kastleUserGUID

    /**
     * Goes through the property setter, so null removes the stored GUID.
     */
    @JvmName("setKastleUserGUIDAlias")
    fun setKastleUserGUID(guid: String?) {
        kastleUserGUID = guid
    }

    var kastleUserRegistered: Boolean
        get() = getBoolean(PreferencesKey.IS_KASTLE_REGISTERED)
        set(value) = putBoolean(PreferencesKey.IS_KASTLE_REGISTERED, value)

    /**
     * Reads the same key as kastleUserRegistered. A missing key reads as false.
     */
    val isUserRegisteredOnKastle: Boolean
        get() = kastleUserRegistered

    // Schlage

    fun getGetSchlageIntegrationID(): String? = getString(PreferencesKey.SCHLAGE_INTEGRATION_ID)

    fun setSchlageIntegrationId(integrationId: String?) = putString(PreferencesKey.SCHLAGE_INTEGRATION_ID, integrationId)

    fun getGetSchlageSubscriptionKey(): String? = getString(PreferencesKey.SCHLAGE_SUBSCRIPTION_KEY)

    fun setSchlageSubscriptionKey(subscriptionKey: String?) =
        putString(PreferencesKey.SCHLAGE_SUBSCRIPTION_KEY, subscriptionKey)

    fun getGetSchlageIdToken(): String? = getString(PreferencesKey.SCHLAGE_ID_TOKEN)

    fun setSchlageIdToken(idToken: String?) = putString(PreferencesKey.SCHLAGE_ID_TOKEN, idToken)

    fun getGetSchlageAccessToken(): String? = getString(PreferencesKey.SCHLAGE_ACCESS_TOKEN)

    fun setSchlageAccessToken(accessToken: String?) = putString(PreferencesKey.SCHLAGE_ACCESS_TOKEN, accessToken)

    fun setSchlageUserGUID(guid: String?) = putString(PreferencesKey.SCHLAGE_USER_GUID, guid)

    val isUserRegisteredOnSchlage: Boolean
        get() = getBoolean(PreferencesKey.IS_SCHLAGE_REGISTERED)

    @JvmName("isUserRegisteredOnSchlageAlias")
    fun isUserRegisteredOnSchlage(): Boolean = isUserRegisteredOnSchlage

    fun setSchlageUserRegistered(isRegistered: Boolean) = putBoolean(PreferencesKey.IS_SCHLAGE_REGISTERED, isRegistered)

    /**
     * Returns 0 when the key is missing or there is no store. The Long is returned as stored, with
     * no unit conversion.
     */
    val getSchlageCredentialsExpiryTime: Long
        get() = sharedPreferences?.getLong(PreferencesKey.SCHLAGE_CREDENTIALS_EXPIRY_TIME, 0L) ?: 0L

    fun setSchlageCredentialsExpiryTime(expiryTime: Long) =
        putLong(PreferencesKey.SCHLAGE_CREDENTIALS_EXPIRY_TIME, expiryTime)

    val isSchlageCredentialsRevoked: Boolean
        get() = getBoolean(PreferencesKey.IS_SCHLAGE_CREDENTIALS_REVOKED)

    fun setIsSchlageCredentialsRevoked(isRevoked: Boolean) =
        putBoolean(PreferencesKey.IS_SCHLAGE_CREDENTIALS_REVOKED, isRevoked)

    fun setShowSchlageCredentialsRevokedMessage(isShown: Boolean) =
        putBoolean(PreferencesKey.SHOW_SCHLAGE_CREDENTIALS_REVOKED_MESSAGE, isShown)

    /**
     * Defaults to true, so the demo shows until showSchlageSwipeEffectDemo stores false.
     * clearAllData removes the key, so the demo shows again after logout.
     */
    val isShowSchlageSwipeEffectDemo: Boolean
        get() = getBoolean(KEY_SHOW_SCHLAGE_SWIPE_EFFECT_DEMO, true)

    fun showSchlageSwipeEffectDemo(isShown: Boolean) = putBoolean(KEY_SHOW_SCHLAGE_SWIPE_EFFECT_DEMO, isShown)

    // VingCard

    fun getVingCardInvitationCode(): String? = getString(PreferencesKey.VINGCARD_INVITATION_CODE)

    fun setVingCardInvitationCode(invitationCode: String?) =
        putString(PreferencesKey.VINGCARD_INVITATION_CODE, invitationCode)

    fun isVingCardEndPointSetup(): Boolean = getBoolean(PreferencesKey.VINGCARD_END_POINT_SETUP)

    val isVingCardEndPointSetup: Boolean
        @JvmName("isVingCardEndPointSetupAlias") get() = isVingCardEndPointSetup()

    fun setVingCardEndPointSetup(isSetup: Boolean) = putBoolean(PreferencesKey.VINGCARD_END_POINT_SETUP, isSetup)

    fun isVingCardCredentialsSaved(): Boolean = getBoolean(PreferencesKey.VINGCARD_CARD_SAVED)

    fun setVingCardCredentialsSaved(isSaved: Boolean) = putBoolean(PreferencesKey.VINGCARD_CARD_SAVED, isSaved)

    val isVingCardKeyWasRevoked: Boolean
        get() = getBoolean(PreferencesKey.IS_VINGCARD_KEY_WAS_REVOKED)

    fun setIsVingCardKeyWasRevoked(isRevoked: Boolean) =
        putBoolean(PreferencesKey.IS_VINGCARD_KEY_WAS_REVOKED, isRevoked)

    /**
     * Removes the three endpoint keys together in one apply. The revoked flag is left in place.
     */
    fun resetVingCardData() = remove(
        PreferencesKey.VINGCARD_END_POINT_SETUP,
        PreferencesKey.VINGCARD_CARD_SAVED,
        PreferencesKey.VINGCARD_INVITATION_CODE
    )

    /**
     * Earlier setups kept the VingCard endpoint state under the HID keys. When no VingCard state
     * is stored yet, it is copied from those keys; existing VingCard values are never overwritten.
     */
    fun setVingCardDataFromOldSetup() {
        // With no store there is nothing to copy.
        val preferences = sharedPreferences ?: return
        // Stops when the new endpoint key already exists or the older endpoint key was never
        // written. After one successful copy the new key exists, so later calls end here.
        if (preferences.contains(PreferencesKey.VINGCARD_END_POINT_SETUP) ||
            !preferences.contains(PreferencesKey.HID_END_POINT_SETUP)
        ) return
        // One editor collects every copy, so the values land together when apply runs.
        val editor = preferences.edit()
        // The false default is never used here, because the older key was just checked to exist.
        editor.putBoolean(
            PreferencesKey.VINGCARD_END_POINT_SETUP,
            preferences.getBoolean(PreferencesKey.HID_END_POINT_SETUP, false)
        )
        // Copied only when the new key is unset and the older one exists, so a value already
        // stored is never replaced.
        if (!preferences.contains(PreferencesKey.VINGCARD_CARD_SAVED) &&
            preferences.contains(PreferencesKey.HID_CARD_SAVED)
        ) {
            editor.putBoolean(
                PreferencesKey.VINGCARD_CARD_SAVED,
                preferences.getBoolean(PreferencesKey.HID_CARD_SAVED, false)
            )
        }
        if (!preferences.contains(PreferencesKey.VINGCARD_INVITATION_CODE) &&
            preferences.contains(PreferencesKey.HID_INVITATION_CODE)
        ) {
            // The null default is not reached, because the older code key was just checked to
            // exist.
            editor.putString(
                PreferencesKey.VINGCARD_INVITATION_CODE,
                preferences.getString(PreferencesKey.HID_INVITATION_CODE, null)
            )
        }
        // The older keys stay in place, and resetHidData removes them separately.
        editor.apply()
    }

    // HID

    fun isHidEndPointSetup(): Boolean = getBoolean(PreferencesKey.HID_END_POINT_SETUP)

    fun isHidCardSaved(): Boolean = getBoolean(PreferencesKey.HID_CARD_SAVED)

    fun setHidEndPointSetup(isSetup: Boolean) = putBoolean(PreferencesKey.HID_END_POINT_SETUP, isSetup)

    fun setHidCardSaved(isSaved: Boolean) = putBoolean(PreferencesKey.HID_CARD_SAVED, isSaved)

    /**
     * Removes the older-setup keys, which clearAllData otherwise keeps. After this call, the
     * migration above has nothing to copy from.
     */
    fun resetHidData() = remove(
        PreferencesKey.HID_END_POINT_SETUP,
        PreferencesKey.HID_CARD_SAVED,
        PreferencesKey.HID_INVITATION_CODE,
        PreferencesKey.IS_HID_SUBSCRIPTION_CARD_SETUP
    )

    // OpenPath

    var openPathUserRegister: Boolean
        get() = getBoolean(KEY_OPEN_PATH_USER_REGISTER)
        set(value) = putBoolean(KEY_OPEN_PATH_USER_REGISTER, value)

    /**
     * Routes through the property setter. The JvmName keeps this function from clashing with that
     * setter on the JVM.
     */
    @JvmName("setOpenPathUserRegisterAlias")
    fun setOpenPathUserRegister(isRegistered: Boolean) {
        openPathUserRegister = isRegistered
    }

    val isOpenPathUserRegistered: Boolean
        get() = openPathUserRegister

    @JvmName("isOpenPathUserRegisteredAlias")
    fun isOpenPathUserRegistered(): Boolean = isOpenPathUserRegistered

    var openPathProvision: Boolean
        get() = getBoolean(KEY_OPEN_PATH_PROVISION)
        set(value) = putBoolean(KEY_OPEN_PATH_PROVISION, value)

    val isOpenPathProvisionSet: Boolean
        get() = openPathProvision

    @JvmName("isOpenPathProvisionSetAlias")
    fun isOpenPathProvisionSet(): Boolean = isOpenPathProvisionSet

    /**
     * Assigning null removes the stored token.
     */
    var openPathMobileAccessToken: String?
        get() = getString(KEY_OPEN_PATH_MOBILE_ACCESS_TOKEN)
        set(value) = putString(KEY_OPEN_PATH_MOBILE_ACCESS_TOKEN, value)

    /**
     * Returns 0 when the key is missing or there is no store, so a token saved without its time
     * reads as created at 0.
     */
    var openPathTokenCreatedTime: Long
        get() = sharedPreferences?.getLong(PreferencesKey.OPEN_PATH_TOKEN_TIME, 0L) ?: 0L
        set(value) = putLong(PreferencesKey.OPEN_PATH_TOKEN_TIME, value)

    /**
     * Returns 0 when the key is missing. The setter always stores an Int, so a stored 0 cannot be
     * told apart from unset.
     */
    var openPathUserId: Int
        get() = sharedPreferences?.getInt(KEY_OPEN_PATH_USER_ID, 0) ?: 0
        set(value) = putInt(KEY_OPEN_PATH_USER_ID, value)

    /**
     * Defaults to true, so the demo shows until showOpenPathSwipeEffectDemo stores false.
     */
    fun isShowOpenPathSwipeEffectDemo(): Boolean = getBoolean(KEY_SHOW_OPEN_PATH_SWIPE_EFFECT_DEMO, true)

    fun showOpenPathSwipeEffectDemo(isShown: Boolean) = putBoolean(KEY_SHOW_OPEN_PATH_SWIPE_EFFECT_DEMO, isShown)

    // Door access

    fun isShowSwipeEffectDemo(): Boolean = getBoolean(KEY_SHOW_SWIPE_EFFECT_DEMO, true)

    /**
     * Default-true flag like the other demo flags. clearAllData removes it, so the demo shows
     * again after logout.
     */
    fun showSwipeEffectDemo(isShown: Boolean) = putBoolean(KEY_SHOW_SWIPE_EFFECT_DEMO, isShown)

    // Salto

    var isSaltoUserRegistered: Boolean
        get() = getBoolean(KEY_SALTO_USER_REGISTERED)
        set(value) = putBoolean(KEY_SALTO_USER_REGISTERED, value)

    /**
     * The property and isSaltoUserRegistered would both compile to a setter named
     * setSaltoUserRegistered. The JvmName on this setter moves it to setSaltoUserRegisteredAlias.
     */
    var saltoUserRegistered: Boolean
        get() = isSaltoUserRegistered
        @JvmName("setSaltoUserRegisteredAlias") set(value) {
            isSaltoUserRegistered = value
        }

    val isSaltoUser: Boolean
        get() = isSaltoUserRegistered

    var isSaltoLoginRequired: Boolean
        get() = getBoolean(KEY_SALTO_LOGIN_REQUIRED)
        set(value) = putBoolean(KEY_SALTO_LOGIN_REQUIRED, value)

    /**
     * Same pattern as saltoUserRegistered: it reads and writes through isSaltoLoginRequired, and
     * the setter JvmName avoids the JVM clash.
     */
    var saltoLoginRequired: Boolean
        get() = isSaltoLoginRequired
        @JvmName("setSaltoLoginRequiredAlias") set(value) {
            isSaltoLoginRequired = value
        }

    var isSaltoUserLoggedIn: Boolean
        get() = getBoolean(KEY_SALTO_USER_LOGGED_IN)
        set(value) = putBoolean(KEY_SALTO_USER_LOGGED_IN, value)

    /**
     * Writes through isSaltoUserLoggedIn, so both names always agree.
     */
    var saltoUserLoggedIn: Boolean
        get() = isSaltoUserLoggedIn
        @JvmName("setSaltoUserLoggedInAlias") set(value) {
            isSaltoUserLoggedIn = value
        }

    var isSaltoUserEmailExist: Boolean
        get() = getBoolean(KEY_SALTO_USER_EMAIL_EXIST)
        set(value) = putBoolean(KEY_SALTO_USER_EMAIL_EXIST, value)

    /**
     * Read-only name for the same key as isSaltoUserEmailExist.
     */
    val isSaltoEmailExist: Boolean
        get() = isSaltoUserEmailExist

    var saltoUserEmailId: String?
        get() = getString(KEY_SALTO_USER_EMAIL_ID)
        set(value) = putString(KEY_SALTO_USER_EMAIL_ID, value)

    /**
     * Not in resetSalto's list, so a reset keeps the API key. clearAllData removes it.
     */
    var saltoSdkApiKey: String?
        get() = getString(KEY_SALTO_SDK_API_KEY)
        set(value) = putString(KEY_SALTO_SDK_API_KEY, value)

    /**
     * The stored (encrypted) Salto mobile key, used only to tell whether one exists.
     */
    val saltoMKeyData: String?
        get() = getString(KEY_SALTO_MKEY_DATA)

    /**
     * Removes registration, login, email and mobile key state together in one apply.
     */
    fun resetSalto() = remove(
        KEY_SALTO_USER_REGISTERED,
        KEY_SALTO_LOGIN_REQUIRED,
        KEY_SALTO_USER_LOGGED_IN,
        KEY_SALTO_USER_EMAIL_EXIST,
        KEY_SALTO_USER_EMAIL_ID,
        KEY_SALTO_MKEY_DATA
    )

    fun resetSaltoMkeyData() = remove(KEY_SALTO_MKEY_DATA)

    // Salto SVN

    fun isSaltoSvnUser(): Boolean = getBoolean(KEY_SALTO_SVN_USER)

    fun setSaltoSvnUser(isUser: Boolean) = putBoolean(KEY_SALTO_SVN_USER, isUser)

    /**
     * The getter and setter share the JvmName saltoSvnUserAlias and are told apart by their
     * parameter lists.
     */
    var saltoSvnUser: Boolean
        @JvmName("saltoSvnUserAlias") get() = isSaltoSvnUser()
        @JvmName("saltoSvnUserAlias") set(value) = setSaltoSvnUser(value)

    /**
     * The stored (encrypted) Salto SVN mobile key, used only to tell whether one exists.
     */
    fun getSaltoSvnMKeyData(): String? = getString(KEY_SALTO_SVN_MKEY_DATA)

    /**
     * Null removes the expiration. Any other Long is stored unchanged.
     */
    fun setSaltoSvnMkeyExpiration(expireAt: Long?) = putLong(KEY_SALTO_SVN_MKEY_EXPIRATION, expireAt)

    /**
     * Defaults to true, so the swipe-door demo shows until it is stored as false.
     */
    fun isShowSaltoSvnSwipeDoorDemo(): Boolean = getBoolean(KEY_SHOW_SALTO_SVN_SWIPE_DOOR_DEMO, true)

    fun setSaltoSvnSwipeDoorDemoShow(isShown: Boolean) = putBoolean(KEY_SHOW_SALTO_SVN_SWIPE_DOOR_DEMO, isShown)

    /**
     * Clears the key data and its expiration but leaves the saltoSvnUser flag and the demo flag.
     */
    fun resetSaltoSvn() = remove(KEY_SALTO_SVN_MKEY_DATA, KEY_SALTO_SVN_MKEY_EXPIRATION)

    // Clearing

    /**
     * Drops the pending app upgrade offer. The version the user chose to skip is kept.
     */
    fun clearAppUpgradePreferences() = remove(
        PreferencesKey.IS_ANDROID_RELEASE_UPGRADABLE,
        PreferencesKey.IS_ANDROID_RELEASE_FORCE_UPGRADE,
        PreferencesKey.ANDROID_RELEASE_VERSION,
        PreferencesKey.IS_UPDATE_ALLOWED,
        PreferencesKey.APP_UPDATE_MESSAGE,
        PreferencesKey.PLAY_STORE_URL,
        PreferencesKey.IS_FORCE_UPGRADE
    )

    /**
     * Logs the session out: every stored value goes except device-level settings (base URL,
     * device language, previous user, first launch, permission prompts, mobile access consent and
     * HID credentials), which the next login still needs.
     */
    fun clearAllData() {
        // With no store, this return comes first, so the memory-only loading state below is not
        // reset either.
        val preferences = sharedPreferences ?: return
        val editor = preferences.edit()
        // Removals go to the editor, not to the map being iterated, and they all take effect
        // together at apply.
        preferences.all.keys
            .filterNot { it in KEYS_KEPT_ON_CLEAR }
            .forEach { editor.remove(it) }
        editor.apply()
        // Resets the shared companion state, so every instance sees the loading flags cleared and
        // the pages back at FIRST_PAGE.
        residentUsersLoaded = false
        residentUsersLoading = false
        residentPage = FIRST_PAGE
        staffUsersLoaded = false
        staffUsersLoading = false
        staffPage = FIRST_PAGE
        woStaffUsersLoaded = false
        woStaffUsersLoading = false
        woStaffPage = FIRST_PAGE
    }

    // Storage helpers

    private fun getString(key: String): String? = sharedPreferences?.getString(key, null)

    /**
     * Null removes the key rather than storing a null, so a later getString returns null either
     * way. With no store, the write is dropped.
     */
    private fun putString(key: String, value: String?) {
        val editor = sharedPreferences?.edit() ?: return
        if (value == null) editor.remove(key) else editor.putString(key, value)
        editor.apply()
    }

    /**
     * The default applies both to a missing key and to a null store.
     */
    private fun getBoolean(key: String, defaultValue: Boolean = false): Boolean =
        sharedPreferences?.getBoolean(key, defaultValue) ?: defaultValue

    /**
     * Returns null when the store is null or the key is absent. The false passed to getBoolean is
     * never returned, because the key was checked first.
     */
    private fun getNullableBoolean(key: String): Boolean? =
        sharedPreferences?.takeIf { it.contains(key) }?.getBoolean(key, false)

    /**
     * Accepts null so that nullable Boolean properties can clear their key through the same
     * helper.
     */
    private fun putBoolean(key: String, value: Boolean?) {
        val editor = sharedPreferences?.edit() ?: return
        if (value == null) editor.remove(key) else editor.putBoolean(key, value)
        editor.apply()
    }

    /**
     * Same contains check as getNullableBoolean, so the 0 default is never returned for a missing
     * key.
     */
    private fun getNullableInt(key: String): Int? =
        sharedPreferences?.takeIf { it.contains(key) }?.getInt(key, 0)

    private fun putInt(key: String, value: Int?) {
        val editor = sharedPreferences?.edit() ?: return
        if (value == null) editor.remove(key) else editor.putInt(key, value)
        editor.apply()
    }

    /**
     * Serves both the Long? setter and the non-null Long setters. Null removes the key.
     */
    private fun putLong(key: String, value: Long?) {
        val editor = sharedPreferences?.edit() ?: return
        if (value == null) editor.remove(key) else editor.putLong(key, value)
        editor.apply()
    }

    /**
     * All keys go through one editor and one apply. Keys that are absent are ignored.
     */
    private fun remove(vararg keys: String) {
        val editor = sharedPreferences?.edit() ?: return
        keys.forEach { editor.remove(it) }
        editor.apply()
    }

    companion object {
        /**
         * Compared as a String with the stored user type id by isResident.
         */
        private const val USER_TYPE_RESIDENT = "4"
        /**
         * Returned by selectedThemeMode when nothing is stored.
         */
        private const val THEME_MODE_DEFAULT = -1
        /**
         * Starting value for the three contact page counters, and the value clearAllData restores.
         */
        private const val FIRST_PAGE = 1

        // Keys written directly by the login screen
        private const val KEY_IS_ACTIVE = "isActive"
        /**
         * These literals must match the strings used by whatever writes these values. Changing one
         * leaves existing stored values unreachable.
         */
        private const val KEY_LOGIN_LIFESTART = "login_lifestart"
        private const val KEY_END_POINT_ID = "endPointID"
        private const val KEY_TOKEN = "token"
        private const val KEY_PROPERTY_ID = "property_id"
        private const val KEY_PROPERTY_NAME = "property_name"
        private const val KEY_PROPERTY_TIMEZONE = "property_timezone"
        private const val KEY_PROPERTY_IMG = "property_img"
        private const val KEY_MARKETPLACE_KEEPALIVE = "marketplace_keepalive"
        private const val KEY_PROPERTY_ENABLE_CALL_FOR_VISITOR_PHONE = "property_enable_call_for_visitor_phone"
        private const val KEY_PROPERTY_ENABLE_CALL_FOR_VISITOR_VIDEO = "property_enable_call_for_visitor_video"
        private const val KEY_USERS_ID = "users_id"
        private const val KEY_STAFF_ROLES_ID = "staff_roles_id"
        private const val KEY_UNITS_ID = "units_id"
        private const val KEY_UNIT_NUMBER = "unit_number"
        private const val KEY_USER_ENABLE_CALL_FOR_VISITOR_PHONE = "user_enable_call_for_visitor_phone"
        private const val KEY_USER_ENABLE_CALL_FOR_VISITOR_VIDEO = "user_enable_call_for_visitor_video"
        private const val KEY_AVATAR = "avatar"
        private const val KEY_FIRSTNAME = "firstname"
        private const val KEY_LASTNAME = "lastname"
        private const val KEY_USER_TYPE_ID = "user_type_id"
        private const val KEY_PHONE_NO = "phone_no"
        private const val KEY_EMAIL = "email"
        private const val KEY_UUID = "uuid"

        // The select-base-URL screen writes this one
        private const val KEY_BASE_URL = "base_url"

        // Keys with no counterpart in PreferencesKey
        private const val KEY_FIRST_TIME_LAUNCH = "firstTimeLaunch"
        /**
         * Renaming any key in this group strands values already stored under the old string on
         * existing installs.
         */
        private const val KEY_PREVIOUS_USER = "previousUser"
        private const val KEY_COUNT_ERROR_500 = "countError500"
        private const val KEY_IS_SUPER_STAFF = "isSuperStaff"
        private const val KEY_IS_TENANT_ADMIN = "isTenantAdmin"
        private const val KEY_SYMBOL_NAME = "symbolName"
        private const val KEY_NOTIFICATION_SETTINGS = "notificationSettings"
        private const val KEY_TOTAL_UNREAD_NOTIFICATIONS_COUNT_RESIDENT = "totalUnreadNotificationsCountResident"
        private const val KEY_LEADGER_BALANCE = "leadgerBalance"
        private const val KEY_ASKED_ABOUT_LOCATION = "askedAboutLocation"
        private const val KEY_ASKED_ABOUT_BLUETOOTH = "askedAboutBluetooth"
        private const val KEY_USER_WANTS_USE_MOBILE_ACCESS = "userWantsUseMobileAccess"
        private const val KEY_USER_DO_NOT_WANTS_USE_MOBILE_ACCESS = "userDoNotWantsUseMobileAccess"
        private const val KEY_USER_ALLOWS_MOBILE_ACCESS = "userAllowsMobileAccess"
        private const val KEY_SHOW_SCHLAGE_SWIPE_EFFECT_DEMO = "showSchlageSwipeEffectDemo"
        private const val KEY_OPEN_PATH_USER_REGISTER = "openPathUserRegister"
        private const val KEY_OPEN_PATH_PROVISION = "openPathProvision"
        private const val KEY_OPEN_PATH_MOBILE_ACCESS_TOKEN = "openPathMobileAccessToken"
        private const val KEY_OPEN_PATH_USER_ID = "openPathUserId"
        private const val KEY_SHOW_OPEN_PATH_SWIPE_EFFECT_DEMO = "showOpenPathSwipeEffectDemo"
        private const val KEY_SHOW_SWIPE_EFFECT_DEMO = "showSwipeEffectDemo"
        private const val KEY_SALTO_USER_REGISTERED = "isSaltoUserRegistered"
        private const val KEY_SALTO_LOGIN_REQUIRED = "isSaltoLoginRequired"
        private const val KEY_SALTO_USER_LOGGED_IN = "isSaltoUserLoggedIn"
        private const val KEY_SALTO_USER_EMAIL_EXIST = "isSaltoUserEmailExist"
        private const val KEY_SALTO_USER_EMAIL_ID = "saltoUserEmailId"
        private const val KEY_SALTO_SDK_API_KEY = "saltoSdkApiKey"
        private const val KEY_SALTO_MKEY_DATA = "saltoMKeyData"
        private const val KEY_SALTO_SVN_USER = "saltoSvnUser"
        private const val KEY_SALTO_SVN_MKEY_DATA = "saltoSvnMKeyData"
        private const val KEY_SALTO_SVN_MKEY_EXPIRATION = "saltoSvnMkeyExpiration"
        private const val KEY_SHOW_SALTO_SVN_SWIPE_DOOR_DEMO = "showSaltoSvnSwipeDoorDemo"

        /**
         * Keys that clearAllData leaves in place. Any key not listed here is removed on logout, so
         * a new device-level value must be added here to survive.
         */
        private val KEYS_KEPT_ON_CLEAR = setOf(
            KEY_BASE_URL,
            KEY_PREVIOUS_USER,
            KEY_FIRST_TIME_LAUNCH,
            PreferencesKey.DEVICE_LANGUAGE,
            KEY_ASKED_ABOUT_LOCATION,
            KEY_ASKED_ABOUT_BLUETOOTH,
            PreferencesKey.IS_LOCATION_DISCLOSURE_SHOWN,
            PreferencesKey.IS_BG_LOCATION_DISCLOSURE_SHOWN,
            PreferencesKey.IS_PHONE_STATE_DISCLOSURE_SHOWN,
            PreferencesKey.IS_PHYSICAL_ACTIVITY_DISCLOSURE_SHOWN,
            PreferencesKey.IS_BEACON_LOCATION_PERMISSION_SHOWN,
            PreferencesKey.IS_ASKED_BG_PERMISSION,
            KEY_USER_WANTS_USE_MOBILE_ACCESS,
            KEY_USER_DO_NOT_WANTS_USE_MOBILE_ACCESS,
            KEY_USER_ALLOWS_MOBILE_ACCESS,
            PreferencesKey.HID_END_POINT_SETUP,
            PreferencesKey.HID_CARD_SAVED,
            PreferencesKey.HID_INVITATION_CODE,
            PreferencesKey.IS_HID_SUBSCRIPTION_CARD_SETUP
        )

        /**
         * Memory-only state behind the contact-loading properties. It lives in the companion, so
         * it is shared by all instances and starts over in each process.
         */
        private var residentUsersLoaded = false
        private var residentUsersLoading = false
        private var residentPage = FIRST_PAGE
        private var staffUsersLoaded = false
        private var staffUsersLoading = false
        private var staffPage = FIRST_PAGE
        private var woStaffUsersLoaded = false
        private var woStaffUsersLoading = false
        private var woStaffPage = FIRST_PAGE
    }
}
