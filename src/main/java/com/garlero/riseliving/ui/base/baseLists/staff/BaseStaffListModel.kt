/*
 * Loads staff service and activity lists for a category, page by page, and marks an item as picked
 * up. A call to getList builds a GetServicesStaffRequest from DataManager session fields, plus
 * search filters when asked. For some requests it first hands the listener a cached first page
 * read from Realm through DBHelper, then sends the network request. The response's items get their
 * unread counts and millisecond times filled in, are saved to the database and are passed to the
 * OnLoadListListener; when the cache already supplied the page, only the total count follows. The
 * endpoint, the request defaults and the cache query are chosen by comparing the category ID
 * against fixed strings.
 */
package com.garlero.riseliving.ui.base.baseLists.staff

import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.NotificationsStaffItem
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.common.MarkPickUpPackageRequest
import com.garlero.riseliving.models.resident.common.MarkPickUpPackageResponse
import com.garlero.riseliving.models.staff.GetServicesStaffRequest
import com.garlero.riseliving.models.staff.GetServicesStaffResponse
import com.garlero.riseliving.models.staff.activity.ActivityItem
import com.garlero.riseliving.models.staff.lists.ActivitiesListResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.TimeUtil

import io.reactivex.disposables.CompositeDisposable
import io.realm.Realm
import io.realm.RealmResults

import retrofit2.Call

import timber.log.Timber

class BaseStaffListModel (val dbHelper: DBHelper,
                          val mRealm: Realm, val dataManager: DataManager) : BaseStaffListContract.Model {

    /**
     * Entry point from the presenter. With search on, the request is prebuilt with the filters
     * from searchData; otherwise null is passed, so the private overload builds the base request
     * itself.
     */
    override fun  getList(isRequestWithSearch: Boolean, serviceCategoryId: String, numberOfPages: Int,
                          searchData: SearchData,
                          compositeDisposable: CompositeDisposable, listener: OnLoadListListener) {
        if (isRequestWithSearch){
            getList(serviceCategoryId, isRequestWithSearch, initInfoForRequestWithSearch(serviceCategoryId, searchData), numberOfPages, listener)
        }else{
            getList(serviceCategoryId, isRequestWithSearch, null, numberOfPages, listener)
        }
    }


    /**
     * Sends one page request for the category. Only the category IDs listed in the when below lead
     * to a request; for any other ID nothing is sent and the listener is never called.
     */
    private fun getList(mServiceCategoryId: String, isRequestWithSearch: Boolean,
                        getSearchData: GetServicesStaffRequest?, numberOfPages: Int,
                        listener: OnLoadListListener) {
        val getServicesStaffRequest = if (getSearchData == null){
            initBaseInfoForRequest(mServiceCategoryId)
        }else{
            getSearchData
        }
        // The same page number goes into both request fields, once as an Int and once as a String.
        getServicesStaffRequest.currentPage = numberOfPages
        getServicesStaffRequest.pageNumber = numberOfPages.toString()
        // Set before the request is sent and read later inside the callbacks, so a page already
        // shown from the cache is not delivered to the listener a second time.
        var dataFromLocalIsExist = false
        // the packages category is never served from the local cache
        if (!isRequestWithSearch && mServiceCategoryId != "5629c3cc3949c780667d5c5a") {
            dataFromLocalIsExist = setDataFromLocal(mServiceCategoryId, numberOfPages, listener)
        }

        // The first two branches differ only in the category IDs they match; both call getServices
        // and handle GetServicesStaffResponse the same way.
        when (mServiceCategoryId) {
            "5629c3cc3949c780667d5c5a" -> {
                val apiCall = App.appComponent.getServerAPI().getServices(getServicesStaffRequest)
                ApiHelper.enqueueWithRetry(apiCall, object : OnCallbackListener<GetServicesStaffResponse> {

                    override fun onResponse(response: GetServicesStaffResponse?) {
                        if (response?.code == 200) {
                            // map is used only for its side effects on each item; the mapped list
                            // is discarded, and response.results itself is what gets passed on.
                            response.results?.let {
                                it.map {
                                    if (response.countData != null ) {
                                        // Takes the count entry whose id matches the item; an item
                                        // with no match keeps its existing
                                        // countUnreadNotifications.
                                        val countData = response.countData!!.firstOrNull { x -> x.id == it.id }
                                        if (countData != null) {
                                            it.countUnreadNotifications = countData.count
                                        }

                                    }

                                    if (it.created != null){
                                        // Converts the server time string to milliseconds; items
                                        // whose created is null keep createdMs unchanged.
                                        it.createdMs = TimeUtil.getTimeMsFromServerTime(it.created!!)
                                    }

                                    // Saved with the synchronous DBHelper call, and the activity
                                    // branch uses the asynchronous one. These saved rows are what
                                    // setDataFromLocal reads for a later first page.
                                    dbHelper.saveObjectToDB(it)
                                }

                            }
                            try {
                                // When the cache already delivered this page, only listCount is
                                // sent, with a null list, and the presenter forwards it as
                                // showList(null, count).
                                if (!dataFromLocalIsExist) {
                                    listener.onLoadNotificationsStaffItemListSuccess(response.results, response.listCount)
                                } else{
                                    listener.onLoadNotificationsStaffItemListSuccess(null, response.listCount)
                                }
                            }catch (exeption: Exception){ }
                        } else if (response?.message != null) {
                            // A non-200 response that has no message reports nothing to the
                            // listener.
                            listener.onLoadListError(response.message!!)
                        }
                    }

                    override fun onFailure(call: Call<GetServicesStaffResponse>, errorModel: ErrorModel?, retryOnFailureActivated: Boolean) {
                        // A failure whose errorModel carries no message reaches the listener not
                        // at all. The activity branch differs: it always calls handleError.
                        errorModel?.msg?.let { listener.onLoadListError(it) }
                    }
                })
            }
            "5629c38a3949c780667d5c59", "5629c4de3949c780667d5c5e", "5629c5583949c780667d5c5f" -> {
                val apiCall = App.appComponent.getServerAPI().getServices(getServicesStaffRequest)
                ApiHelper.enqueueWithRetry(apiCall, object : OnCallbackListener<GetServicesStaffResponse> {

                    override fun onResponse(response: GetServicesStaffResponse?) {
                        if (response?.code == 200) {
                            response.results?.let {
                                it.map {
                                    if (response.countData != null ) {
                                        val countData = response.countData!!.firstOrNull { x -> x.id == it.id }
                                        if (countData != null) {
                                            it.countUnreadNotifications = countData.count
                                        }

                                    }

                                    if (it.created != null){
                                        it.createdMs = TimeUtil.getTimeMsFromServerTime(it.created!!)
                                    }

                                    dbHelper.saveObjectToDB(it)
                                }

                            }
                            try {
                                if (!dataFromLocalIsExist) {
                                    listener.onLoadNotificationsStaffItemListSuccess(response.results, response.listCount)
                                } else{
                                    listener.onLoadNotificationsStaffItemListSuccess(null, response.listCount)
                                }
                            }catch (exeption: Exception){ }
                        } else if (response?.message != null) {
                            listener.onLoadListError(response.message!!)
                        }
                    }

                    override fun onFailure(call: Call<GetServicesStaffResponse>, errorModel: ErrorModel?, retryOnFailureActivated: Boolean) {
                        errorModel?.msg?.let { listener.onLoadListError(it) }
                    }
                })
            }
            "59968018535167e485f8b12c", "598043eaba0297a60a765647" -> {
                // Activity categories use a separate endpoint with the same request type; its
                // response carries the items in result rather than results.
                val apiCall = App.appComponent.getServerAPI().getActivitiesList(getServicesStaffRequest)
                ApiHelper.enqueueWithRetry(apiCall, object : OnCallbackListener<ActivitiesListResponse> {

                    override fun onResponse(response: ActivitiesListResponse?) {

                        if (response?.code == 200) {
                            response.result?.let {
                                it.map {
                                    if (response.countData != null ) {
                                        val countData = response.countData!!.firstOrNull { x -> x.id == it.id }
                                        if (countData != null) {
                                            it.countUnreadNotifications = countData.count
                                        }

                                    }

                                    // Every activity item's created is converted to milliseconds,
                                    // without the null check used in the service branches.
                                    it.createdMs = TimeUtil.getTimeMsFromServerTime(it.created)

                                    // Saved through the asynchronous DBHelper method, while the
                                    // service branches use the synchronous one.
                                    dbHelper.saveObjectToDBAsync(it)
                                }

                            }
                            try {
                                if (!dataFromLocalIsExist) {
                                    listener.onLoadActivityListSuccess(response.result, response.listCount)
                                } else{
                                    listener.onLoadActivityListSuccess(null, response.listCount)
                                }
                            }catch (exeption: Exception){
                                // An exception thrown by the listener becomes
                                // onLoadListError(null), which the presenter turns into the view's
                                // handleError.
                                listener.onLoadListError(null)
                            }

                        } else if (response?.message != null) {
                            listener.onLoadListError(response.message!!)
                        }
                    }

                    override fun onFailure(call: Call<ActivitiesListResponse>, errorModel: ErrorModel?, retryOnFailureActivated: Boolean) {
                        Timber.d("getList error ${errorModel?.msg}")
                        // Every failure here goes to handleError, whether or not errorModel
                        // carries a message.
                        listener.handleError()
                    }
                })
            }
        }
    }

    /**
     * Builds the request that every list call starts from. Each session value from DataManager is
     * copied only when it is non-null, so unset values keep the request's defaults. Two categories
     * get default filters: 5629c3cc3949c780667d5c5a gets packageStatus 1, and
     * 5629c5583949c780667d5c5f gets reservationStatus [1, 2, 10, 4].
     */
    private fun initBaseInfoForRequest(mServiceCategoryId: String): GetServicesStaffRequest {
        val getServicesStaffRequest = GetServicesStaffRequest()

        dataManager.propertyId?.let {
            getServicesStaffRequest.propertyId = it
        }

        dataManager.userId?.let {
            getServicesStaffRequest.usersId = it
        }

        dataManager.staffRoleId?.let {
            getServicesStaffRequest.staffRolesId = it
        }

        dataManager.token?.let {
            getServicesStaffRequest.token = it
        }

        if (mServiceCategoryId == "5629c3cc3949c780667d5c5a"){
            getServicesStaffRequest.packageStatus = 1
        }

        if (mServiceCategoryId == "5629c5583949c780667d5c5f"){
            getServicesStaffRequest.reservationStatus = arrayListOf(1, 2, 10, 4)
        }

        getServicesStaffRequest.servicesCategoryId = mServiceCategoryId


        return getServicesStaffRequest
    }

    /**
     * Adds search filters on top of the base request, so a category default stays unless it is
     * replaced here. For 5629c3cc3949c780667d5c5a and 5629c5583949c780667d5c5f the defaults are
     * always overwritten by the values in searchData.
     */
    private fun initInfoForRequestWithSearch(mServiceCategoryId: String, searchData: SearchData): GetServicesStaffRequest {
        val getServicesStaffRequest = initBaseInfoForRequest(mServiceCategoryId)
        // The same unit value is written into both unitsId and unitId.
        getServicesStaffRequest.unitsId = searchData.unitId
        getServicesStaffRequest.unitId = searchData.unitId
        getServicesStaffRequest.startdate = searchData.startDate
        getServicesStaffRequest.enddate = searchData.endDate
        getServicesStaffRequest.serviceNumber = searchData.serviceId

        // Only activity types 1 and 2 set type, as the strings "1" and "2"; any other value leaves
        // type unset.
        when (searchData.activityType){
            1 -> {
                getServicesStaffRequest.type = 1.toString()
            }

            2 -> {
                getServicesStaffRequest.type = 2.toString()
            }
        }
        if (mServiceCategoryId == "5629c3cc3949c780667d5c5a"){
            getServicesStaffRequest.packageStatus = searchData.packageStatus
        }

        if (mServiceCategoryId == "5629c4de3949c780667d5c5e"){
            // For 5629c4de3949c780667d5c5e a non-null getCancelValet takes precedence, and
            // packageStatus is then left unset. Otherwise packageStatus is sent unless it is -1: a
            // packageStatus of 3 is sent, while -1 leaves it unset.
            if ( searchData.getCancelValet != null) {
                getServicesStaffRequest.getCancelValet = searchData.getCancelValet
            } else{
                if ( searchData.packageStatus != -1){
                    getServicesStaffRequest.packageStatus = searchData.packageStatus
                }
            }
        }

        if (mServiceCategoryId == "5629c5583949c780667d5c5f"){
            getServicesStaffRequest.reservationStatus = searchData.reservationStatus
        }

        if (mServiceCategoryId == "59968018535167e485f8b12c" || mServiceCategoryId == "598043eaba0297a60a765647"){
            getServicesStaffRequest.title = searchData.title
        }

        // createdBy is copied for every category, even when it is null.
        getServicesStaffRequest.createdBy = searchData.createdBy

        return getServicesStaffRequest
    }

    /**
     * Returns true only when a non-empty cached first page was found and handed to the listener
     * with count -1. The first page is number 1 for the two activity categories and 0 for the
     * rest. So an activity request with numberOfPages 1 checks the cache, while a service request
     * with numberOfPages 1 does not.
     */
    private fun setDataFromLocal(mServiceCategoryId: String, numberOfPages: Int, listener: OnLoadListListener): Boolean{
        if (numberOfPages == if (mServiceCategoryId == "59968018535167e485f8b12c" || mServiceCategoryId == "598043eaba0297a60a765647") 1 else 0){
            // A null result, which getFrozenRealmResults gives for unlisted categories, skips the
            // cache, and the method returns false.
            getFrozenRealmResults(mServiceCategoryId)?.let { result ->
                when (mServiceCategoryId) {
                    "5629c38a3949c780667d5c59", "5629c5583949c780667d5c5f",
                    "5629c3cc3949c780667d5c5a", "5629c4de3949c780667d5c5e" -> {
                        // copyFromRealm makes unmanaged copies of the results, so the listener
                        // gets objects that are detached from this Realm instance.
                        val list = mRealm.copyFromRealm(result as? RealmResults<NotificationsStaffItem>) as ArrayList<NotificationsStaffItem>
                        // An empty cache returns false, and the network response later supplies
                        // the list itself.
                        if (list.size > 0) {
                            listener.onLoadNotificationsStaffItemListSuccess(list, -1)
                            return true
                        }
                    }

                    "59968018535167e485f8b12c", "598043eaba0297a60a765647" -> {
                        val list = mRealm.copyFromRealm(result as? RealmResults<ActivityItem>) as ArrayList<ActivityItem>
                        if (list.size > 0) {
                            listener.onLoadActivityListSuccess(list, -1)
                            return true
                        }
                    }
                }
            }
        }
        return false
    }


    /**
     * Picks the cache query for each category. Activity categories read all stored ActivityItem
     * rows with no filter. 5629c3cc3949c780667d5c5a reads only its NotificationsStaffItem rows
     * where isSigned is false. The other three service categories read their rows by
     * servicesCategoryId.
     */
    private fun getFrozenRealmResults(mServiceCategoryId: String): RealmResults<*>?{
        return when (mServiceCategoryId) {
            "59968018535167e485f8b12c", "598043eaba0297a60a765647" -> {
                dbHelper.getObjectListByClassForCacheList(ActivityItem())
            }
            "5629c3cc3949c780667d5c5a" -> {
                dbHelper.getObjectListByClassForCacheList(NotificationsStaffItem(), "servicesCategoryId", mServiceCategoryId, "isSigned", false)
            }
            "5629c38a3949c780667d5c59", "5629c5583949c780667d5c5f", "5629c4de3949c780667d5c5e" -> {
                dbHelper.getObjectListByClassForCacheList(NotificationsStaffItem(), "servicesCategoryId", mServiceCategoryId)
            }
            else -> {
                null
            }
        }
    }

    /**
     * Sends the picked-up mark for one item, with the fixed category ID and the session's
     * property, token and user. Only a 200 response reaches the listener, and the item is then
     * deleted from the local database by id, so a later cached first page no longer holds it.
     * Failures and other codes call nothing.
     */
    fun markPickUpPackage(id: String?, isSigned:Boolean, listener: BaseStaffListsPresenter.OnPackagesPresenterListener) {
        Timber.d("markPickUpPackage ")
        val markPickUpPackageRequest = MarkPickUpPackageRequest()
        markPickUpPackageRequest.serviceData.id = id
        markPickUpPackageRequest.serviceData.servicesCategoryId.id = "5629c3cc3949c780667d5c5a"
        markPickUpPackageRequest.propertyId = dataManager.propertyId
        markPickUpPackageRequest.token = dataManager.token
        markPickUpPackageRequest.usersId = dataManager.userId
        markPickUpPackageRequest.isSigned = isSigned

        val apiCall = App.serverResidentAPI.markPickedUpPackage(markPickUpPackageRequest)
        ApiHelper.enqueueWithRetry(apiCall, object : OnCallbackListener<MarkPickUpPackageResponse> {

            override fun onResponse(response: MarkPickUpPackageResponse?) {
                if (response?.code == 200) {
                    listener.markPickUpPackageSuccessful()

                    //remove from DB
                    dbHelper.removeObjectById(id, NotificationsStaffItem())
                }
            }

            override fun onFailure(call: Call<MarkPickUpPackageResponse>, errorModel: ErrorModel?, retryOnFailureActivated: Boolean) {

            }
        })
    }

    /**
     * Callbacks from getList. A count of -1 marks a list read from the cache. A null list with a
     * count means the cached list was already delivered, and only the server's total is new.
     */
    interface OnLoadListListener{
        fun onLoadNotificationsStaffItemListSuccess(list: ArrayList<NotificationsStaffItem>?, count: Int?)
        fun onLoadActivityListSuccess(list: ArrayList<ActivityItem>?, count: Int?)
        fun onLoadListError(error: String?)
        fun handleError()
    }
}
