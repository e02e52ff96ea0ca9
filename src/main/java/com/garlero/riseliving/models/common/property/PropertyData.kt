/*
 * Holds the current property's profile and feature switches, filled by Gson from the server's
 * snake_case keys through @SerializedName and stored by Realm as one row keyed by id. The class is
 * open and every field has a default because Realm subclasses the model, and both Realm and Gson
 * build it through its no-argument constructor. Most switches are nullable Booleans, so a key the
 * server leaves out stays null rather than false. The three non-null Booleans default to false
 * instead, so they can be read without a null check.
 */
package com.garlero.riseliving.models.common.property

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * The current property and its settings, as returned at login and by the home check; stored as a
 * single Realm row.
 */
open class PropertyData : RealmObject() {

    /**
     * Primary key, so Realm keeps at most one PropertyData per id, and an update that carries the
     * same id replaces the stored row rather than adding a second one.
     */
    @SerializedName("_id")
    @PrimaryKey
    @Expose
    var id: String = ""

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("timezone")
    @Expose
    var timezone: String? = null

    @SerializedName("property_img")
    @Expose
    var propertyImg: String? = null

    @SerializedName("phone_no")
    @Expose
    var phoneNo: String? = null

    @SerializedName("colour")
    @Expose
    var colour: String? = null

    @SerializedName("marketplace_keepalive")
    @Expose
    var marketplaceKeepalive: Int? = null

    @SerializedName("property_manager_locale")
    @Expose
    var propertyManagerLocale: String? = null

    @SerializedName("app_theme")
    @Expose
    var appTheme: String? = null

    /**
     * Non-null with default false, so a missing key reads as false; the nullable switches below
     * need a null check or an elvis default instead.
     */
    @SerializedName("is_user_integrated_property")
    @Expose
    var isUserIntegratedProperty: Boolean = false

    @SerializedName("show_permission_to_enter_visitor")
    @Expose
    var showPermissionToEnterVisitor: Boolean? = null

    @SerializedName("show_ledger_to_resident")
    @Expose
    var showLedgerToResident: Boolean? = null

    @SerializedName("enable_call_for_visitor")
    @Expose
    var enableCallForVisitor: Boolean? = null

    @SerializedName("enable_call_for_visitor_video")
    @Expose
    var enableCallForVisitorVideo: Boolean? = null

    @SerializedName("enable_assignment_valet_association")
    @Expose
    var enableAssignmentValetAssociation: Boolean = false

    @SerializedName("valet_assignment_valet_category_id")
    @Expose
    var valetAssignmentValetCategoryId: String? = null

    @SerializedName("payment_url")
    @Expose
    var paymentUrl: String? = null

    @SerializedName("is_custom_payment_url")
    @Expose
    var isCustomPaymentUrl: Boolean? = null

    @SerializedName("is_complete_work_order_enabled")
    @Expose
    var isCompleteWorkOrderEnabled: Boolean? = null

    @SerializedName("is_yardi_lease_property")
    @Expose
    var isYardiLeaseProperty: Boolean? = null

    @SerializedName("is_beacon_enabled")
    @Expose
    var isBeaconEnabled: Boolean? = null

    @SerializedName("is_open_path_property")
    @Expose
    var isOpenPathProperty: Boolean? = null

    @SerializedName("is_hid_property")
    @Expose
    var isHidProperty: Boolean? = null

    @SerializedName("is_hid_subscription_property")
    @Expose
    var isHidSubscriptionProperty: Boolean? = null

    @SerializedName("is_ving_card_property")
    @Expose
    var isVingCardProperty: Boolean? = null

    @SerializedName("is_schlage_property")
    @Expose
    var isSchlageProperty: Boolean? = null

    /**
     * Nested Realm object stored with this row; UsersData carries a field of the same type under
     * the same key.
     */
    @SerializedName("kastle_property")
    @Expose
    var kastleProperty: KastleProperty? = null

    @SerializedName("hrs_min_required_closing_tasks")
    @Expose
    var hrsMinRequiredClosingTasks: Boolean? = null

    @SerializedName("show_wo_amount_fields_to")
    @Expose
    var showWoAmountFieldsTo: Int? = null

    @SerializedName("show_wo_closing_notes_to")
    @Expose
    var showWoClosingNotesTo: Int? = null

    @SerializedName("show_amount_due_and_paid_details")
    @Expose
    var showAmountDueAndPaidDetails: Boolean? = null

    @SerializedName("approve_workorder_enable")
    @Expose
    var approveWorkorderEnable: Boolean? = null

    @SerializedName("enable_emergency_work_orders")
    @Expose
    var enableEmergencyWorkOrders: Boolean? = null

    @SerializedName("call_emergency")
    @Expose
    var callEmergency: String? = null

    @SerializedName("approve_newsfeed")
    @Expose
    var approveNewsfeed: Boolean? = null

    @SerializedName("is_allow_news_feed_post")
    @Expose
    var isAllowNewsFeedPost: Boolean? = null

    @SerializedName("is_resident_event_post_allowed")
    @Expose
    var isResidentEventPostAllowed: Boolean? = null

    @SerializedName("is_neighbors_chat_allowed")
    @Expose
    var isNeighborsChatAllowed: Boolean? = null

    /**
     * Kept as a Realm list of primitive Int values; it is null rather than empty when the key is
     * absent from the JSON.
     */
    @SerializedName("auto_pay_date_list")
    @Expose
    var autoPayDateList: RealmList<Int>? = null

    /**
     * Non-null with default false, like isUserIntegratedProperty, so a reply without this key
     * reads as off.
     */
    @SerializedName("track_reservations_on_ledger")
    @Expose
    var trackReservationsOnLedger: Boolean = false

    @SerializedName("reservation_charge_code_id")
    @Expose
    var reservationChargeCodeId: String? = null
}
