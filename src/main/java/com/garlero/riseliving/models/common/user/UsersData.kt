/*
 * Models the signed-in user as received from the server and stored by Realm in a row keyed by _id.
 * The row covers identity and contact details, role ids, the unit and associated properties,
 * session tokens, locale, and flags for chat, visitor calls, payments and several integrations.
 * Nested SaltoUser, KastleProperty, UnitData and ServiceCategoryData objects are stored with it.
 * userDisplayName is worked out on each read and has no column.
 */
package com.garlero.riseliving.models.common.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.ServiceCategoryData
import com.garlero.riseliving.models.common.property.KastleProperty
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * The signed-in user as returned at login and by the home check, stored as a single Realm row.
 */
open class UsersData : RealmObject() {

    /**
     * Realm primary key, so at most one stored row per user id; it is nullable here, unlike
     * PropertyData.id.
     */
    @SerializedName("_id")
    @PrimaryKey
    @Expose
    var id: String? = null

    @SerializedName("firstname")
    @Expose
    var firstname: String? = null

    @SerializedName("lastname")
    @Expose
    var lastname: String? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("phone_no")
    @Expose
    var phoneNo: String? = null

    @SerializedName("profile_img")
    @Expose
    var profileImg: String? = null

    /**
     * Non-null, unlike the role ids below, so it can be compared without a null check.
     */
    @SerializedName("user_type_id")
    @Expose
    var userTypeId: String = ""

    @SerializedName("staff_roles_id")
    @Expose
    var staffRolesId: String? = null

    @SerializedName("resident_roles_id")
    @Expose
    var residentRolesId: String? = null

    @SerializedName("unit")
    @Expose
    var unit: UnitData? = null

    @SerializedName("associated_properties")
    @Expose
    var associatedProperties: RealmList<AssociatedProperty>? = null

    /**
     * The session tokens and their expiry time are kept as text in this same Realm row as the
     * profile.
     */
    @SerializedName("auth_token")
    @Expose
    var authToken: String? = null

    @SerializedName("refresh_token")
    @Expose
    var refreshToken: String? = null

    @SerializedName("auth_token_expires_at")
    @Expose
    var authTokenExpiresAt: String? = null

    @SerializedName("token")
    @Expose
    var token: String? = null

    @SerializedName("user_locale")
    @Expose
    var userLocale: String? = null

    @SerializedName("is_resident_allowed_in_kiosk")
    @Expose
    var isResidentAllowedInKiosk: Boolean? = null

    @SerializedName("available_for_chat")
    @Expose
    var availableForChat: Boolean? = null

    @SerializedName("available_for_group_chat")
    @Expose
    var availableForGroupChat: Boolean? = null

    @SerializedName("enable_call_for_visitor")
    @Expose
    var enableCallForVisitor: Boolean? = null

    @SerializedName("enable_call_for_visitor_video")
    @Expose
    var enableCallForVisitorVideo: Boolean? = null

    @SerializedName("dwolla_customer_id")
    @Expose
    var dwollaCustomerId: String? = null

    @SerializedName("is_payment_terms_and_conditions_accepted")
    @Expose
    var isPaymentTermsAndConditionsAccepted: Boolean? = null

    @SerializedName("packages_pin_code")
    @Expose
    var packagesPinCode: String? = null

    @SerializedName("salto_user")
    @Expose
    var saltoUser: SaltoUser? = null

    /**
     * Same SaltoUser type as saltoUser, read from the separate salto_svn_user key.
     */
    @SerializedName("salto_svn_user")
    @Expose
    var saltoSvnUser: SaltoUser? = null

    @SerializedName("is_open_path_user")
    @Expose
    var isOpenPathUser: Boolean? = null

    @SerializedName("is_tenant_admin")
    @Expose
    var isTenantAdmin: Boolean? = null

    @SerializedName("kastle_property")
    @Expose
    var kastleProperty: KastleProperty? = null

    @SerializedName("is_yardi_user")
    @Expose
    var isYardiUser: Boolean? = null

    @SerializedName("yardi_status")
    @Expose
    var yardiStatus: String? = null

    /**
     * The element type is nullable, so code walking this list has to allow null entries.
     */
    @SerializedName("services_category")
    @Expose
    var serviceCategoryDataList: RealmList<ServiceCategoryData?>? = null

    /**
     * Computed on each read with no backing field, so Realm stores no column for it: "Ann" plus "
     * Lee" when lastname is non-empty, else just "Ann".
     */
    val userDisplayName: String
        get() {
            return "${firstname}${if (lastname.isNullOrEmpty()) "" else " $lastname"}"
        }

}
