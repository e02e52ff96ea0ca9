/*
 * Sends a task edit through ApiHelper.enqueueWithRetry and reports the outcome through a LiveData
 * that is returned before the call completes. On success the server's ResultTasks becomes the
 * value. On failure a default ResultTasks is set instead.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.repository

import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.models.staff.AddEditTaskRequest
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import retrofit2.Call
import javax.inject.Inject

open class TaskRepository @Inject constructor(private val serverAPI: ServerAPI) {

    fun editTask(
        taskId: String,
        editTaskRequest: AddEditTaskRequest
    ): MutableLiveData<ResultTasks> {
        // Returned empty; observers get a value only when a callback fires, and setting value
        // rather than using postValue requires the main thread.
        val data = MutableLiveData<ResultTasks>()
        val call = serverAPI.editTask(taskId, editTaskRequest)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<ResultTasks> {
            override fun onResponse(response: ResultTasks) {
                data.value = response
            }

            override fun onFailure(
                call: Call<ResultTasks>,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                // isRetryOption is ignored; only the error text, if any, is passed on.
                setErrorEditTask(data, errorModel?.msg)
            }
        })
        return data
    }

    private fun setErrorEditTask(data: MutableLiveData<ResultTasks>, msg: String?) {
        val resultTasks = ResultTasks()
        if (msg == null) {
            ResourceProvider.getString(R.string.common_unexpected_error)
        }
        // A freshly built ResultTasks marks the failure, so observers must tell it apart from a
        // real task.
        data.value = resultTasks
    }
}
