/*
 * Turns service categories into menu tiles. The categories come either from a fresh home check or
 * from the stored user data, and both paths go through `buildResponse`. There `tileSlug` groups
 * slugs, duplicates are dropped, `setTarget` fills each tile's place and target, the tasks and
 * contacts tiles are added, and everything is sorted by index. Every call returns its own
 * LiveData, and a failure arrives as a response holding only `errorMessage`. Counts are fetched
 * separately and applied by `setNotificationCount`, which uses the stored categories to find every
 * id behind a merged tile.
 */
package com.garlero.riseliving.ui.staff.features.repository

import android.content.Context
import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.ServiceCategoryData
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.feature.FeatureServiceCategory
import com.garlero.riseliving.models.common.feature.FeatureServiceCategoryResponse
import com.garlero.riseliving.models.resident.common.HomeCheckResponse
import com.garlero.riseliving.models.staff.notification.NotificationCountResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.common.doorAccess.DoorAccessActivity
import com.garlero.riseliving.ui.resident.automation.ui.view.StaffMkaListActivity
import com.garlero.riseliving.ui.staff.contactList.ContactListActivity
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.LocaleHelper

import dagger.hilt.android.qualifiers.ApplicationContext

import retrofit2.Call

import javax.inject.Inject

/**
 * Builds the staff features menu from the service categories of the home check: each category
 * slug becomes a tile with its title, place in the list and the screen it opens (a fragment when
 * classLoader is set, else an activity, with argument as its extras), and adds the counts of
 * /api/notifications/features-count to the tiles.
 *
 * Screens of areas that are not in the build yet are named by class name: FeaturesAdapter opens
 * them once their class is there, and a tap does nothing until then.
 */
class FeaturesRepository @Inject constructor(
    @ApplicationContext private var context: Context,
    private val dataManager: DataManager,
    private val dbHelper: DBHelper,
    private val serverAPI: ServerAPI
) {

    init {
        if (context.resources != null) {
            // The context is wrapped with the app locale, so tile titles and error texts come in
            // the app's language.
            context = LocaleHelper.onAttach(context)
        }
    }

    /**
     * Asks the server for the home check (which saves the user and its features), then posts the
     * tiles; without categories in the answer the stored ones are used.
     */
    fun getHomeCheckResponse(isActiveTaskExist: Boolean): MutableLiveData<FeatureServiceCategoryResponse> {
        val data = MutableLiveData<FeatureServiceCategoryResponse>()
        BaseServerDataHelper.getHomeCheckAndSave(context, false, object : BaseServerDataHelper.Listener {
            override fun onUserDataLoad(homeCheckResponse: HomeCheckResponse?) {
                // The fallback also covers a null response or null user data in the answer.
                val serviceCategories = homeCheckResponse?.usersData?.serviceCategoryDataList
                    ?: dbHelper.getUserData()?.serviceCategoryDataList
                data.postValue(buildResponse(serviceCategories, isActiveTaskExist))
            }

            override fun onUserDataFailed(errorMessage: String) {
                // The failure posts a response that has only an error message and no tiles.
                setErrorDataValue(data, errorMessage)
            }
        }, dataManager)
        return data
    }

    /** The tiles of the stored user's features, without a network call. */
    fun getHomeCheckCacheResponse(isActiveTaskExist: Boolean): MutableLiveData<FeatureServiceCategoryResponse> {
        val data = MutableLiveData<FeatureServiceCategoryResponse>()
        // `postValue` delivers the tiles later on the main thread, even though they are built
        // immediately.
        data.postValue(buildResponse(dbHelper.getUserData()?.serviceCategoryDataList, isActiveTaskExist))
        return data
    }

    /**
     * The counts of the menu. A failure arrives as a response carrying only errorMessage.
     */
    fun getNotificationCountFeatures(): MutableLiveData<NotificationCountResponse> {
        val data = MutableLiveData<NotificationCountResponse>()
        ApiHelper.enqueueWithRetry(serverAPI.notificationsCountFeatures(), object : OnCallbackListener<NotificationCountResponse> {
            override fun onResponse(response: NotificationCountResponse?) {
                // A null body becomes an error response, so observers always receive a value.
                data.value = response ?: NotificationCountResponse().apply {
                    errorMessage = context.resources.getString(R.string.common_unexpected_error)
                }
            }

            override fun onFailure(call: Call<NotificationCountResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                data.value = NotificationCountResponse().apply {
                    errorMessage = errorModel?.msg ?: context.resources.getString(R.string.common_unexpected_error)
                }
            }
        })
        return data
    }

    /**
     * Sets each tile's count: the caller's open tasks for the tasks tile, else the sum of the
     * counts of the categories the tile stands for (a merged tile stands for several).
     */
    fun setNotificationCount(featureList: List<FeatureServiceCategory>, response: NotificationCountResponse?) {
        // Uses the stored categories, because the tiles keep only one id each.
        val categories = dbHelper.getUserData()?.serviceCategoryDataList?.filterNotNull().orEmpty()
        for (feature in featureList) {
            feature.notificationCount = if (feature.slug == TASKS) {
                response?.myTaskCount
            } else {
                // For example, if "emrgncy" has id A and "news" has id B, the management updates
                // tile (id A) sums the counts for A and B. A tile with no matching counts gets 0,
                // and every tile gets null when the response is null.
                val ids = categories.filter { tileSlug(it.slug) == feature.slug }.mapNotNull { it.id } + listOfNotNull(feature.id)
                response?.result?.filter { it.servicesCategoryId in ids }?.sumOf { it.count }
            }
        }
    }

    private fun buildResponse(
        serviceCategoryDataList: List<ServiceCategoryData?>?,
        isActiveTaskExist: Boolean
    ): FeatureServiceCategoryResponse {
        val responseList = ArrayList<FeatureServiceCategory>()
        // A null list or null entries are skipped.
        for (serviceCategoryData in serviceCategoryDataList.orEmpty().filterNotNull()) {
            // A category without a slug makes no tile.
            val slug = tileSlug(serviceCategoryData.slug) ?: continue
            // Categories merged into one tile give it once, under the first one's id.
            if (responseList.any { it.slug == slug }) continue
            val feature = FeatureServiceCategory(serviceCategoryData)
            feature.slug = slug
            // Categories whose slug the menu does not show are dropped.
            if (setTarget(feature)) responseList.add(feature)
        }

        // The caller's open tasks are reached from the menu even when the property's task feature
        // is not on.
        if (isActiveTaskExist && responseList.none { it.slug == TASKS }) {
            // The added tasks tile has an empty id.
            val feature = FeatureServiceCategory("", TASKS, context.resources.getString(R.string.staff_features_my_tasks))
            setTarget(feature)
            // `setTarget` always sets `argument`, so this overrides the false it put there.
            feature.argument?.putBoolean("isMyTasks", true)
            responseList.add(feature)
        }

        // The resident contacts are always on the menu.
        val contacts = FeatureServiceCategory(
            "", CONTACTS, context.resources.getString(R.string.staff_features_resident_contacts), 5
        )
        // Index 5 places contacts between reservations (4) and the new work order (6).
        contacts.redirectionClass = ContactListActivity::class.qualifiedName
        contacts.argument = Bundle().apply { putInt("user_type_id", ContactListActivity.RESIDENT_USER_TYPE) }
        responseList.add(contacts)

        // `sortBy` is stable, so tiles with equal indexes keep the order they were added in.
        responseList.sortBy { it.index }
        val response = FeatureServiceCategoryResponse()
        response.featureServiceCategory = responseList
        return response
    }

    /**
     * Fills in the tile's place, title and target for its slug; false for a slug the menu does
     * not show.
     */
    private fun setTarget(feature: FeatureServiceCategory): Boolean {
        // The title comes from the category name. Management updates and community replace it
        // below.
        val title = feature.name
        val bundle = Bundle()
        bundle.putString("title", title)
        bundle.putString("toolbarType", "toolbarWithBackIcon")
        bundle.putBoolean("isVisibleBottomTabs", false)
        // The bundle is assigned first, and the branches below still add extras to this same
        // object.
        feature.argument = bundle
        when (feature.slug) {
            WORK_ORDERS -> {
                feature.index = 1
                // A set class loader makes this tile open as a fragment. Work orders, tasks,
                // assignments and events are opened that way.
                feature.classLoader = javaClass.classLoader
                feature.redirectionClass = WORK_ORDERS_SCREEN
            }
            "nwo" -> {
                // A new work order: the unit first, then its resident, then the work order.
                feature.index = 6
                // `SelectUnitActivity` passes these two extras on to the resident picker. Work
                // order type 1 is "nwo" and 2 is "ewo".
                bundle.putInt("service_type", 1)
                bundle.putInt("workorder_type", 1)
                feature.redirectionClass = SELECT_UNIT_SCREEN
            }
            "ewo" -> {
                feature.index = 7
                bundle.putInt("service_type", 1)
                bundle.putInt("workorder_type", 2)
                feature.redirectionClass = SELECT_UNIT_SCREEN
            }
            TASKS -> {
                feature.index = 2
                // The menu's own tasks tile lists all tasks. Only the added "My tasks" tile sets
                // this to true.
                bundle.putBoolean("isMyTasks", false)
                feature.classLoader = javaClass.classLoader
                feature.redirectionClass = TASKS_SCREEN
            }
            "pckg" -> {
                feature.index = 3
                feature.redirectionClass = PACKAGES_SCREEN
            }
            "rsvt" -> {
                feature.index = 4
                feature.redirectionClass = RESERVATIONS_SCREEN
            }
            "bgfd" -> {
                feature.index = 8
                feature.redirectionClass = VISITORS_SCREEN
            }
            "cl" -> {
                feature.index = 9
                feature.redirectionClass = VALET_SCREEN
            }
            "assignments" -> {
                feature.index = 10
                feature.classLoader = javaClass.classLoader
                feature.redirectionClass = ASSIGNMENTS_SCREEN
            }
            "events" -> {
                feature.index = 11
                // Events opens with its own toolbar instead of the default one.
                bundle.putBoolean("isDefaultToolbarVisible", false)
                feature.classLoader = javaClass.classLoader
                feature.redirectionClass = EVENTS_SCREEN
            }
            MANAGEMENT_UPDATES -> {
                feature.index = 12
                // The category's name is replaced by a fixed menu title, because this tile stands
                // for several categories.
                feature.name = context.resources.getString(R.string.staff_features_management_updates)
                bundle.putString("title", feature.name)
                feature.redirectionClass = MANAGEMENT_UPDATES_SCREEN
            }
            COMMUNITY -> {
                feature.index = 13
                feature.name = context.resources.getString(R.string.staff_features_community)
                bundle.putString("title", feature.name)
                feature.redirectionClass = COMMUNITY_SCREEN
            }
            "chat" -> {
                feature.index = 14
                feature.redirectionClass = MESSAGES_SCREEN
            }
            "form" -> {
                feature.index = 15
                feature.redirectionClass = FORMS_SCREEN
            }
            "door_access" -> {
                feature.index = 16
                feature.redirectionClass = DoorAccessActivity::class.qualifiedName
            }
            "mob_access_key" -> {
                feature.index = 17
                feature.redirectionClass = StaffMkaListActivity::class.qualifiedName
            }
            ACTIVITIES -> {
                feature.index = 18
                // The activities list is opened with `activity_type` 2.
                bundle.putInt("activity_type", 2)
                feature.redirectionClass = ACTIVITIES_SCREEN
            }
            else -> return false
        }
        return true
    }

    private fun setErrorDataValue(data: MutableLiveData<FeatureServiceCategoryResponse>, msg: String?) {
        val response = FeatureServiceCategoryResponse()
        // A null message is replaced by the generic unexpected-error text.
        response.errorMessage = msg ?: context.resources.getString(R.string.common_unexpected_error)
        data.postValue(response)
    }

    companion object {
        /**
         * Tile slugs that other code compares against. Here they are also the targets of the
         * merged slugs.
         */
        const val WORK_ORDERS = "wo"
        const val TASKS = "tasks"
        const val CONTACTS = "contacts"
        const val MANAGEMENT_UPDATES = "mgmt_updt"
        const val COMMUNITY = "community"
        const val ACTIVITIES = "activities"

        /**
         * The screens named below all start with this package prefix.
         */
        private const val UI = "com.garlero.riseliving.ui."
        private const val WORK_ORDERS_SCREEN = UI + "staff.workordersManager.WorkOrdersStaffFragment"
        private const val SELECT_UNIT_SCREEN = UI + "staff.common.selectUnit.views.SelectUnitActivity"
        private const val TASKS_SCREEN = UI + "staff.taskManager.TasksFragment"
        private const val PACKAGES_SCREEN = UI + "staff.packagesList.PackagesListActivity"
        private const val RESERVATIONS_SCREEN = UI + "staff.reservations.reservationList.ReservationListActivity"
        private const val VISITORS_SCREEN = UI + "staff.visitorsPreauthorizedList.VisitorsPreauthorizedListActivity"
        private const val VALET_SCREEN = UI + "staff.valetList.ValetListActivity"
        private const val ASSIGNMENTS_SCREEN = UI + "common.assignments.view.AssignmentsListFragment"
        private const val EVENTS_SCREEN = UI + "common.events.list.view.EventsPagerFragment"
        private const val MANAGEMENT_UPDATES_SCREEN = UI + "staff.managementUpdates.ManagementUpdatesActivity"
        private const val COMMUNITY_SCREEN = UI + "staff.community_staff.MainNewsFeedActivity"
        private const val MESSAGES_SCREEN = UI + "staff.messages.MessagesActivity"
        private const val FORMS_SCREEN = UI + "resident.forms.FormsListActivity"
        private const val ACTIVITIES_SCREEN = UI + "staff.activitiesList.ActivitiesListActivity"

        /**
         * The tile a category slug goes to: the work order management is the work orders tile,
         * notices, news and polls are the management updates, the news feed and the marketplace
         * the community; every other slug is its own tile.
         */
        fun tileSlug(slug: String?): String? = when (slug) {
            "wom" -> WORK_ORDERS
            "emrgncy", "news", "poll" -> MANAGEMENT_UPDATES
            "gnrl", "mrktplc" -> COMMUNITY
            else -> slug
        }
    }
}
