/*
 * Collects the strings the app sends to Firebase Analytics: screen names, pieces that are joined
 * into screen names, and event and parameter names. It also has one generic logger and three
 * list-selection helpers built on it. Each helper fills a Bundle with a position, the chosen
 * item's name and the current property name from DataManager, then passes it with its event name
 * to sendFirebaseAnalyticsCustomEvent. The class keeps no state beyond these fixed strings, so
 * every instance gives the same values. The public keys can also be used by callers that build
 * their own Bundle for the generic logger.
 */
package com.garlero.riseliving.network.constants

import android.content.Context
import android.os.Bundle
import com.garlero.riseliving.AnalyticsApplication
import com.garlero.riseliving.models.common.feature.FeatureServiceCategory
import com.garlero.riseliving.models.resident.discover.DiscoverLinkResult
import com.garlero.riseliving.ui.util.data.DataManager

/**
 * Names of the screens and events the app reports to the analytics log, and the helpers that log
 * the list-selection events.
 */
class AnalyticsNames {

    // Screens
    val groupChatParticipants = "group_chat_participants"
    /**
     * Each value is the exact lowercase snake_case string that is logged, so renaming a property
     * changes nothing in reports, but changing a value changes what is logged from then on.
     */
    val introSliderActivity = "intro_slider_activity"
    val loginActivity = "login_activity"
    val residentAddAdminsActivity = "resident_add_admins_activity"
    val residentAddBankAccountPlaid = "resident_add_bank_account_plaid"
    val residentAddGuestManually = "resident_add_guest_manually"
    val residentAmenityItemDetails = "resident_amenity_item_details"
    val residentAmenityReservations = "resident_amenity_reservations"
    val residentAssignmentDetails = "resident_assignment_details"
    val residentAssignmentsList = "resident_assignments_list"
    val residentAttendingEvents = "resident_attending_events"
    val residentAutoPayment = "resident_auto_payment"
    val residentBankAccountList = "resident_bank_account_list"
    val residentBookedServices = "resident_booked_services"
    val residentCardsList = "resident_cards_list"
    val residentCartActivity = "resident_cart_activity"
    val residentChatDetails = "resident_chat_details"
    val residentCommentDetails = "resident_comment_details"
    val residentConfirmGuestDetails = "resident_confirm_guest_details"
    val residentDoNotDisturb = "resident_do_not_disturb"
    val residentEditGuestInfoActivity = "resident_edit_guest_info_activity"
    val residentEventDateFilter = "resident_event_date_filter"
    val residentEventDetails = "resident_event_details"
    val residentEventsListActivity = "resident_events_list_activity"
    val residentFeaturesActivity = "resident_features_activity"
    val residentFormsDetails = "resident_forms_details"
    val residentFormsList = "resident_forms_list"
    val residentGuestDetails = "resident_guest_details"
    val residentHowItWorks = "resident_how_it_works"
    val residentMarketplaceDetails = "resident_marketplace_details"
    val residentMyLikes = "resident_my_likes"
    val residentMyPosts = "resident_my_posts"
    val residentMyProfileChangePassword = "resident_my_profile_change_password"
    val residentMyProfileEdit = "resident_my_profile_edit"
    val residentMyProfileSettings = "resident_my_profile_settings"
    val residentMyProfileSupport = "resident_my_profile_support"
    val residentNewBookingFullDayHourly = "resident_new_booking_full_day_hourly"
    val residentNewBookingHourly = "resident_new_booking_hourly"
    val residentNewsDetails = "resident_news_details"
    val residentNotification = "resident_notification"
    val residentOrderHistoryDetails = "resident_order_history_details"
    val residentOrderHistoryList = "resident_order_history_list"
    val residentPackageDetails = "resident_package_details"
    val residentPackages = "resident_packages"
    val residentPaymentHistoryFilter = "resident_payment_history_filter"
    val residentPollsDetails = "resident_polls_details"
    val residentProductDetails = "resident_product_details"
    /**
     * The value spells qrcode in lowercase as one word, unlike the property name, so searching
     * logged data needs the value's spelling.
     */
    val residentQRCodeActivity = "resident_qrcode_activity"
    val residentRentListActivity = "resident_rent_list_activity"
    val residentReservations = "resident_reservations"
    val residentReservationsAvailableDetails = "resident_reservations_available_details"
    val residentSlotBooking = "resident_slot_booking"
    val residentSpecificTimeDoNotDisturb = "resident_specific_time_do_not_disturb"
    val residentTaskDetails = "resident_task_details"
    val residentTotalAmountBooking = "resident_total_amount_booking"
    val residentValetDetails = "resident_valet_details"
    val residentValidVisitor = "resident_valid_visitor"
    val residentVendorServiceBookStep = "resident_vendor_service_book_step"
    /**
     * Step1 and Step3 carry numbered suffixes while residentVendorServiceBookStep has none; each
     * one is a separate name in reports.
     */
    val residentVendorServiceBookStep1 = "resident_vendor_service_book_step_1"
    val residentVendorServiceBookStep3 = "resident_vendor_service_book_step_3"
    val residentVideoPlayer = "resident_video_player"
    val residentVendorServiceDetails = "resident_vendor_service_details"
    val residentVendorServiceForBooking = "resident_vendor_service_for_booking"
    val residentVisitorDetails = "resident_visitor_details"
    val residentVisitors = "resident_visitors"
    val residentWebviewActivity = "resident_webview_activity"
    val residentWorkOrderDetails = "resident_work_order_details"
    val residentWorkOrders = "resident_work_orders"
    val signUpStepOne = "sign_up_step_one"
    /**
     * Staff screens use the staff_ prefix, so a screen that both roles have, such as event
     * details, is logged under two different names.
     */
    val staffActivities = "staff_activities"
    val staffActivityDetails = "staff_activity_details"
    val staffActivityFilter = "staff_activity_filter"
    val staffAddAdminsActivity = "staff_add_admins_activity"
    val staffAddAssignment = "staff_add_assignment"
    val staffAddNewVisitor = "staff_add_new_visitor"
    val staffAddTaskActivity = "staff_add_task_activity"
    val staffAmenityItemDetails = "staff_amenity_item_details"
    val staffAssignmentDetails = "staff_assignment_details"
    val staffAssignmentFilter = "staff_assignment_filter"
    val staffAssignmentsCategorySelect = "staff_assignments_category_select"
    val staffAttendingEvents = "staff_attending_events"
    val staffChatDetails = "staff_chat_details"
    val staffCustomScanner = "staff_custom_scanner"
    val staffEditEntry = "staff_edit_entry"
    val staffEditTask = "staff_edit_task"
    val staffEventDateFilter = "staff_event_date_filter"
    val staffEventDetails = "staff_event_details"
    val staffEventsListActivity = "staff_events_list_activity"
    val staffFormsDetails = "staff_forms_details"
    val staffFormsList = "staff_forms_list"
    val staffFullDayBookingDetails = "staff_full_day_booking_details"
    val staffHomeActivity = "staff_home_activity"
    val staffMarketplaceDetails = "staff_marketplace_details"
    val staffMobileKeyAccess = "staff_mobile_key_access"
    val staffMyLikes = "staff_my_likes"
    val staffMyPosts = "staff_my_posts"
    val staffMyProfileChangePassword = "staff_my_profile_change_password"
    val staffMyProfileEdit = "staff_my_profile_edit"
    val staffMyProfileSettings = "staff_my_profile_settings"
    val staffMyProfileSupport = "staff_my_profile_support"
    val staffNewBookingFullDayHourly = "staff_new_booking_full_day_hourly"
    val staffNewBookingHourly = "staff_new_booking_hourly"
    val staffNewsDetails = "staff_news_details"
    val staffNewsfeed = "staff_newsfeed"
    val staffPackageDetails = "staff_package_details"
    val staffPackageEdit = "staff_package_edit"
    val staffPackageFilter = "staff_package_filter"
    val staffPackageManualScan = "staff_package_manual_scan"
    val staffPackageScanActivity = "staff_package_scan_activity"
    val staffPollsDetails = "staff_polls_details"
    val staffQRCodeActivity = "staff_qrcode_activity"
    val staffReservationDetails = "staff_reservation_details"
    val staffReservationFilter = "staff_reservation_filter"
    val staffReservationsAvailableDetails = "staff_reservations_available_details"
    val staffSelectResident = "staff_select_resident"
    val staffSlotBooking = "staff_slot_booking"
    val staffSpecificTimeDoNotDisturb = "staff_specific_time_do_not_disturb"
    val staffTaskComplete = "staff_task_complete"
    val staffTaskDetails = "staff_task_details"
    val staffTasksList = "staff_tasks_list"
    val staffValet = "staff_valet"
    val staffValetDetails = "staff_valet_details"
    val staffValetFilter = "staff_valet_filter"
    val staffValidVisitor = "staff_valid_visitor"
    val staffVisitorDetails = "staff_visitor_details"
    val staffVisitorPreAuthorizeDetails = "staff_visitor_pre_authorize_details"
    val staffVisitors = "staff_visitors"
    val staffVisitorsPreauthorizedList = "staff_visitors_preauthorized_list"
    val staffWebviewActivity = "staff_webview_activity"
    val staffWorkOrdersDetails = "staff_work_orders_details"
    val welcomeActivity = "welcome_activity"

    /**
     * Unlike the vals, this value comes from a function, so callers get it with
     * getResidentAddBankAccounts() and not by reading a property.
     */
    fun getResidentAddBankAccounts() = "resident_add_bank_accounts"

    // Parts of composed screen names
    val conciergePrefix = "concierge_"
    /**
     * conciergeServicePrefix begins with conciergePrefix, so a startsWith(conciergePrefix) check
     * also matches service names.
     */
    val conciergeServicePrefix = "concierge_service_"
    /**
     * Suffixes start with an underscore and prefixes end with one, so joining concierge_ + x +
     * _details gives concierge_x_details with no extra separator.
     */
    val detailssuffix = "_details"
    val newBooking = "_new_booking"
    /**
     * orderScreenSuffix is also the tail of serviceOrderSuffix, so an endsWith(orderScreenSuffix)
     * check matches both.
     */
    val orderScreenSuffix = "_order"
    val serviceOrderSuffix = "_service_order"

    // Events and their parameters
    val packageTypeEvent = "package_scan_type"
    /**
     * These event and parameter names are public, unlike the three events further down, so callers
     * can put them in their own Bundle and log it through sendFirebaseAnalyticsCustomEvent.
     */
    val quickActionButtonEvent = "quick_action_button"
    val scanType = "scan_type"
    val quickActionName = "quick_action_name"
    val isCustomQuickAction = "is_custom_quick_action"
    val position = "position"
    val property = "property"
    val totalShortcutAvailable = "total_shortcut_available"
    /**
     * Because these event names and the item_name and source keys are private, they are only
     * logged through the helpers in this class.
     */
    private val conciergeRowVisibleEvent = "concierge_row_visible"
    private val discoverLinkSelectEvent = "discover_link_select"
    private val featureSelectEvent = "feature_select"
    private val itemName = "item_name"
    private val source = "source"

    /**
     * Every helper here logs through this one method, so it is the single point where events from
     * this class reach AnalyticsApplication.firebaseAnalytics.
     */
    fun sendFirebaseAnalyticsCustomEvent(eventName: String, params: Bundle) {
        AnalyticsApplication.firebaseAnalytics.logEvent(eventName, params)
    }

    /** Logs a concierge row that came into view; position counts from 1. */
    fun conciergeVisibleRowEventLog(context: Context, position: Int, name: String, dataManager: DataManager) {
        // The position is logged exactly as the caller passes it, so callers must give a 1-based
        // row number, while the two helpers below add 1 to a 0-based index.
        sendFirebaseAnalyticsCustomEvent(conciergeRowVisibleEvent, Bundle().apply {
            putInt(this@AnalyticsNames.position, position)
            putString(itemName, name)
            putString(property, dataManager.propertyName)
        })
    }

    /** Logs the discover link chosen at index position of the list shown on the source screen. */
    fun logDiscoverEvent(position: Int, source: String, discoverList: ArrayList<DiscoverLinkResult>, dataManager: DataManager) {
        // Index 0 is logged as position 1, which matches the 1-based count that
        // conciergeVisibleRowEventLog expects from its caller.
        sendFirebaseAnalyticsCustomEvent(discoverLinkSelectEvent, Bundle().apply {
            putInt(this@AnalyticsNames.position, position + 1)
            // getOrNull keeps an out-of-range index from throwing: with three links and position
            // 5, the event still logs position 6 with a null item name.
            putString(itemName, discoverList.getOrNull(position)?.linkTitle)
            // Qualified for the same reason as position: the parameter source shadows the key
            // property, so the key is the string source and the value is the caller's label.
            putString(this@AnalyticsNames.source, source)
            putString(property, dataManager.propertyName)
        })
    }

    /** Logs the feature chosen at index position of the features list. */
    fun logFeatureSelectEvent(context: Context, position: Int, featureList: ArrayList<FeatureServiceCategory>, dataManager: DataManager) {
        sendFirebaseAnalyticsCustomEvent(featureSelectEvent, Bundle().apply {
            // Same index rule as logDiscoverEvent: index 2 is logged as position 3.
            putInt(this@AnalyticsNames.position, position + 1)
            // An index past the end of featureList logs a null item name and does not throw; this
            // event sends no source parameter.
            putString(itemName, featureList.getOrNull(position)?.name)
            putString(property, dataManager.propertyName)
        })
    }
}
