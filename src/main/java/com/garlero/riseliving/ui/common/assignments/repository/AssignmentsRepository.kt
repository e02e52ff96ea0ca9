/*
 * Calls that return MutableLiveData enqueue through ApiHelper.enqueueWithRetry and set a value
 * from the callback; that value is an error-only response when the body is null or the call fails.
 * Cache reads query the injected Realm on the calling thread. The suspend calls go through call,
 * which runs the request on the main dispatcher via processNetworkCall and turns any exception
 * into Result.Failure. The property id comes from DataManager and is sent as an empty string when
 * unset.
 */
package com.garlero.riseliving.ui.common.assignments.repository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.assignments.AddAssignmentResponse
import com.garlero.riseliving.models.common.assignments.AddAssignmentsRequest
import com.garlero.riseliving.models.common.assignments.AssignmentDetailResponse
import com.garlero.riseliving.models.common.assignments.AssignmentsListRequest
import com.garlero.riseliving.models.common.assignments.CategoriesResponse
import com.garlero.riseliving.models.common.assignments.EditAssignmentsRequest
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.common.assignments.model.AssignmentListResponse
import com.garlero.riseliving.ui.common.assignments.model.Assignments
import com.garlero.riseliving.ui.resident.assignments.addAssignment.CategoryAssignments
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.ui.util.processNetworkCall

import dagger.hilt.android.qualifiers.ApplicationContext

import io.realm.Realm

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Call

/**
 * The assignments of the signed-in property: the list (paged, with the search filters), the
 * categories, one assignment's details, and adding or editing one. List calls hand back LiveData
 * whose failures carry errorMessage; the single calls return a [Result].
 */
class AssignmentsRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val serverAPI: ServerAPI,
    private val dataManager: DataManager,
    private val realm: Realm,
) {

    //one page of the list, filtered as the request says
    fun getAssignmentList(request: AssignmentsListRequest?): MutableLiveData<AssignmentListResponse> {
        // A new LiveData for each call: only an observer of this returned instance sees the page.
        val data = MutableLiveData<AssignmentListResponse>()
        // Missing request fields are sent as empty strings, except the page number and status,
        // which may go as null; the page size is always PAGE_SIZE.
        ApiHelper.enqueueWithRetry(
            serverAPI.getAssignmentList(
                dataManager.propertyId ?: "",
                request?.pageNumber,
                PAGE_SIZE,
                request?.assignmentCategoryId ?: "",
                request?.unitsId ?: "",
                "",
                request?.assignmentId ?: "",
                request?.serviceNumber ?: "",
                request?.startdate ?: "",
                request?.enddate ?: "",
                request?.assignmentStatus,
            ),
            object : OnCallbackListener<AssignmentListResponse> {
                override fun onResponse(response: AssignmentListResponse?) {
                    // A null body becomes an error response, so observers never get null from this
                    // path.
                    data.value = response ?: AssignmentListResponse().apply { errorMessage = unexpectedError() }
                }

                override fun onFailure(call: Call<AssignmentListResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    // The server's msg is preferred; without one, the generic unexpected-error
                    // text is used.
                    data.value = AssignmentListResponse().apply { errorMessage = errorModel?.msg ?: unexpectedError() }
                }
            },
        )
        return data
    }

    //the first page kept from the last load, detached from the store
    fun getAssignmentsListFromCache(): MutableLiveData<List<Assignments>> {
        val data = MutableLiveData<List<Assignments>>()
        val stored = realm.where(Assignments::class.java).findAll()
        // copyFromRealm returns detached copies that stay usable after the Realm closes; with an
        // empty store no value is set, so observers are not called at all.
        if (stored.isNotEmpty()) data.value = realm.copyFromRealm(stored)
        return data
    }

    fun getAssignmentCategories(): MutableLiveData<CategoriesResponse> {
        val data = MutableLiveData<CategoriesResponse>()
        ApiHelper.enqueueWithRetry(
            serverAPI.getAssignmentCategories(dataManager.propertyId ?: ""),
            object : OnCallbackListener<CategoriesResponse> {
                override fun onResponse(response: CategoriesResponse?) {
                    data.value = response ?: CategoriesResponse().apply { errorMessage = unexpectedError() }
                }

                override fun onFailure(call: Call<CategoriesResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    data.value = CategoriesResponse().apply { errorMessage = errorModel?.msg ?: unexpectedError() }
                }
            },
        )
        return data
    }

    //the categories the list screen stored before opening the category choice (managed objects)
    fun getCategoryAssignmentsFromDB(): List<CategoryAssignments> =
        realm.where(CategoryAssignments::class.java).findAll()

    /**
     * Detail, add and edit all go through call and return a single Result instead of LiveData.
     */
    suspend fun getAssignmentDetail(assignmentId: String): Result<AssignmentDetailResponse> =
        call { serverAPI.getAssignmentDetail(assignmentId) }

    suspend fun addAssignment(request: AddAssignmentsRequest): Result<AddAssignmentResponse> =
        call { serverAPI.addAssignment(request) }

    suspend fun editAssignment(request: EditAssignmentsRequest): Result<AddAssignmentResponse> =
        call {
            // The id is passed as its own argument, and the whole request, id included, is sent as
            // a JSON body built by a new Gson.
            serverAPI.editAssignment(
                request.assignmentId ?: "",
                Gson().toJson(request).toRequestBody("application/json".toMediaType()),
            )
        }

    /**
     * makeCall runs inside withContext(Dispatchers.Main), so the Call is created and processed
     * there. A thrown exception with no message, such as an IOException with a null message,
     * becomes Failure(Exception(common_unexpected_error text)), without the original type or stack
     * trace.
     */
    private suspend fun <T> call(makeCall: () -> Call<T>): Result<T> =
        withContext(Dispatchers.Main) {
            try {
                Result.Success(context.processNetworkCall(makeCall()))
            } catch (e: Exception) {
                Result.Failure(Exception(e.message ?: unexpectedError()))
            }
        }

    /**
     * The text is looked up through the application context, so it follows the app's resources
     * rather than those of any one screen.
     */
    private fun unexpectedError() = context.getString(R.string.common_unexpected_error)

    companion object {
        //the list screen takes a shorter page as the last one
        const val PAGE_SIZE = 10
    }
}
