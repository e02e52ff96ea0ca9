/*
 * Gives the UI one LiveData stream for task create and edit outcomes. Each call launches a
 * coroutine in viewModelScope, publishes Loading, then publishes the Result from the repository.
 * Both operations write to the same LiveData, so an observer cannot tell which call produced a
 * value.
 */
package com.garlero.riseliving.ui.staff.taskManager.addTask.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.models.staff.AddEditTaskRequest
import com.garlero.riseliving.ui.staff.taskManager.addTask.repository.IAddEditTaskRepository
import kotlinx.coroutines.launch

class AddEditTaskViewModel constructor(private val repo:IAddEditTaskRepository) : ViewModel() {
    private var mutableTaskDetails = MutableLiveData<Result<ResultTasks>>()

    val taskDetailsEvent: LiveData<Result<ResultTasks>>
        get() = mutableTaskDetails

    fun addTask(workOrderId: String?, addEditTaskRequest: AddEditTaskRequest) {
        viewModelScope.launch {
            try {
                // Loading is set before the suspending call, so observers see the in-progress
                // state until the repository returns.
                mutableTaskDetails.value = Result.Loading
                mutableTaskDetails.value = repo.addTask(workOrderId, addEditTaskRequest)
            } catch (e: Exception) {
                // Catches only exceptions that escape the repository's own handling and wraps the
                // raw exception without a fallback message.
                mutableTaskDetails.value = Result.Failure(e)
            }
        }
    }

    fun editTask(taskId: String, addEditTaskRequest: AddEditTaskRequest) {
        viewModelScope.launch {
            try {
                mutableTaskDetails.value = Result.Loading
                mutableTaskDetails.value = repo.editTask(taskId, addEditTaskRequest)
            } catch (e: Exception) {
                mutableTaskDetails.value = Result.Failure(e)
            }
        }
    }
}
