/*
 * Declares the data operations the task details screen depends on. Suspend calls fetch, close,
 * delete or reassign a task by id and wrap the outcome in Result. Alongside them are a synchronous
 * work-order-manager check and two methods that apply a delete or a close locally through a Realm
 * and a TasksOfflineOperation.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.repository

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.models.staff.tasks.DeleteTaskStaffResponse
import com.garlero.riseliving.ui.staff.taskManager.tasksOffline.TasksOfflineOperation

import io.realm.Realm

interface ITaskDetailsRepository {
    suspend fun getTaskDetails(taskID: String): Result<ResultTasks>
    suspend fun closeTaskStaff(taskID: String, taskStatus: Int): Result<ResultTasks>
    suspend fun deleteTask(taskID: String): Result<DeleteTaskStaffResponse>
    suspend fun updateTaskAssignee(taskID: String): Result<ResultTasks>
    fun isWorkOrderManager():Boolean
    fun deleteTaskFromDB(realm: Realm, tasksOfflineHelper: TasksOfflineOperation)
    fun closeTaskFromDB(realm: Realm, tasksOfflineHelper: TasksOfflineOperation)
}
