/*
 * Drives the staff task list screen. getTaskList adds filter parameters to a RequestHelper and
 * asks the repository for a page from the server. It then maps each Result it observes into
 * mutableTaskList, which callers read through getTaskListEvent. On success, the page is merged
 * into a caller-owned list without duplicate ids, and a first page also overwrites the local cache
 * that getTaskListFromLocal reads back. getOperationsCount separately runs pending offline
 * operations before reporting their count.
 */
package com.garlero.riseliving.ui.staff.taskManager.taskList.viewModel

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.models.staff.lists.TaskListResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.staff.taskManager.taskList.repository.ITaskListRepository
import com.garlero.riseliving.ui.staff.taskManager.tasksOffline.TasksOfflineHelper
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.RequestHelper
import com.garlero.riseliving.ui.util.data.DataManager

import io.realm.Realm

class TaskListViewModel
(private var context: Application, private val repo: ITaskListRepository): AndroidViewModel(context) {
    private var mutableTaskList = MutableLiveData<Result<TaskListResponse>>()

    fun getTaskListEvent(): LiveData<Result<TaskListResponse>> {
        return mutableTaskList

    }
    @SuppressLint("SuspiciousIndentation")
    fun getOperationsCount(
        realm: Realm, serverAPI: ServerAPI,
        dataManager: DataManager, taskOfflineHelperCallback: TasksOfflineHelper.Listener
    ): Int {
        val taskOfflineHelper = TasksOfflineHelper(realm, serverAPI, dataManager)
        // Offline operations are executed only when at least one is pending, with the listener
        // attached before execution starts; the count is read again afterwards rather than reused.
        if (taskOfflineHelper.getOperationsCount() > 0) {
           taskOfflineHelper.setListener(taskOfflineHelperCallback)
            taskOfflineHelper.executeTasks()
        }
        return taskOfflineHelper.getOperationsCount()
    }

    fun getTaskListFromLocal(isMyTask: Boolean, priority: Int): MutableLiveData<ArrayList<ResultTasks>> {
        return repo.getTaskListFromLocalCache(isMyTask,priority)
    }
    fun getTaskList(
        requestHelper: RequestHelper, isSearchFragmentShown: Boolean, priority: Int,
        isMyTask: Boolean, numberOfPages: Int, taskList: ArrayList<ResultTasks>
    ) {
        // Default status and property filters are added only outside search, but the assignee
        // check below runs in both cases.
        if (!isSearchFragmentShown)
            getRequestParameter(requestHelper)
        checkAssignee(repo.getUserID(), priority, isMyTask, requestHelper)

        try {
            repo.getTaskListFromServer(requestHelper.url, numberOfPages)?.observeForever{
                // Each repository Result is mapped one-to-one; only Success goes through
                // manageTaskList, which rewrites its results.
                mutableTaskList.value = when (it) {
                    is Result.Loading -> {
                        Result.Loading
                    }
                    is Result.Failure -> {
                        Result.Failure(it.exception)
                    }
                    is Result.Success -> {
                        manageTaskList(it.data, numberOfPages, taskList)
                    }
                }
            }
        } catch (e: Exception) {
            mutableTaskList.value = Result.Failure(e)
        }
    }

    // Merges a page into taskList, which lives across calls: page 1 clears it first, and later
    // pages append only tasks whose id is not present yet. The response's results are then
    // replaced with the whole merged list, so Success carries every loaded task. Example: taskList
    // holds ids [1,2] and page 2 returns [2,3], so taskList and results both become [1,2,3]. If
    // results is null, taskList is left untouched.
    private fun manageTaskList(
        taskResponse: TaskListResponse, numberOfPages: Int,
        taskList: ArrayList<ResultTasks>
    ): Result<TaskListResponse> {
        val newTaskList = taskResponse.results
        if (newTaskList != null) {
            if (numberOfPages == 1)
                taskList.clear()
            for (task in newTaskList) {
                if (taskList.none { t: ResultTasks -> t.id == task.id })
                    taskList.add(task)
            }
            newTaskList.clear()
            newTaskList.addAll(taskList)
            // Only a first-page load is written to the local database.
            if (numberOfPages == 1)
                repo.saveTaskListIntoLocalDb( taskList)
        }
        return Result.Success(taskResponse)
    }

    private fun getRequestParameter(requestHelper: RequestHelper?) {
        if (requestHelper != null) {
            // The same key is set once for each status 1, 2 and 3, and once more for each property
            // id below.
            requestHelper.setParam("filters%5Btask_status%5D%5B%5D", 1.toString())
            requestHelper.setParam("filters%5Btask_status%5D%5B%5D", 2.toString())
            requestHelper.setParam("filters%5Btask_status%5D%5B%5D", 3.toString())
            val mUserData = repo.getUserData()
            val associatedProperties = mUserData?.associatedProperties
            if (associatedProperties != null) {
                for (item in associatedProperties) {
                    // Properties with a null propertyId add no filter.
                    item.propertyId?.let {
                        requestHelper.setParam(
                            "filters%5Bproperty_id%5D%5B%5D",
                            it
                        )
                    }
                }
            }
        }
    }

    // Adds the current user as assignee only if the URL has no assignee or assignee-group filter
    // yet, userID is non-null, and one of these holds: no feature with slug "wom" is stored, the
    // my-tasks view is on, or isAllTask equals 3. getTaskList passes its priority value as
    // isAllTask.
    private fun checkAssignee(
        userID: String?, isAllTask: Int,
        isMyTask: Boolean, requestHelper: RequestHelper
    ) {
        if (!requestHelper.url.contains("filters%5Bassigned_to%5D%5B%5D") && !requestHelper.url.contains(
                "filters%5Bassigned_to_group%5D%5B%5D"
            ) &&
            (repo.getFeatureBySlugFromDB("wom") == null || isMyTask || isAllTask == 3) && userID != null
        )
            requestHelper.setParam("filters%5Bassigned_to%5D%5B%5D", userID)
    }

}
