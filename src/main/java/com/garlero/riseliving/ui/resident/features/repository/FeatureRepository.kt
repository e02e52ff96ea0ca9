/*
 * Builds the list of feature tiles shown to a resident as FeatureServiceCategory entries, wraps
 * them in a FeatureServiceCategoryResponse and delivers that through MutableLiveData.
 * getHomeCheckResponse asks BaseServerDataHelper for fresh home-check data and falls back to the
 * user data cached by DBHelper. getHomeCheckCacheResponse reads only that cache. Both pass the
 * service category list to one private mapper. The mapper turns each known server slug into a tile
 * with an icon, a sort index and a destination class, merges related slugs, appends locally built
 * tiles, sorts by index and posts the result. Server failures are reported through
 * setErrorDataValue as a response with only its errorMessage set.
 */
package com.garlero.riseliving.ui.resident.features.repository

import android.content.Context
import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.ServiceCategoryData
import com.garlero.riseliving.models.common.feature.FeatureServiceCategory
import com.garlero.riseliving.models.common.feature.FeatureServiceCategoryResponse
import com.garlero.riseliving.models.resident.common.HomeCheckResponse
import com.garlero.riseliving.ui.common.assignments.view.AssignmentsListFragment
import com.garlero.riseliving.ui.common.doorAccess.DoorAccessActivity
import com.garlero.riseliving.ui.common.events.list.view.EventsPagerFragment
import com.garlero.riseliving.ui.resident.automation.ui.view.MkaListActivity
import com.garlero.riseliving.ui.resident.contacts.view.PropertyContactFragment
import com.garlero.riseliving.ui.resident.discover.view.discoverLink.DiscoverLinkFragment
import com.garlero.riseliving.ui.resident.forms.FormsListActivity
import com.garlero.riseliving.ui.resident.leaseRenewal.view.RenewalListFragment
import com.garlero.riseliving.ui.resident.messages.MessagesFragment
import com.garlero.riseliving.ui.resident.packages.PackageFragment
import com.garlero.riseliving.ui.resident.reservations.ReservationsFragment
import com.garlero.riseliving.ui.resident.schindler.ElevatorFragment
import com.garlero.riseliving.ui.resident.valet.view.ValetFragment
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.VisitorsPagerActivity
import com.garlero.riseliving.ui.resident.workorders.WorkordersActivity
import com.garlero.riseliving.ui.staff.managementUpdates.ManagementUpdatesActivity
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.LocaleHelper

import dagger.hilt.android.qualifiers.ApplicationContext

import io.realm.RealmList

import javax.inject.Inject

/**
 * Hilt creates this with the application context. context is a var because the init block replaces
 * it once, before any method runs, and every string resource read later goes through that
 * replacement.
 */
class FeatureRepository @Inject constructor(
    @ApplicationContext private var context: Context,
    private val dataManager: DataManager,
    private val dbHelper: DBHelper
) {

    init {
        // LocaleHelper.onAttach returns the context used from then on, so all getString calls in
        // the mapper resolve against it. When resources is null, the injected context is kept as
        // it is.
        if (context.resources != null) {
            context = LocaleHelper.onAttach(context)
        }
    }

    /**
     * Returns the LiveData at once, still empty. The listener fills it later with either the
     * mapped tiles or an error response, so a caller must observe it to see either outcome.
     */
    fun getHomeCheckResponse(): MutableLiveData<FeatureServiceCategoryResponse?> {
        val data: MutableLiveData<FeatureServiceCategoryResponse?> = MutableLiveData()
        BaseServerDataHelper.getHomeCheckAndSave(context, false, object : BaseServerDataHelper.Listener {
            override fun onUserDataLoad(homeCheckResponse: HomeCheckResponse?) {
                // A response whose usersData or serviceCategoryDataList is null is treated like no
                // response, and the tiles are built from the user data stored by DBHelper instead.
                // If that is missing too, the mapper still posts the locally built tiles.
                if (homeCheckResponse != null && homeCheckResponse.usersData?.serviceCategoryDataList != null) {
                    checkHomeCheckResponseForServiceCategory(homeCheckResponse.usersData?.serviceCategoryDataList, data)
                } else {
                    val userData = dbHelper.getUserData()
                    val serviceCategoryDataList = userData?.serviceCategoryDataList
                    checkHomeCheckResponseForServiceCategory(serviceCategoryDataList, data)
                }
            }

            override fun onUserDataFailed(errorMessage: String) {
               // A server failure does not fall back to the cache, so observers receive only an
               // error response.
               setErrorDataValue(data, errorMessage)
            }
        }, dataManager)
        return data
    }

    /**
     * Does the same mapping as getHomeCheckResponse but reads only the cache and makes no server
     * call. The result is posted, so observers receive it on the main thread after this method has
     * returned.
     */
    fun getHomeCheckCacheResponse(): MutableLiveData<FeatureServiceCategoryResponse?> {
        val data: MutableLiveData<FeatureServiceCategoryResponse?> = MutableLiveData()
        val userData = dbHelper.getUserData()
        val serviceCategoryDataList = userData?.serviceCategoryDataList
        checkHomeCheckResponseForServiceCategory(serviceCategoryDataList, data)
        return data
    }

    /**
     * Maps server categories to tiles. Any slug not matched below is dropped, so only the listed
     * slugs produce tiles from server data. isAdded starts true for each entry, and branches that
     * skip the entry clear it. A null element in the list fails at the non-null assertion.
     */
    private fun checkHomeCheckResponseForServiceCategory(serviceCategoryDataList: RealmList<ServiceCategoryData?>?, responseData: MutableLiveData<FeatureServiceCategoryResponse?>?) {
        val responseList: ArrayList<FeatureServiceCategory> = ArrayList()
        if (serviceCategoryDataList != null) {
            for (serviceCategoryData in serviceCategoryDataList) {
                var isAdded = true
                val serviceCategory = FeatureServiceCategory(serviceCategoryData)
                when (serviceCategoryData!!.slug) {
                    // All work order slugs are merged into a single work orders entry
                    "ewo", "nwo", "wom" -> {
                        // Only the first of ewo, nwo or wom becomes a tile. It is renamed to wom
                        // and given sort index 6. Later ones find wom already in responseList and
                        // are skipped. Example: [nwo, ewo, rsvt] yields two tiles, wom and rsvt.
                        if (!responseList.any { it.slug == "wom" }) {
                            serviceCategory.slug = "wom"
                            serviceCategory.name = context.resources.getString(R.string.work_orders)
                            serviceCategory.resId = R.drawable.qab_workorders
                            serviceCategory.index = 6
                            serviceCategory.redirectionClass = WorkordersActivity::class.qualifiedName
                        } else {
                            isAdded = false
                        }
                    }

                    // Notices, news and polls are merged into a single management updates entry
                    "emrgncy",
                    "news",
                    "poll" -> {
                        // Works like the work order merge: the first of emrgncy, news or poll
                        // becomes one mgmt_updt tile at index 7, and the rest are skipped.
                        if (!responseList.any { it.slug == "mgmt_updt"}){
                            serviceCategory.slug = "mgmt_updt"
                            serviceCategory.name = context.resources.getString(R.string.management_updates)
                            serviceCategory.resId = R.drawable.qab_updates
                            serviceCategory.index = 7
                            serviceCategory.redirectionClass =
                                ManagementUpdatesActivity::class.qualifiedName
                        }else{
                            isAdded = false
                        }
                    }

                    "rsvt" -> {
                        // Tiles that open a fragment carry an argument Bundle with title and
                        // toolbar settings, plus the fragment's class loader. Tiles that open an
                        // activity, such as bgfd, get only redirectionClass, the fully qualified
                        // class name. Reservations is the only tile whose Bundle sets
                        // isVisibleBottomTabs to true.
                        serviceCategory.resId = R.drawable.qab_reservations
                        serviceCategory.index = 1
                        val bundle = Bundle()
                        bundle.putString("title", context.resources.getString(R.string.reservations_label))
                        bundle.putBoolean("isVisibleBottomTabs", true)
                        bundle.putString("toolbarType", "toolbarWithBackIcon")
                        serviceCategory.argument = bundle
                        serviceCategory.classLoader = ReservationsFragment::class.java.classLoader
                        serviceCategory.redirectionClass = ReservationsFragment::class.qualifiedName
                    }

                    "bgfd" -> {
                        serviceCategory.resId = R.drawable.qab_visitors
                        serviceCategory.index = 2
                        serviceCategory.redirectionClass = VisitorsPagerActivity::class.qualifiedName
                    }

                    "pckg" -> {
                        // Packages and elevator_access are the only tiles that also put
                        // isTBBackgroundColor into their Bundle.
                        val bundle = Bundle()
                        bundle.putString("title", context.resources.getString(R.string.packages))
                        bundle.putBoolean("isVisibleBottomTabs", false)
                        bundle.putString("toolbarType", "toolbarWithBackIcon")
                        bundle.putBoolean("isTBBackgroundColor", true)
                        serviceCategory.resId = R.drawable.qab_packages
                        serviceCategory.index = 3
                        serviceCategory.argument = bundle
                        serviceCategory.classLoader = PackageFragment::class.java.classLoader
                        serviceCategory.redirectionClass = PackageFragment::class.qualifiedName
                    }

                    "cl" -> {
                        serviceCategory.resId = R.drawable.qab_valet
                        serviceCategory.index = 4
                        val bundle = Bundle()
                        bundle.putString("title", context.resources.getString(R.string.valet))
                        bundle.putString("toolbarType", "toolbarWithBackIcon")
                        bundle.putBoolean("isVisibleBottomTabs", false)
                        serviceCategory.argument = bundle
                        serviceCategory.classLoader = ValetFragment::class.java.classLoader
                        serviceCategory.redirectionClass = ValetFragment::class.qualifiedName
                    }

                    "discover" -> {
                        // Only shown for a single app flavor
                        isAdded = if ("appflavor" == "partnerflavor") {
                            serviceCategory.resId = R.drawable.qab_discover
                            serviceCategory.index = 15
                            val bundle = Bundle()
                            bundle.putString("title", context.resources.getString(R.string.discover_text))
                            bundle.putString("toolbarType", "toolbarWithBackIcon")
                            serviceCategory.argument = bundle
                            serviceCategory.classLoader = DiscoverLinkFragment::class.java.classLoader
                            serviceCategory.redirectionClass = DiscoverLinkFragment::class.qualifiedName
                            true
                        } else {
                            false
                        }
                    }

                    "chat" -> {
                        // Chat depends on other features stored in the database, not on the server
                        // list. It needs discover and concierge, plus at least one of gnrl or
                        // mrktplc. Example: discover, concierge and mrktplc present adds the tile,
                        // while discover and gnrl without concierge drop it.
                        if (dbHelper.getFeatureBySlugFromDB("discover") != null
                            && dbHelper.getFeatureBySlugFromDB("concierge") != null
                            &&
                            (dbHelper.getFeatureBySlugFromDB("gnrl") != null ||
                                    dbHelper.getFeatureBySlugFromDB("mrktplc") != null)
                        ) {
                            serviceCategory.resId = R.drawable.qab_chat
                            serviceCategory.index = 9
                            val bundle = Bundle()
                            bundle.putString("title", context.resources.getString(R.string.messages_title))
                            bundle.putBoolean("isVisibleBottomTabs", false)
                            bundle.putString("toolbarType", "toolbarWithBackIcon")
                            serviceCategory.argument = bundle
                            serviceCategory.classLoader = MessagesFragment::class.java.classLoader
                            serviceCategory.redirectionClass = MessagesFragment::class.qualifiedName
                        } else {
                            isAdded = false
                        }
                    }

                    "door_access" -> {
                        serviceCategory.resId = R.drawable.qab_key_door_access
                        serviceCategory.index = 13
                        serviceCategory.redirectionClass = DoorAccessActivity::class.qualifiedName
                    }

                    "pay" -> {
                        // Pay gets only an icon and sort index 8. No Bundle or redirectionClass is
                        // assigned here, so those keep whatever the FeatureServiceCategory
                        // constructor gave them.
                        serviceCategory.resId = R.drawable.qab_payment
                        serviceCategory.index = 8
                    }

                    "events" -> {
                        // Events is given no index here, so its position in the sort comes from
                        // the value the constructor derived from the server data.
                        serviceCategory.resId = R.drawable.qab_events
                        val bundle = Bundle()
                        bundle.putString("title", context.resources.getString(R.string.events))
                        bundle.putBoolean("isVisibleBottomTabs", false)
                        bundle.putBoolean("isDefaultToolbarVisible", false)
                        serviceCategory.argument = bundle
                        serviceCategory.classLoader = EventsPagerFragment::class.java.classLoader
                        serviceCategory.redirectionClass = EventsPagerFragment::class.qualifiedName
                    }

                    "assignments" -> {
                        serviceCategory.resId = R.drawable.qab_assignments
                        serviceCategory.index = 10
                        val bundle = Bundle()
                        bundle.putString("title", context.resources.getString(R.string.assignments))
                        bundle.putBoolean("isVisibleBottomTabs", false)
                        bundle.putString("toolbarType", "toolbarWithBackIcon")
                        serviceCategory.argument = bundle
                        serviceCategory.classLoader = AssignmentsListFragment::class.java.classLoader
                        serviceCategory.redirectionClass = AssignmentsListFragment::class.qualifiedName
                    }

                    "form" -> {
                        serviceCategory.resId = R.drawable.qab_forms
                        serviceCategory.index = 11
                        serviceCategory.redirectionClass = FormsListActivity::class.qualifiedName
                    }

                    "elevator_access" -> {
                        val bundle = Bundle()
                        bundle.putString("title", context.resources.getString(R.string.elevator_access_call_an_elevator))
                        bundle.putBoolean("isVisibleBottomTabs", false)
                        bundle.putString("toolbarType", "toolbarWithBackIcon")
                        bundle.putBoolean("isTBBackgroundColor", true)
                        serviceCategory.resId = R.drawable.qab_elevator
                        serviceCategory.argument = bundle
                        serviceCategory.index = 17
                        serviceCategory.classLoader = ElevatorFragment::class.java.classLoader
                        serviceCategory.redirectionClass = ElevatorFragment::class.qualifiedName
                    }

                    else -> {
                        // Unknown slugs are dropped here, including cmng and mob_access_key. Those
                        // two are rebuilt after the loop from local data.
                        isAdded = false
                    }
                }

                if (isAdded) {
                    if ("appflavor" == "brandflavor") {
                        serviceCategory.iconColor = R.color.icon_red
                    }
                    responseList.add(serviceCategory)
                }
            }
        }

        val propertyName = context.resources.getString(R.string.property_contacts)
        // The property contacts tile is appended on every call, even when the server list is null
        // or empty, so the posted list is never empty. It uses slug cmng and index 5.
        val serviceCategory = FeatureServiceCategory("", "cmng", propertyName, 5, R.drawable.qab_contacts)

        val bundle = Bundle()
        bundle.putString("title", context.resources.getString(R.string.property_contacts))
        bundle.putString("toolbarType", "toolbarWithBackIcon")
        bundle.putBoolean("isVisibleBottomTabs", false)
        serviceCategory.argument = bundle
        serviceCategory.classLoader = PropertyContactFragment::class.java.classLoader
        serviceCategory.redirectionClass = PropertyContactFragment::class.qualifiedName

        if (serviceCategoryDataList != null) {
            // When the server list holds a cmng entry, only its profileImage is copied onto the
            // local tile. The name, icon and index stay local.
            val contactServiceCat = serviceCategoryDataList.firstOrNull { it!!.slug == serviceCategory.slug }

            if (contactServiceCat != null) {
                serviceCategory.profileImage = contactServiceCat.profileImage
            }
        }
        if ("appflavor" == "brandflavor") {
            serviceCategory.iconColor = R.color.icon_red
        }
        responseList.add(serviceCategory)

        // Mobile access is added only if the database holds a mob_access_key feature. The tile
        // sits at index 12, opens MkaListActivity and takes its profileImage from a matching
        // server entry, as the contacts tile does.
        if (dbHelper.getFeatureBySlugFromDB("mob_access_key") != null) {
            val propertyName = context.resources.getString(R.string.mobile_access)
            val serviceCategory = FeatureServiceCategory("", "mob_access_key", propertyName, 12, R.drawable.qab_door_access, MkaListActivity::class.qualifiedName)

            if (serviceCategoryDataList != null) {
                val contactServiceCat = serviceCategoryDataList.firstOrNull { it!!.slug == serviceCategory.slug }
                if (contactServiceCat != null) {
                    serviceCategory.profileImage = contactServiceCat.profileImage
                }
            }
            if ("appflavor" == "brandflavor") {
                serviceCategory.iconColor = R.color.icon_red
            }
            responseList.add(serviceCategory)
        }

        // isYardiLeaseProperty is compared with true, so a null result counts as false and no tile
        // is added. When it is true, a RenewalListFragment tile at index 16 is added.
        if (dataManager.isYardiLeaseProperty() == true) {
            val leaseRenewalTitle = context.resources.getString(R.string.lease_renewal_title)
            val serviceCategory = FeatureServiceCategory("", "lease_renewal", leaseRenewalTitle, 16, R.drawable.qab_lease_renewal)
            val bundle = Bundle()
            bundle.putString("title", context.resources.getString(R.string.lease_renewal_title))
            bundle.putString("toolbarType", "toolbarWithBackIcon")
            serviceCategory.argument = bundle
            serviceCategory.classLoader = RenewalListFragment::class.java.classLoader
            serviceCategory.redirectionClass = RenewalListFragment::class.qualifiedName
            if ("appflavor" == "brandflavor") {
                serviceCategory.iconColor = R.color.icon_red
            }
            responseList.add(serviceCategory)
        }

        if (responseList.size > 1) {
            // sortBy sorts ascending and is stable, so tiles appear by index whatever the server
            // order, and entries with equal index keep their insertion order. Example: server
            // order [cl, rsvt] gives rsvt (1), cl (4), then contacts (5).
            responseList.sortBy { it.index }
        }

        val response = FeatureServiceCategoryResponse()
        response.featureServiceCategory = responseList
        // A fresh response holding the whole list is posted. If several posts happen before the
        // main thread runs, observers receive only the last one. When responseData is null, the
        // list is built but delivered nowhere.
        responseData?.postValue(response)
    }


    /**
     * Builds a response with only errorMessage set, using the common unexpected error string when
     * msg is null. It assigns value synchronously, and LiveData.setValue must run on the main
     * thread, unlike the postValue used for successful results.
     */
    fun setErrorDataValue(data: MutableLiveData<FeatureServiceCategoryResponse?>, msg: String? = null) {
        val response = FeatureServiceCategoryResponse()
        response.errorMessage = msg ?: context.resources.getString(R.string.common_unexpected_error)
        data.value = response
    }

}
