/*
 * Collects the string constants the app uses as preference keys, in loose groups for tokens,
 * locale, app updates, payments, several named integrations, call notifications and permission
 * prompts. Each entry is a const val, so its string is copied into every caller when compiled. The
 * string value, not the Kotlin name, is what identifies an entry. Values mix snake_case,
 * camelCase, upper case and dotted forms, so no value can be worked out from its constant's name.
 */
package com.garlero.riseliving.sharedpreference

/**
 * Declaration order has no effect on a const val, but two entries must never share a value, or
 * they would read and overwrite the same stored setting.
 */
object PreferencesKey {
    const val IS_ASSIGNMENT_API_CALLED = "is_assignment_api_called"
    const val AUTH_BEARER_TOKEN = "AUTH_BEARER_TOKEN"
    const val AUTH_BEARER_TOKEN_EXPIRATION_TIME = "AUTH_BEARER_TOKEN_EXPIRATION_TIME"
    /**
     * The stored string carries an _AUTH suffix that the constant name lacks, so anything that
     * looks up saved data by its text has to use "REFRESH_TOKEN_AUTH".
     */
    const val REFRESH_TOKEN = "REFRESH_TOKEN_AUTH"
    const val KEY_INITIALIZATION_VECTOR_AUTH = "KEY_INITIALIZATION_VECTOR_AUTH"
    const val KEY_INITIALIZATION_VECTOR_REFRESH = "KEY_INITIALIZATION_VECTOR_REFRESH"
    const val ENABLE_ASSIGNMENT_VALET_ASSOCIATION = "enable_assignment_valet_association"
    /**
     * The constant name and its value are spelled differently; text searches of stored data must
     * use the value.
     */
    const val IS_FETURE_LIST_UPDATE_NEEDED = "is_features_list_update_needed"
    /**
     * USER_LOCALE, DEVICE_LANGUAGE, SELECTED_LANGUAGE, SELECTED_COUNTRY and
     * PROPERTY_MANAGER_LOCALE share the "Locale.Helper." prefix, while SELECTED_LOCALE uses plain
     * snake_case. Changing any existing value leaves previously saved entries unreachable under
     * the new key.
     */
    const val USER_LOCALE = "Locale.Helper.User.Locale"
    const val DEVICE_LANGUAGE = "Locale.Helper.Device.Locale"
    const val SELECTED_LOCALE = "selected_locale"
    const val SELECTED_LANGUAGE = "Locale.Helper.Selected.Language"
    const val SELECTED_COUNTRY = "Locale.Helper.Selected.Country"
    const val IS_ANDROID_RELEASE_UPGRADABLE = "isAndroidReleaseUpgradadle"
    const val CANCEL_APP_VERSION_FOR_UPDATE = "cancelAppVersionForUpdate"
    const val ANDROID_APP_VERSION = "androidAppVersion"
    const val ANDROID_RELEASE_VERSION = "androidReleaseVersion"
    const val IS_ANDROID_RELEASE_FORCE_UPGRADE = "isAndroidReleaseForceUpgrade"
    const val PROPERTY_MANAGER_LOCALE = "Locale.Helper.Property.Manager.Locale"
    const val VALET_ASSIGNMENT_CATEGORY_ID = "valet_assignment_category_id"
    const val IS_LEDGER_BALANCE_VISIBLE = "isLedgerBalaceVisible"
    /**
     * AUTH_TOKEN ("auth_token") and AUTH_BEARER_TOKEN ("AUTH_BEARER_TOKEN") are separate keys; the
     * two values differ in both wording and case.
     */
    const val AUTH_TOKEN = "auth_token"
    const val DWOLLA_CUSTOMER_ID = "dwollaCustomerId"
    const val ACH_PAYMENT_SOURCE = "achPaymentSource"
    const val CARD_PAYMENT_SOURCE = "cardPaymentSource"
    const val IS_PAYMENT_TERMS_AND_CONDITIONS_ACCEPTED = "isPaymentTermsAndConditionsAccepted"
    const val IS_UPDATE_ALLOWED = "isUpdateAllowed"
    const val IS_USER_INTEGRATED_PROPERTY = "is_user_integrated_property"
    const val IS_YARDI_LEASE_PROPERTY = "is_yardi_lease_property"
    const val IS_IN_UNIT_PACKAGE_ENABLE = "isInUnitPackageEnable"
    const val IS_COMPLETE_WORKORDER_ENABLED = "isCompleteWorkOrderEnabled"
    const val IS_LIFT_ENABLED = "isLiftEnabled"
    const val IS_CUSTOM_PAYMENT_ENABLE = "isCustomPaymentEnable"
    const val CART_PRODUCT_COUNT = "cart_product_count"
    const val CUSTOM_PAYMENT_URL = "customPaymentUrl"
    const val IS_PERMISSION_TO_ENTER_VISITOR = "isPermissionToEnterVisitor"
    const val IS_RECEIVE_PROPERTY = "isReceiveProperty"
    const val APP_UPDATE_MESSAGE = "APP_UPDATE_MESSAGE"
    const val PLAY_STORE_URL = "PLAY_STORE_URL"
    /**
     * IS_FORCE_UPGRADE is a distinct key from IS_ANDROID_RELEASE_FORCE_UPGRADE above, so each
     * holds its own value.
     */
    const val IS_FORCE_UPGRADE = "IS_FORCE_UPGRADE"

    const val HELLO_SCREEN_RESTARTED = "helloScreenRestarted"
    const val MANAGEMENT_OFFICE_LINK = "management_office_link"
    const val EMAIL_MANAGEMENT_OFFICE = "email_management_office"
    const val THEME_MODE = "theme_mode"
    const val AVAILABLE_FOR_CHAT = "available_for_chat"
    const val AVAILABLE_FOR_GROUP_CHAT = "available_for_group_chat"
    /**
     * The value says "roles" while the constant says ROLE; the value is what gets stored.
     */
    const val RESIDENT_ROLE_ID = "resident_roles_id"

    /**
     * Most keys in this group use the constant name itself as the value, but
     * SCHLAGE_CREDENTIALS_EXPIRY_TIME and the two revoke flags switch to camelCase values.
     */
    const val SCHLAGE_INTEGRATION_ID = "SCHLAGE_INTEGRATION_ID"
    const val SCHLAGE_USER_GUID = "SCHLAGE_USER_GUID"
    const val SCHLAGE_SUBSCRIPTION_KEY = "SCHLAGE_SUBSCRIPTION_KEY"
    const val SCHLAGE_ID_TOKEN = "SCHLAGE_ID_TOKEN"
    const val SCHLAGE_ACCESS_TOKEN = "SCHLAGE_ACCESS_TOKEN"
    const val PUSH_NOTIFICATION_DATA = "push_notification_data"
    const val SCHLAGE_CREDENTIALS_EXPIRY_TIME = "schlageCredentialsExpiryTime"
    const val IS_SCHLAGE_CREDENTIALS_REVOKED = "isSchlageCredentialsRevoked"
    const val SHOW_SCHLAGE_CREDENTIALS_REVOKED_MESSAGE = "showSchlageCredentialsRevokedMessage"
    const val VINGCARD_INVITATION_CODE = "vingCardInvitationCode"
    const val STAFF_API_TIMESTAMP = "staffApiTimestamp"
    const val VINGCARD_CARD_SAVED = "VINGCARD_CARD_SAVED"
    const val VINGCARD_END_POINT_SETUP = "VINGCARD_END_POINT_SETUP"
    const val HID_END_POINT_SETUP = "HID_END_POINT_SETUP"
    const val HID_INVITATION_CODE = "hidInvitationCode"
    const val IS_DEFAULT_UNIT = "isDefaultUnit"
    const val CONCIERGE_HEADER_TEXT = "conciergeHeaderText"
    const val LIFE_START_CUSTOM_TITLE = "lifestartCustomTitle"
    const val HOME_SCREEN_LINK_SECTION_TITLE = "homeScreenLinkSectionTitle"

    const val IS_VINGCARD_KEY_WAS_REVOKED = "isVingCardKeyWasRevoked"
    const val SHOW_VINGCARD_KEY_REVOKED_MESSAGE = "SHOW_VINGCARD_KEY_REVOKED_MESSAGE"

    /**
     * The timestamp keys are spread across groups rather than kept together:
     * RESIDENT_API_TIMESTAMP, STAFF_API_TIMESTAMP, WO_STAFF_API_TIMESTAMP, PM_API_TIMESTAMP and
     * VALIDATE_API_LAST_TIME_STAMP. Search the whole object before adding another.
     */
    const val RESIDENT_API_TIMESTAMP = "residentApiTimestamp"
    const val PACKAGE_PIN_CODE = "packagePinCode"

    const val HID_CARD_SAVED = "HID_CARD_SAVED"
    const val WO_STAFF_API_TIMESTAMP = "woStaffApiTimestamp"
    const val IS_RESIDENT_ALLOWED_IN_KIOSK = "IS_RESIDENT_ALLOWED_IN_KIOSK"
    const val IS_SCHLAGE_REGISTERED = "IS_SCHLAGE_REGISTERED"
    const val IS_KASTLE_REGISTERED = "IS_KASTLE_REGISTERED"
    const val IS_HID_SUBSCRIPTION_CARD_SETUP = "IS_HID_SUBSCRIPTION_CARD_SETUP"
    const val IS_WORKORDER_MANAGER = "IS_WORKORDER_MANAGER"
    /**
     * The four CALL_NOTIFICATION_ keys use their own names as values.
     */
    const val CALL_NOTIFICATION_KIOSK_ID = "CALL_NOTIFICATION_KIOSK_ID"
    const val CALL_NOTIFICATION_GUEST_ID = "CALL_NOTIFICATION_GUEST_ID"
    const val CALL_NOTIFICATION_SERVICE_ID = "CALL_NOTIFICATION_SERVICE_ID"
    const val CALL_NOTIFICATION_ROOM = "CALL_NOTIFICATION_ROOM"
    const val KASTLE_USER_GUID = "KASTLE_USER_GUID"
    const val PM_API_TIMESTAMP = "pmApiTimestamp"
    const val IS_LOCATION_DISCLOSURE_SHOWN = "IS_LOCATION_DISCLOSURE_SHOWN"
    const val IS_PHONE_STATE_DISCLOSURE_SHOWN = "IS_PHONE_STATE_DISCLOSURE_SHOWN"
    const val VALIDATE_API_LAST_TIME_STAMP = "validateApiLastTimeStamp"
    const val IS_BG_LOCATION_DISCLOSURE_SHOWN = "IS_BG_LOCATION_DISCLOSURE_SHOWN"
    const val IS_BEACON_ENABLED = "IS_BEACON_ENABLED"
    const val IS_PHYSICAL_ACTIVITY_DISCLOSURE_SHOWN = "IS_PHYSICAL_ACTIVITY_DISCLOSURE_SHOWN"
    const val IS_BEACON_LOCATION_PERMISSION_SHOWN = "IS_BEACON_LOCATION_PERMISSION_SHOWN"

    const val IS_ASKED_BG_PERMISSION = "IS_ASKED_BG_PERMISSION"
    const val IS_BEACON_BG_RUN_PERMISSION_GRANTED = "IS_BEACON_BG_RUN_PERMISSION_GRANTED"
    const val OPEN_PATH_TOKEN_TIME = "OPEN_PATH_TOKEN_TIME"
}
