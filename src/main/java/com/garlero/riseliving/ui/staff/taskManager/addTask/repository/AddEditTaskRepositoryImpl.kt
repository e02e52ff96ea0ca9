/*
 * Sends staff task create and edit requests to the server and turns every outcome into a Result
 * instead of letting exceptions escape. Each call switches to the IO dispatcher, calls the
 * matching ServerAPI endpoint, and passes the raw response through processNetworkCall to get the
 * ResultTasks. Any exception along the way becomes a Failure.
 */
package com.garlero.riseliving.ui.staff.taskManager.addTask.repository

import android.content.Context
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.models.staff.AddEditTaskRequest
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.util.processNetworkCall
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddEditTaskRepositoryImpl @Inject constructor(
            private val context: Context,
            private val serverAPI: ServerAPI,
            private val dbHelper: DBHelper,
            private val dataManager: DataManager) : IAddEditTaskRepository {

    override suspend fun addTask(workOrderId: String?, addEditTaskRequest: AddEditTaskRequest?): Result<ResultTasks> =
        withContext(Dispatchers.IO) {
            try {
                // A null workOrderId or request makes the not-null assertion throw here, so it
                // ends up as a Failure rather than reaching the server.
                val resultTaskDetails = serverAPI.addTaskStaff(workOrderId!!, addEditTaskRequest!!)
                val taskDetails = processNetworkCall(context, resultTaskDetails)
                Result.Success(taskDetails)
            } catch (e: Exception) {
                // The original exception is not kept, only its message; if it has none, the
                // localized something_went_wrong text is used instead.
                Result.Failure(Exception(e.message ?: context.resources.getString(R.string.something_went_wrong)))
            }
        }

    /**
     * Follows the same path as addTask, but the task id selects the editTask endpoint.
     */
    override suspend fun editTask(taskId: String?, addEditTaskRequest: AddEditTaskRequest?): Result<ResultTasks> =
        withContext(Dispatchers.IO) {
            try {
                val resultTaskDetails = serverAPI.editTask(taskId!!, addEditTaskRequest!!)
                val taskDetails = processNetworkCall(context, resultTaskDetails)
                Result.Success(taskDetails)
            } catch (e: Exception) {
                Result.Failure(Exception(e.message ?: context.resources.getString(R.string.something_went_wrong)))
            }
        }

}
