/*
 * Declares what the task list needs: server pages as LiveData, the cached tasks filtered by
 * priority and assignee, saving tasks locally, and the signed-in user and feature data from local
 * storage.
 */
package com.garlero.riseliving.ui.staff.taskManager.taskList.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.ServiceCategoryData
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.models.common.user.UsersData
import com.garlero.riseliving.models.staff.lists.TaskListResponse

/**
 * The staff task list: pages from the server, and the first page kept in the local database for
 * offline use.
 */
interface ITaskListRepository {
    fun getTaskListFromServer(url: String, numberOfPages: Int): LiveData<Result<TaskListResponse>>?
    fun getTaskListFromLocalCache(isMyTask: Boolean, priority: Int): MutableLiveData<ArrayList<ResultTasks>>
    /**
     * The implementation hands the whole list to the local database in one call.
     */
    fun saveTaskListIntoLocalDb(taskList: ArrayList<ResultTasks>)
    fun getUserID(): String?
    fun getUserData(): UsersData?
    fun getFeatureBySlugFromDB(slug: String): ServiceCategoryData?
}
