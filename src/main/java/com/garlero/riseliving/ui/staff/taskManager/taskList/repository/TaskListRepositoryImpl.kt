/*
 * Backs the task list with the server API and the local database. A server request returns a
 * LiveData that holds Loading at once and is then set to Success or Failure by the callback. The
 * cache read is synchronous and returns a LiveData that is already filled. A failure without a
 * message falls back to a generic string.
 */
package com.garlero.riseliving.ui.staff.taskManager.taskList.repository

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.ServiceCategoryData
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.models.common.user.UsersData
import com.garlero.riseliving.models.staff.lists.TaskListResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager

import javax.inject.Inject

import retrofit2.Call

class TaskListRepositoryImpl @Inject constructor(
    private val context: Context,
    private val serverAPI: ServerAPI,
    private val dbHelper: DBHelper,
    private val dataManager: DataManager
) : ITaskListRepository {

    /**
     * url already carries the page and the filters; numberOfPages only tells a first page apart.
     */
    override fun getTaskListFromServer(url: String, numberOfPages: Int): LiveData<Result<TaskListResponse>>? {
        val data = MutableLiveData<Result<TaskListResponse>>()
        // Loading is set before the call is enqueued, so an observer sees it before any result.
        // setValue must run on the main thread, so this method must too.
        data.value = Result.Loading
        ApiHelper.enqueueWithRetry(serverAPI.getTasks(url), object : OnCallbackListener<TaskListResponse> {
            override fun onResponse(response: TaskListResponse?) {
                // A call that succeeds with an empty body still counts as a failure.
                data.value = if (response != null) Result.Success(response) else failure(null)
            }

            override fun onFailure(call: Call<TaskListResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                data.value = failure(errorModel?.msg)
            }
        })
        return data
    }

    /**
     * Stored tasks of one priority; isMyTask keeps only those assigned to the signed-in user.
     */
    override fun getTaskListFromLocalCache(isMyTask: Boolean, priority: Int): MutableLiveData<ArrayList<ResultTasks>> {
        val userId = getUserID()
        val tasks = ArrayList<ResultTasks>()
        // Entries that aren't ResultTasks are skipped. For example, priority 2 with isMyTask true
        // keeps only the priority-2 tasks whose assignedTo equals the user id; with isMyTask false
        // it keeps every priority-2 task.
        dbHelper.getObjectListByClass(ResultTasks())?.forEach { item ->
            val task = item as? ResultTasks ?: return@forEach
            if (task.priority == priority && (!isMyTask || task.assignedTo == userId)) {
                tasks.add(task)
            }
        }
        return MutableLiveData(tasks)
    }

    override fun saveTaskListIntoLocalDb(taskList: ArrayList<ResultTasks>) {
        dbHelper.saveArrayToDB(taskList)
    }

    override fun getUserID(): String? = dataManager.userId

    override fun getUserData(): UsersData? = dbHelper.userData

    override fun getFeatureBySlugFromDB(slug: String): ServiceCategoryData? = dbHelper.getFeatureBySlugFromDB(slug)

    /**
     * Wraps the message in an Exception, and a null message takes the something-went-wrong string.
     */
    private fun failure(message: String?): Result.Failure =
        Result.Failure(Exception(message ?: context.resources.getString(R.string.something_went_wrong)))
}
