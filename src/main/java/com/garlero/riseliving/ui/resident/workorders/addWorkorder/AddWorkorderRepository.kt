/*
 * Fetches the pick-lists a new work order needs from the server for a property: problem
 * categories, equipment, issues and locations. Categories, equipment and issues are written to the
 * local database through DBHelper before they reach a listener. Each method uses the property id
 * from App.dataManager when none is passed, builds a Retrofit call and hands it to
 * ApiHelper.enqueueWithRetry with a callback. It returns that same Call to the caller as a handle.
 * Results arrive later through the nested listener interfaces, and only IssuesListener has an
 * error callback.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder

import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.WorkordersCategoriesResponse
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.workorders.EquipmentCategory
import com.garlero.riseliving.models.common.workorders.GetEquipmentsResponse
import com.garlero.riseliving.models.common.workorders.GetIssuesListResponse
import com.garlero.riseliving.models.common.workorders.IssueId
import com.garlero.riseliving.models.common.workorders.Location
import com.garlero.riseliving.models.common.workorders.WorkOrderProblemCategory
import com.garlero.riseliving.models.resident.workorder.GetRiseLocationsRequest
import com.garlero.riseliving.models.resident.workorder.GetRiseLocationsRespose
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.util.data.DBHelper

import io.realm.RealmList

import retrofit2.Call

import timber.log.Timber

/**
 * dbHelper is the only state the repository holds, and every cached response object passes through
 * it.
 */
class AddWorkorderRepository(val dbHelper: DBHelper) {

    /**
     * The listener is called only for code 200. It then gets the whole response.data list,
     * including categories that were skipped for caching because they have no problems. A non-200
     * reply or a failure only logs, so the listener hears nothing.
     */
    fun getCategories(
            listener: CategoriesListener,
            propertyId: String? = null
    ): Call<WorkordersCategoriesResponse> {
        // Only null triggers the fallback. An empty string is sent as it is.
        val propId =
                if (propertyId == null) App.dataManager.propertyId
                else propertyId
        // A missing user or property id is sent as an empty string, not as null.
        val call =
                App.appComponent
                        .serverAPI
                        .getCategories(App.dataManager.userId.orEmpty(), propId.orEmpty())
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<WorkordersCategoriesResponse> {
            override fun onResponse(response: WorkordersCategoriesResponse) {
                if (response?.code == 200) {
                    response.data?.forEach { category ->
                        if (!category.problems.isNullOrEmpty()) {
                            dbHelper.saveObjectToDB(category)
                        }
                    }
                    listener.onCategoryListLoaded(response.data)
                }
            }

            override fun onFailure(
                    call: Call<WorkordersCategoriesResponse>,
                    errorModel: ErrorModel?,
                    isRetryOption: Boolean
            ) {
                Timber.d(" getCategories onFailure ${errorModel?.msg}")
            }
        })
        return call
    }

    /**
     * For code 200, each equipment category is saved first and then every equipment inside it is
     * saved as a separate object. The listener is called only when data is non-null, so a 200
     * reply without data is silent, as are failures.
     */
    fun getEquipments(
            listener: EquipmentsListener,
            propertyId: String? = null
    ): Call<GetEquipmentsResponse> {

        val propId =
                if (propertyId == null) App.dataManager.propertyId
                else propertyId
        val call =
                App.appComponent
                        .serverAPI
                        .getEquipments(App.dataManager.userType.orEmpty(), propId.orEmpty())
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<GetEquipmentsResponse> {
            override fun onResponse(responseBody: GetEquipmentsResponse) {
                if (responseBody?.code == 200) {
                    responseBody.data?.forEach { category ->
                        dbHelper.saveObjectToDB(category)
                        category?.equipments?.forEach {
                            dbHelper.saveObjectToDB(it)
                        }
                    }
                    responseBody.data?.let {
                        listener.onEquipmentsListLoaded(it)
                    }
                }
            }

            override fun onFailure(
                    call: Call<GetEquipmentsResponse>,
                    errorModel: ErrorModel?,
                    isRetryOption: Boolean
            ) {
            }
        })
        return call
    }

    /**
     * The issueId is passed to getIssues unchanged. Every returned entry is cached before the
     * listener sees the list.
     */
    fun geIssuesWorkorders(
            issueId: String,
            propertyId: String? = null,
            listener: IssuesListener
    ): Call<GetIssuesListResponse> {
        val propId =
                if (propertyId == null) App.dataManager.propertyId
                else propertyId
        val call =
                App.appComponent
                        .serverAPI
                        .getIssues(issueId, propId.orEmpty())
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<GetIssuesListResponse> {
            override fun onResponse(response: GetIssuesListResponse) {
                // Both a non-200 code here and a failed request below end in onIssuesError. A
                // caller therefore always gets exactly one of the two callbacks once the request
                // settles.
                if (response?.code == 200) {
                    response.data?.forEach { category -> dbHelper.saveObjectToDB(category) }
                    listener.onIssuesListLoaded(response.data)
                } else {
                    listener.onIssuesError()
                }
            }

            override fun onFailure(
                    call: Call<GetIssuesListResponse>,
                    errorModel: ErrorModel?,
                    isRetryOption: Boolean
            ) {
                Timber.d("geIssuesWorkorders ${errorModel?.msg}")
                listener.onIssuesError()
            }
        })
        return call
    }

    /**
     * Locations go through App.serverResidentAPI with the property id in a request body instead of
     * path arguments. response.result is forwarded without being cached and only for code 200.
     */
    fun getLocations(
            listener: LocationsListener,
            propertyId: String?
    ): Call<GetRiseLocationsRespose> {
        val getRiseLocationsRequest = GetRiseLocationsRequest()
        getRiseLocationsRequest.propertyId =
                if (propertyId == null) App.dataManager.propertyId
                else propertyId
        val call =
                App.serverResidentAPI.getRiseLocations(getRiseLocationsRequest)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<GetRiseLocationsRespose> {
            override fun onResponse(response: GetRiseLocationsRespose) {
                if (response?.code == 200) {
                    listener.onLocationsListLoaded(response.result)
                }
            }

            override fun onFailure(
                    call: Call<GetRiseLocationsRespose>,
                    errorModel: ErrorModel?,
                    isRetryOption: Boolean
            ) {
            }
        })
        return call
    }

    /**
     * The list can be null when a 200 reply carries no data.
     */
    interface CategoriesListener {
        fun onCategoryListLoaded(list: RealmList<WorkOrderProblemCategory>?)
    }

    interface EquipmentsListener {
        fun onEquipmentsListLoaded(list: RealmList<EquipmentCategory>?)
    }

    interface LocationsListener {
        fun onLocationsListLoaded(list: RealmList<Location>?)
    }

    /**
     * onIssuesError takes no details. Server-side errors and transport failures reach it the same
     * way.
     */
    interface IssuesListener {
        fun onIssuesListLoaded(list: RealmList<IssueId>?)
        fun onIssuesError()
    }

}
