/*
 * Pulls the session's reference data from the server and hands each response to a save action run
 * on the main thread. loadBaseInfoFromServerAndSaveToDB starts the user-contact chains, and for
 * non-residents also the work order staff, assignment groups and unit lists. Each chain requests
 * one page, records its progress in App.dataManager's loading, loaded and current-page fields,
 * saves the page, then requests the next. The companion's dbHelper is shared by every instance and
 * by the static helpers, and the companion also runs the home check, writes its session values to
 * preferences and shows the forced update dialog.
 */
package com.garlero.riseliving.ui.util.data

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.google.firebase.iid.FirebaseInstanceId
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.models.common.WOStaffUserContact
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.property.PropertyData
import com.garlero.riseliving.models.common.user.UsersData
import com.garlero.riseliving.models.common.workorders.AssignmentGroupsResponse
import com.garlero.riseliving.models.resident.common.AllUserContactsResponse
import com.garlero.riseliving.models.resident.common.AllWOStaffUserContactsResponse
import com.garlero.riseliving.models.resident.common.HomeCheckResponse
import com.garlero.riseliving.models.resident.common.ServiceDetailsRequest
import com.garlero.riseliving.models.resident.common.ServiceDetailsResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.utils.BaseUtil
import org.jetbrains.anko.runOnUiThread
import retrofit2.Call
import timber.log.Timber

/**
 * Loads the contacts, units and assignment groups of the session from the server into the local
 * database, page by page, keeping the loading state in the DataManager.
 */
class BaseServerDataHelper(val context: Context, dbHelper: DBHelper? = null) {

    /**
     * Only a non-null helper replaces the shared one, so an instance built without one keeps
     * whatever an earlier instance or the app set.
     */
    init {
        if (dbHelper != null) BaseServerDataHelper.dbHelper = dbHelper
    }

    /**
     * Passed on to the home check's success and failure listeners, which getHomeCheckAndSave
     * creates.
     */
    interface Listener {
        fun onUserDataLoad(homeCheckResponse: HomeCheckResponse?)
        fun onUserDataFailed(errorMessage: String)
    }

    /**
     * Receives contact lists from the server loads or from database reads; onUserDataFailed
     * carries no reason.
     */
    interface UsersDataListener {
        fun onUsersLoaded(userContacts: ArrayList<UserContact>?)
        fun onUserDataFailed()
    }

    interface StaffUsersDataListener {
        fun onUsersLoaded(userContacts: ArrayList<WOStaffUserContact>?)
        fun onUserDataFailed()
    }

    interface ListenerServiceDetails {
        fun onServiceDetailsLoadFinish(response: ServiceDetailsResponse?)
        fun onServiceDetailsLoadFail()
    }

    interface AssignmentGroupsListener {
        fun onAssignmentGroupsLoaded()
        fun onAssignmentGroupsFailed()
    }

    /** Starts loading what the signed-in user's screens read from the database. */
    fun loadBaseInfoFromServerAndSaveToDB(context: Context) {
        // Without a connection nothing starts and no flag changes, so a later call can begin the
        // chains.
        if (!BaseUtil.checkConnection(context)) return
        val dataManager = App.dataManager
        // The loading and loaded flags keep a second call from starting a duplicate chain; a chain
        // cut short by a failure resumes from the stored current page.
        if (!dataManager.isResidentUsersLoading && !dataManager.isResidentUsersLoaded) getAllResidentsContacts()
        if (!dataManager.isStaffUsersLoading && !dataManager.isStaffUsersLoaded) getAllStaffsContacts()
        if (!dataManager.isResident()) {
            if (!dataManager.isWOStaffUsersLoading && !dataManager.isWOStaffUsersLoaded) getAllWorkOrderStaffContacts()
            // Assignment groups and unit lists carry no flags, so they are requested again on
            // every call.
            getAssignmentGroups(null, null, dataManager)
            // Sends one unit-list request per property id, each reported to its own
            // UnitListCallback.
            propertyIds().forEach { propertyId ->
                ApiHelper.enqueueWithRetry(App.appComponent.serverAPI.getUnitList(propertyId), UnitListCallback(propertyId))
            }
        }
    }

    /**
     * Residents of the property, one page at a time until a short page; with a unit, only that
     * unit's residents, handed to the listener.
     */
    fun getAllResidentsContacts(
        propertyId: String? = null,
        page: Int = App.dataManager.residentLoadingCurrentPage,
        unitId: String? = null,
        listener: UsersDataListener? = null
    ) {
        val dataManager = App.dataManager
        // A unit lookup leaves the shared flags and page alone, fetches only page 1 and reports to
        // the listener; only the whole list drives the paged chain.
        val wholeList = unitId == null
        if (wholeList) dataManager.isResidentUsersLoading = true
        // A blank or missing property id drops the property filter rather than sending an empty
        // one.
        val properties = listOfNotNull((propertyId ?: dataManager.propertyId)?.takeIf { it.isNotEmpty() })
        val url = usersUrl(listOf(USER_TYPE_RESIDENT), "property_id", properties, if (wholeList) page else 1, PAGE_SIZE, unitId)
        ApiHelper.enqueueWithRetry(App.appComponent.serverAPI.getAllUserContacts(url), object : OnCallbackListener<AllUserContactsResponse> {
            override fun onResponse(response: AllUserContactsResponse?) {
                val result = response?.result
                // A null result clears the loading flag and reports failure; the page is tried
                // again only by a later base load.
                if (result == null) {
                    if (wholeList) dataManager.isResidentUsersLoading = false
                    listener?.onUserDataFailed()
                    return
                }
                // A full page may have a successor: 250 residents load as 100, 100 and 50. With
                // exactly 200, a third request would return an empty list, which is shorter than a
                // page and ends the chain as loaded.
                val hasNextPage = wholeList && result.size == PAGE_SIZE
                if (wholeList) {
                    // Storing the next page first lets a chain restarted after a failure continue
                    // where this one stopped.
                    if (hasNextPage) dataManager.residentLoadingCurrentPage = page + 1
                    else {
                        dataManager.isResidentUsersLoading = false
                        dataManager.isResidentUsersLoaded = true
                    }
                }
                // The page goes to the database through a save action run on the main thread.
                context.runOnUiThread(ResidentContactsSaveAction(response))
                listener?.onUsersLoaded(result)
                // Later pages are requested without the listener, so it hears of this page only.
                if (hasNextPage) getAllResidentsContacts(propertyId, page + 1)
            }

            // A failure ends loading but keeps the current page, so the next base load resumes
            // from it.
            override fun onFailure(call: Call<AllUserContactsResponse>, error: ErrorModel?, isRetryOption: Boolean) {
                if (wholeList) dataManager.isResidentUsersLoading = false
                listener?.onUserDataFailed()
            }
        })
    }

    /** Staff of the user's properties, one page at a time until a short page. */
    fun getAllStaffsContacts(page: Int = App.dataManager.staffLoadingCurrentPage) {
        val dataManager = App.dataManager
        // Staff follow the same paging and flags as the whole resident list, filtered by every
        // property the user is associated with.
        dataManager.isStaffUsersLoading = true
        val url = usersUrl(listOf(USER_TYPE_STAFF), "associated_properties", propertyIds(), page, PAGE_SIZE)
        ApiHelper.enqueueWithRetry(App.appComponent.serverAPI.getAllUserContacts(url), object : OnCallbackListener<AllUserContactsResponse> {
            override fun onResponse(response: AllUserContactsResponse?) {
                val result = response?.result
                // A missing result stops the chain without marking it loaded.
                if (result == null) {
                    dataManager.isStaffUsersLoading = false
                    return
                }
                val hasNextPage = result.size == PAGE_SIZE
                if (hasNextPage) dataManager.staffLoadingCurrentPage = page + 1
                else {
                    dataManager.isStaffUsersLoading = false
                    dataManager.isStaffUsersLoaded = true
                }
                context.runOnUiThread(StaffContactsSaveAction(response))
                if (hasNextPage) getAllStaffsContacts(page + 1)
            }

            override fun onFailure(call: Call<AllUserContactsResponse>, error: ErrorModel?, isRetryOption: Boolean) {
                dataManager.isStaffUsersLoading = false
            }
        })
    }

    /** Property managers and staff that work orders can be assigned to, page by page. */
    fun getAllWorkOrderStaffContacts(page: Int = App.dataManager.wOSStaffLoadingCurrentPage) {
        val dataManager = App.dataManager
        dataManager.isWOStaffUsersLoading = true
        // Property managers and staff are fetched into one list, which has its own flags and page.
        val url = usersUrl(listOf(USER_TYPE_PROPERTY_MANAGER, USER_TYPE_STAFF), "associated_properties", propertyIds(), page, PAGE_SIZE)
        ApiHelper.enqueueWithRetry(App.appComponent.serverAPI.getAllWOStaffUserContacts(url), object : OnCallbackListener<AllWOStaffUserContactsResponse> {
            override fun onResponse(response: AllWOStaffUserContactsResponse?) {
                val result = response?.result
                if (result == null) {
                    dataManager.isWOStaffUsersLoading = false
                    return
                }
                val hasNextPage = result.size == PAGE_SIZE
                if (hasNextPage) dataManager.wOSStaffLoadingCurrentPage = page + 1
                else {
                    dataManager.isWOStaffUsersLoading = false
                    dataManager.isWOStaffUsersLoaded = true
                }
                context.runOnUiThread(WorkOrderStaffContactsSaveAction(response))
                if (hasNextPage) getAllWorkOrderStaffContacts(page + 1)
            }

            override fun onFailure(call: Call<AllWOStaffUserContactsResponse>, error: ErrorModel?, isRetryOption: Boolean) {
                dataManager.isWOStaffUsersLoading = false
            }
        })
    }

    /** Property managers, changed since the last call when a timestamp is kept; then all staff users from the database. */
    fun getAllPmContacts(listener: UsersDataListener) {
        // With no page number and a very large page size, the server is asked for every match at
        // once.
        val url = usersUrl(
            listOf(USER_TYPE_PROPERTY_MANAGER), "associated_properties", propertyIds(), null, ALL_IN_ONE_PAGE,
            timestamp = App.dataManager.pmAPITimestamp
        )
        ApiHelper.enqueueWithRetry(App.appComponent.serverAPI.getAllUserContacts(url), AllPmContactsCallback(this, listener))
    }

    /** Staff users followed by property managers, as stored. */
    fun getStaffUsers(listener: UsersDataListener) {
        // Reads from the shared companion helper; without one, the listener fails at once.
        val helper = dbHelper
        if (helper == null) listener.onUserDataFailed()
        else helper.getUsersByTypeId(USER_TYPE_STAFF.toString(), StaffUsersListener(listener))
    }

    /** The assignment groups of the property, or of all the user's properties when none is given. */
    fun getAssignmentGroups(propertyId: String?, listener: AssignmentGroupsListener?, dataManager: DataManager) {
        // An empty property list sends only skip_pagination, with no property filter.
        val properties = propertyId?.let { listOf(it) } ?: propertyIds()
        val params = mutableListOf("skip_pagination=true")
        // Each id is percent-encoded and added as another value of the same bracketed filter.
        properties.forEach { params += "filters%5Bproperty_id%5D%5B%5D=${Uri.encode(it)}" }
        val url = "/api/assignment_groups?" + params.joinToString("&")
        // This request carries the session token as a bearer header; the user requests above pass
        // only the URL.
        val call = App.appComponent.serverAPI.getAssignmentGroups("Bearer " + dataManager.authToken, url)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<AssignmentGroupsResponse> {
            override fun onResponse(response: AssignmentGroupsResponse?) {
                // Only a missing list counts as a failure; an empty list is saved and reported as
                // loaded.
                if (response?.assignmentGroupsList == null) {
                    listener?.onAssignmentGroupsFailed()
                    return
                }
                context.runOnUiThread(AssignmentGroupsSaveAction(response))
                listener?.onAssignmentGroupsLoaded()
            }

            override fun onFailure(call: Call<AssignmentGroupsResponse>, error: ErrorModel?, isRetryOption: Boolean) {
                listener?.onAssignmentGroupsFailed()
            }
        })
    }

    /**
     * Ids of the stored user's associated properties, with blanks dropped. With none, the session
     * property is used. With neither, the list is empty, which leaves the requests unfiltered by
     * property.
     */
    private fun propertyIds(): List<String> {
        val associated = dbHelper?.userData?.associatedProperties
            ?.mapNotNull { it.propertyId?.takeIf { id -> id.isNotEmpty() } }
            .orEmpty()
        return associated.ifEmpty { listOfNotNull(App.dataManager.propertyId?.takeIf { it.isNotEmpty() }) }
    }

    /**
     * Parameters come in a fixed order: the deleted and status filters, per_page, page, one
     * user_type_id value per type, one propertyFilter value per id, then unit and timestamp. For
     * residents of property p on page 2, the URL goes on with per_page=100&page=2, then the type
     * value 4 and the property_id value p.
     */
    private fun usersUrl(
        userTypeIds: List<Int>,
        propertyFilter: String,
        propertyIds: List<String>,
        page: Int?,
        perPage: Int,
        unitId: String? = null,
        timestamp: String? = null
    ): String {
        // Only rows that are not deleted and have a true status are asked for.
        val params = mutableListOf("filters%5Bis_deleted%5D=false", "filters%5Bstatus%5D=true", "per_page=$perPage")
        page?.let { params += "page=$it" }
        userTypeIds.forEach { params += "filters%5Buser_type_id%5D%5B%5D=$it" }
        propertyIds.forEach { params += "filters%5B$propertyFilter%5D%5B%5D=${Uri.encode(it)}" }
        unitId?.let { params += "filters%5Bunits_id%5D%5B%5D=${Uri.encode(it)}" }
        timestamp?.let { params += "timestamp=${Uri.encode(it)}" }
        return "/api/users?" + params.joinToString("&")
    }

    companion object {
        /**
         * User type ids sent in the filters; DBHelper matches residents by the same 4, stored as
         * text.
         */
        private const val USER_TYPE_PROPERTY_MANAGER = 2
        private const val USER_TYPE_STAFF = 3
        private const val USER_TYPE_RESIDENT = 4
        /**
         * A page shorter than this ends a paged chain.
         */
        private const val PAGE_SIZE = 100
        /**
         * Large enough that the property manager list comes back in a single page.
         */
        private const val ALL_IN_ONE_PAGE = 100000

        /** The database the loaded data goes to; set when the app creates its helper. */
        var dbHelper: DBHelper? = null

        /**
         * Sends the home check with this device's push token; the returned user and property data
         * are saved to the preferences and the database.
         */
        fun getHomeCheckAndSave(
            context: Context,
            checkForSoftUpgrade: Boolean = false,
            listener: Listener? = null,
            dataManager: DataManager,
            onDBDataLoadedListener: OnDBDataLoadedListener = object : OnDBDataLoadedListener {}
        ) {
            // One failure listener handles both a missing Firebase setup and a failed token
            // lookup.
            val failureListener = HomeCheckFailureListener(context, listener)
            val instanceId = try {
                FirebaseInstanceId.getInstance().instanceId
            } catch (e: IllegalStateException) {
                // Without a configured Firebase app there is no push token to send.
                failureListener.onFailure(e)
                return
            }
            // The success listener receives the upgrade flag, the data manager and both listeners,
            // and runs only once the token task succeeds.
            instanceId
                .addOnSuccessListener(HomeCheckSuccessListener(context, checkForSoftUpgrade, dataManager, onDBDataLoadedListener, listener))
                .addOnFailureListener(failureListener)
        }

        /** Writes the session values that the DataManager reads, as the login does. */
        fun saveUpdateDataInSharedPreference(
            checkForSoftUpgrade: Boolean,
            usersData: UsersData?,
            propertyData: PropertyData?,
            context: Context,
            dataManager: DataManager
        ) {
            // Values land in the loginData preferences; most keys are written only when the value
            // is present, so a missing field keeps the earlier value.
            val editor = context.getSharedPreferences("loginData", Context.MODE_PRIVATE).edit()
            propertyData?.let { property ->
                editor.putString("property_id", property.id)
                property.name?.let { editor.putString("property_name", it) }
                property.timezone?.let { editor.putString("property_timezone", it) }
                property.propertyImg?.let { editor.putString("property_img", it) }
                property.marketplaceKeepalive?.let { editor.putInt("marketplace_keepalive", it) }
                property.phoneNo?.let { editor.putString("property_phone_number", it) }
                // The two plain booleans are written on every check, unlike the nullable ones
                // around them.
                editor.putBoolean("is_user_integrated_property", property.isUserIntegratedProperty)
                property.showPermissionToEnterVisitor?.let { editor.putBoolean("isPermissionToEnterVisitor", it) }
                property.showLedgerToResident?.let { editor.putBoolean("isLedgerBalaceVisible", it) }
                property.enableCallForVisitor?.let { editor.putBoolean("property_enable_call_for_visitor_phone", it) }
                property.enableCallForVisitorVideo?.let { editor.putBoolean("property_enable_call_for_visitor_video", it) }
                editor.putBoolean("enable_assignment_valet_association", property.enableAssignmentValetAssociation)
                property.valetAssignmentValetCategoryId?.let { editor.putString("valet_assignment_category_id", it) }
                property.colour?.let { editor.putString("colour", it) }
                property.paymentUrl?.let { editor.putString("payment_url", it) }
                property.isCustomPaymentUrl?.let { editor.putBoolean("is_custom_payment_url", it) }
                property.isCompleteWorkOrderEnabled?.let { editor.putBoolean("isCompleteWorkOrderEnabled", it) }
                property.isBeaconEnabled?.let { editor.putBoolean("IS_BEACON_ENABLED", it) }
                property.isYardiLeaseProperty?.let { editor.putBoolean("is_yardi_lease_property", it) }
            }
            usersData?.let { user ->
                user.id?.let { editor.putString("users_id", it) }
                user.token?.let { editor.putString("token", it) }
                user.isResidentAllowedInKiosk?.let { editor.putBoolean("IS_RESIDENT_ALLOWED_IN_KIOSK", it) }
                user.staffRolesId?.let { editor.putString("staff_roles_id", it) }
                user.unit?.id?.let { editor.putString("units_id", it) }
                user.unit?.unitNumber?.let { editor.putString("unit_number", it) }
                user.unit?.isDefaultUnit?.let { editor.putBoolean("isDefaultUnit", it) }
                user.residentRolesId?.let { editor.putString("resident_roles_id", it) }
                user.availableForChat?.let { editor.putBoolean("available_for_chat", it) }
                user.availableForGroupChat?.let { editor.putBoolean("available_for_group_chat", it) }
                user.enableCallForVisitor?.let { editor.putBoolean("user_enable_call_for_visitor_phone", it) }
                user.enableCallForVisitorVideo?.let { editor.putBoolean("user_enable_call_for_visitor_video", it) }
                // The profile image is kept under both avatar and profile_img.
                user.profileImg?.let {
                    editor.putString("avatar", it)
                    editor.putString("profile_img", it)
                }
                user.firstname?.let { editor.putString("firstname", it) }
                user.lastname?.let { editor.putString("lastname", it) }
                // user_type_id is likewise written, or removed when null.
                editor.putString("user_type_id", user.userTypeId)
                user.phoneNo?.let { editor.putString("phone_no", it) }
                user.email?.let { editor.putString("email", it) }
                user.packagesPinCode?.let { editor.putString("packagePinCode", it) }
            }
            // apply() writes to disk in the background but changes the in-memory values at once,
            // so DataManager reads see them right away.
            editor.apply()
            // These two values go through the DataManager instead of this editor.
            usersData?.dwollaCustomerId?.let { dataManager.dwollaCustomerId = it }
            usersData?.isPaymentTermsAndConditionsAccepted?.let { dataManager.setIsPaymentTermsAndConditionsAccepted(it) }
            // A check that asked about upgrades and came back without an upgrade error leaves none pending.
            if (checkForSoftUpgrade) dataManager.clearAppUpgradePreferences()
        }

        /** The server refused the session until the app is updated: the message leads to the store. */
        fun checkLoginAndValidateSettingsStatus(context: Context, code: String?, msg: String?, playStoreUrl: String) {
            Timber.d("checkLoginAndValidateSettingsStatus code: $code")
            // The dialog needs an activity: the context itself, or else the app's current one;
            // with neither, or with one that is finishing, nothing is shown.
            val activity = context as? Activity ?: (context.applicationContext as? App)?.currentActivity ?: return
            if (activity.isFinishing) return
            // The dialog cannot be cancelled, so the only way out is the update button.
            AlertDialog.Builder(activity)
                .setTitle(R.string.common_alert)
                .setMessage(msg ?: activity.getString(R.string.update_app_description))
                .setCancelable(false)
                .setPositiveButton(R.string.update, UpdateAppDialogClickListener(playStoreUrl, activity))
                .show()
        }

        /**
         * Builds the request from the session, leaving any field the DataManager lacks at the
         * request's default; the response and failures go to ServiceDetailsCallback.
         */
        fun getServiceDetails(context: Context, serviceId: String, activity: BaseActivity, listener: ListenerServiceDetails) {
            val dataManager = App.dataManager
            val request = ServiceDetailsRequest().apply {
                this.serviceId = serviceId
                dataManager.userId?.let { usersId = it }
                dataManager.propertyId?.let { propertyId = it }
                dataManager.token?.let { token = it }
            }
            // Unlike the calls above, this one uses the resident API.
            val call = App.serverResidentAPI.getServiceDetails("Bearer " + dataManager.authToken, request)
            ApiHelper.enqueueWithRetry(call, ServiceDetailsCallback(listener, activity, context))
        }
    }
}
