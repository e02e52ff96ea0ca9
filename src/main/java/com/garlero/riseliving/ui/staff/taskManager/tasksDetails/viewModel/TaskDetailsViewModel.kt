/*
 * Runs the task details screen's server actions in viewModelScope, and each action reports on its
 * own LiveData, so the screen observes details, delete, close and accept separately. A thrown
 * exception becomes Failure, so an observer always gets a final state after Loading. Offline close
 * and delete post nothing. They pass a timestamped TasksOfflineOperation to the repository along
 * with the caller's Realm.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.viewModel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.models.staff.tasks.DeleteTaskStaffResponse
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.repository.ITaskDetailsRepository
import com.garlero.riseliving.ui.staff.taskManager.tasksOffline.TasksOfflineHelper
import com.garlero.riseliving.ui.staff.taskManager.tasksOffline.TasksOfflineOperation

import io.realm.Realm

import kotlinx.coroutines.launch

/**
 * Each action posts Loading and then the repository's Success or Failure on its own LiveData.
 */
class TaskDetailsViewModel(context: Application, private val repo: ITaskDetailsRepository) : AndroidViewModel(context) {

    private val mutableTaskDetails = MutableLiveData<Result<ResultTasks>>()
    private val mutableTaskDelete = MutableLiveData<Result<DeleteTaskStaffResponse>>()
    private val mutableCloseTask = MutableLiveData<Result<ResultTasks>>()
    private val mutableAcceptTask = MutableLiveData<Result<ResultTasks>>()

    /**
     * Read from the repository on every access, never cached here.
     */
    val isWorkOrderManager: Boolean
        get() = repo.isWorkOrderManager()

    fun getTaskDetailsEvent(): LiveData<Result<ResultTasks>> = mutableTaskDetails

    fun getTaskDeleteEvent(): LiveData<Result<DeleteTaskStaffResponse>> = mutableTaskDelete

    fun getCloseTaskEvent(): LiveData<Result<ResultTasks>> = mutableCloseTask

    fun getAcceptTaskEvent(): LiveData<Result<ResultTasks>> = mutableAcceptTask

    fun getDetails(taskId: String) {
        // viewModelScope cancels the coroutine when the ViewModel is cleared.
        viewModelScope.launch {
            try {
                mutableTaskDetails.value = Result.Loading
                // Whatever Result the repository returns, Failure included, replaces Loading.
                mutableTaskDetails.value = repo.getTaskDetails(taskId)
            } catch (e: Exception) {
                mutableTaskDetails.value = Result.Failure(e)
            }
        }
    }

    fun deleteTask(taskId: String) {
        viewModelScope.launch {
            try {
                mutableTaskDelete.value = Result.Loading
                mutableTaskDelete.value = repo.deleteTask(taskId)
            } catch (e: Exception) {
                mutableTaskDelete.value = Result.Failure(e)
            }
        }
    }

    /**
     * taskStatus goes to the repository unchanged.
     */
    fun closeTaskStaff(taskId: String, taskStatus: Int) {
        viewModelScope.launch {
            try {
                mutableCloseTask.value = Result.Loading
                mutableCloseTask.value = repo.closeTaskStaff(taskId, taskStatus)
            } catch (e: Exception) {
                mutableCloseTask.value = Result.Failure(e)
            }
        }
    }

    /**
     * Assigns the task to the signed-in user.
     */
    fun acceptTask(taskId: String) {
        // Shares mutableAcceptTask with changeTaskAssignee, so the accept observer also sees plain
        // reassignments.
        changeTaskAssignee(taskId)
    }

    fun changeTaskAssignee(taskId: String) {
        viewModelScope.launch {
            try {
                mutableAcceptTask.value = Result.Loading
                // updateTaskAssignee takes only the task id; the new assignee isn't passed from
                // here.
                mutableAcceptTask.value = repo.updateTaskAssignee(taskId)
            } catch (e: Exception) {
                mutableAcceptTask.value = Result.Failure(e)
            }
        }
    }

    /**
     * Offline: queues the close for TasksOfflineHelper and drops the stored copy of the task.
     */
    fun closeTaskFromDB(realm: Realm, taskId: String) {
        repo.closeTaskFromDB(realm, offlineOperation(taskId, TasksOfflineHelper.CLOSE_TASK))
    }

    /**
     * Offline: queues the delete for TasksOfflineHelper and drops the stored copy of the task.
     */
    fun deleteTaskFromDB(realm: Realm, taskId: String) {
        // The operation type is the only difference from closeTaskFromDB.
        repo.deleteTaskFromDB(realm, offlineOperation(taskId, TasksOfflineHelper.DELETE_TASK))
    }

    private fun offlineOperation(taskId: String, operationType: Int): TasksOfflineOperation {
        val operation = TasksOfflineOperation()
        operation.tasksId = taskId
        operation.operationType = operationType
        // Stamped with the wall-clock time at the moment it is queued.
        operation.timeMs = System.currentTimeMillis()
        return operation
    }
}
