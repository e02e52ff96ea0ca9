/*
 * Defines the contract for creating a task under a work order and editing a task by id; both
 * suspend and report their outcome as a Result.
 */
package com.garlero.riseliving.ui.staff.taskManager.addTask.repository

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.models.staff.AddEditTaskRequest

interface IAddEditTaskRepository {

    suspend fun addTask(workOrderId: String?, addEditTaskRequest: AddEditTaskRequest?): Result<ResultTasks>
    suspend fun editTask(taskId: String?, addEditTaskRequest: AddEditTaskRequest?): Result<ResultTasks>
}
