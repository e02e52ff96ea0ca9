/*
 * Wraps the staff task-detail server calls and the local Realm cleanup behind
 * ITaskDetailsRepository. Each suspend network method switches to Dispatchers.IO, calls one
 * ServerAPI endpoint and passes the response to processNetworkCall. It returns Result.Success, or
 * Result.Failure carrying the exception message or a localized fallback. The two DB methods save a
 * TasksOfflineOperation and then remove the cached ResultTasks rows for that task id.
 * isWorkOrderManager combines session data from DataManager with feature data from DBHelper.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.repository

import android.content.Context
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.models.staff.tasks.DeleteTaskStaffResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.staff.taskManager.tasksOffline.TasksOfflineOperation
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.ui.util.processNetworkCall
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import javax.inject.Inject

class TaskDetailRepositoryImpl @Inject constructor(
    private val context: Context,
    private val serverAPI: ServerAPI,
    private val dbHelper: DBHelper,
    private val dataManager: DataManager,
): ITaskDetailsRepository {

    override fun isWorkOrderManager(): Boolean {
        // True only for a non-resident user whose stored features include one with slug "wom"; for
        // a resident, && short-circuits and the DB lookup is skipped.
        return !dataManager.isResident && dbHelper.getFeatureBySlugFromDB("wom") != null
    }

    override suspend fun getTaskDetails(taskID: String): Result<ResultTasks> {
        // Runs the blocking network call on the IO dispatcher so the suspending caller's thread
        // stays free.
        return withContext(Dispatchers.IO) {
            try {
                val responseBody = serverAPI.getTaskDetails(taskID)
                val response = processNetworkCall(context, responseBody)
                Result.Success(response)
            } catch (e: Exception) {
                // Any exception becomes a Failure; when its message is null, as with a bare
                // IOException(), the something_went_wrong string is used instead.
                Result.Failure(
                    Exception(
                        e.message ?: context.resources.getString(R.string.something_went_wrong)
                    )
                )
            }
        }
    }

    override suspend fun deleteTask(taskID: String): Result<DeleteTaskStaffResponse> {
        return withContext(Dispatchers.IO) {
            try {
                val responseBody = serverAPI.deleteTaskStaff(taskID)
                val response = processNetworkCall(context, responseBody)
                Result.Success(response)
            } catch (e: Exception) {
                Result.Failure(
                    Exception(
                        e.message ?: context.resources.getString(R.string.something_went_wrong)
                    )
                )
            }
        }
    }

    override fun deleteTaskFromDB(realm: Realm, tasksOfflineHelper: TasksOfflineOperation) {
        try {
            // The operation record is committed in its own transaction first, so it stays saved
            // even if the delete below throws.
            realm.executeTransaction { r: Realm ->
                r.copyToRealm(tasksOfflineHelper)
            }
            realm.executeTransaction {
                // Matches cached tasks whose taskId equals the operation's tasksId; with zero
                // matches, deleteAllFromRealm changes nothing.
                val resultTasks = realm.where(ResultTasks::class.java).equalTo("taskId", tasksOfflineHelper.tasksId).findAll()
                resultTasks.deleteAllFromRealm()
            }
        }catch (e: Exception) {
            // Errors from either transaction are only logged at debug level, and the caller gets
            // no signal.
            Timber.d("Exception ${e.message}")
        }
    }

    override suspend  fun updateTaskAssignee(taskID: String): Result<ResultTasks> {
        return withContext(Dispatchers.IO) {
            try {
                val map = HashMap<String, String>()
                // Assigns the task to the signed-in user; a null userId is sent as an empty string
                // rather than left out.
                map["assigned_to"] = dataManager.userId ?: ""
                val responseBody = serverAPI.updateTaskAssignee(taskID, map)
                val response = processNetworkCall(context, responseBody)
                Result.Success(response)
            } catch (e: Exception) {
                Result.Failure(
                    Exception(
                        e.message ?: context.resources.getString(R.string.something_went_wrong)
                    )
                )
            }
        }
    }

    override suspend  fun closeTaskStaff(taskID: String, taskStatus: Int): Result<ResultTasks> {
        return withContext(Dispatchers.IO) {
            try {
                val map = HashMap<String, Int>()
                // taskStatus is sent unchanged under task_status, with no range check here.
                map["task_status"] = taskStatus
                val responseBody = serverAPI.closeTaskStaff(taskID, map)
                val response = processNetworkCall(context, responseBody)
                Result.Success(response)
            } catch (e: Exception) {
                Result.Failure(
                    Exception(
                        e.message ?: context.resources.getString(R.string.something_went_wrong)
                    )
                )
            }
        }
    }

    /**
     * Same two-step sequence as deleteTaskFromDB: save the offline operation, then drop the cached
     * ResultTasks for its task id.
     */
    override fun closeTaskFromDB(realm: Realm, tasksOfflineHelper: TasksOfflineOperation) {
        try {
            realm.executeTransaction { r: Realm ->
                r.copyToRealm(tasksOfflineHelper)
            }
            realm.executeTransaction {
                val resultTasks = realm.where(ResultTasks::class.java).equalTo("taskId", tasksOfflineHelper.tasksId).findAll()
                resultTasks.deleteAllFromRealm()
            }
        }catch (e: Exception) {
            Timber.d("Exception ${e.message}")
        }
    }

}
