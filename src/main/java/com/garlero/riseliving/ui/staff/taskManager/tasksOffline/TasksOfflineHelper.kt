/*
 * Replays task changes that were queued in Realm while offline and reports when every one of them
 * has been answered. executeTasks reads the queued TasksOfflineOperation rows oldest first, sends
 * each one through the matching request method and deletes its row. The shared countOperation
 * counter falls by one in every response or failure callback, and the callback that brings it to
 * zero tells mListener, so the listener must be set before executeTasks runs. Separately,
 * saveTasksDetailsToDB fetches task details by id and upserts them into the same Realm, and the
 * companion holds one ResultTasks shared by all instances.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksOffline

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.models.staff.AddEditTaskRequest
import com.garlero.riseliving.models.staff.tasks.CompleteTaskRequest
import com.garlero.riseliving.models.staff.tasks.CompleteTaskResponse
import com.garlero.riseliving.models.staff.tasks.DeleteTaskStaffResponse
import com.garlero.riseliving.models.staff.tasks.EstimateTaskRequest
import com.garlero.riseliving.models.staff.tasks.EstimateTaskResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.repository.TaskRepository
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.TimeUtil

import io.realm.Realm
import io.realm.Sort

import retrofit2.Call

import timber.log.Timber

class TasksOfflineHelper(
    val realm: Realm,
    serverAPI: ServerAPI,
    val dataManager: DataManager
) {

    /**
     * Receives the lastOperationFinished call for each executeTasks run; when it is null the
     * counter still falls but nobody is told.
     */
    var mListener: Listener? = null

    private var mutableEditTaskLiveData = MutableLiveData<ResultTasks>()

    /**
     * Created in init from the injected ServerAPI and used only by editTask; the other request
     * methods take App.appComponent.serverAPI instead.
     */
    private var taskRepository: TaskRepository? = null

    /**
     * The edit result arrives as LiveData instead of through a callback. Once a value arrives, the
     * observer counts the operation as finished, reports completion if the counter reaches zero
     * and then detaches itself.
     */
    private val editTaskDataObserver = Observer<ResultTasks> {
        if (--countOperation == 0) mListener?.lastOperationFinished()

        removeEditTaskObserver()
    }

    /**
     * Shared by every callback of the current run; executeTasks overwrites it, so a new run should
     * start only after the listener has been told, or the two runs' counts mix.
     */
    var countOperation = 0

    /**
     * Operation type codes stored in TasksOfflineOperation.operationType and matched by the when
     * in executeTasks.
     */
    companion object {
        const val CLOSE_TASK = 3
        const val COMPLETE_TASK = 4
        const val EDIT_TASK = 2
        const val EDIT_ENTRY = 1
        const val DELETE_TASK = 5
        const val LOG_TAG = "TasksOfflineHelper"

        /**
         * Lives in the companion, so one value is shared by every instance and outlives any single
         * helper; getTaskData and setTaskData only delegate to these accessors.
         */
        private var task: ResultTasks? = null

        fun getTask(): ResultTasks?{
            return task
        }

        fun setTask(tasks: ResultTasks?) {
            this.task = tasks
        }

        fun getTaskData(): ResultTasks? {
            return getTask()
        }

        fun setTaskData(task: ResultTasks?) {
            setTask(task)
        }
    }

    init {
        taskRepository = TaskRepository(serverAPI)
    }

    /**
     * Counts queued operations by copying every row out of Realm; the sort does not change the
     * count, and an empty queue gives 0.
     */
    fun getOperationsCount(): Int {
        val operations = realm.copyFromRealm(
            realm.where(TasksOfflineOperation::class.java).sort("timeMs", Sort.ASCENDING)
                .findAll()
        )
        return operations.size
    }

    fun executeTasks() {
        // copyFromRealm detaches the rows, so the loop can still read each operation after its
        // managed row has been deleted further down.
        val operations = realm.copyFromRealm(
            realm.where(TasksOfflineOperation::class.java).sort("timeMs", Sort.ASCENDING)
                .findAll()
        )
        // countOperation starts at the queue size and drops by one when each operation's request
        // finishes. Every callback checks for zero, so only the last request to finish calls
        // lastOperationFinished. With an empty queue nothing is sent and the listener is called
        // at once.
        countOperation = operations.size
        if (countOperation == 0) mListener?.lastOperationFinished()
        // Requests go out in ascending timeMs order, but each is asynchronous, so the order in
        // which their answers come back is not fixed.
        for (operation in operations) {
            Timber.d("operationType ${operation.operationType}")
            Timber.d("timeMs ${operation.timeMs}")
            // An operationType outside the five codes sends nothing and leaves its row in the
            // queue.
            when (operation.operationType) {
                EDIT_ENTRY -> {
                    // The counter drops in the request's callback, so only the last request to
                    // finish counts as the last.
                    if (operation?.taskType == 2) {
                        // taskType 2 is sent through estimateTask; any other taskType is sent
                        // through completeTask.
                        estimateTask(operation)
                    } else {
                        completeTask(operation)
                    }
                    // The row is deleted right after the request is queued, not when it answers.
                    // Rows are matched by timeMs, so rows sharing a timeMs are removed together,
                    // though each one is still sent from the copied list.
                    realm.executeTransaction { realm1: Realm? ->
                        realm.where(TasksOfflineOperation::class.java).equalTo("timeMs", operation.timeMs)
                            .findAll().deleteAllFromRealm()
                    }
                }
                EDIT_TASK -> {
                    editTask(operation)
                    realm.executeTransaction { realm1: Realm? ->
                        realm.where(TasksOfflineOperation::class.java).equalTo("timeMs", operation.timeMs)
                            .findAll().deleteAllFromRealm()
                    }
                }
                CLOSE_TASK -> {
                    closeTask(operation)
                    realm.executeTransaction { realm1: Realm? ->
                        realm.where(
                            TasksOfflineOperation::class.java).equalTo("timeMs", operation.timeMs)
                            .findAll().deleteAllFromRealm()
                    }
                }
                COMPLETE_TASK -> {
                    // Same routing as EDIT_ENTRY: taskType 2 is sent as an estimate, anything else
                    // as a completion.
                    if (operation?.taskType == 2) {
                        estimateTask(operation)
                    } else {
                        completeTask(operation)
                    }
                    realm.executeTransaction {
                        realm.where(TasksOfflineOperation::class.java).equalTo("timeMs", operation.timeMs)
                            .findAll().deleteAllFromRealm()
                    }
                }
                DELETE_TASK -> {
                    deleteTask(operation)
                    realm.executeTransaction {
                        realm.where(TasksOfflineOperation::class.java).equalTo("timeMs", operation.timeMs)
                            .findAll().deleteAllFromRealm()
                    }
                }
            }
        }
    }

    private fun completeTask(tasksOfflineOperation: TasksOfflineOperation) {
        val serverAPI = App.appComponent.serverAPI
        val completeTaskRequest: CompleteTaskRequest = App.appComponent.completeTaskRequest
        // Names are set only when DataManager has them; a null name leaves the request's field as
        // the component supplied it.
        dataManager.firstName?.let {
            completeTaskRequest.firstname = it
        }
        dataManager.lastName?.let {
            completeTaskRequest.lastname = it
        }
        completeTaskRequest.tasksId = tasksOfflineOperation.tasksId
        completeTaskRequest.serviceId = tasksOfflineOperation.serviceId
        // The completion date is the time the request is sent, not the time the operation was
        // queued.
        completeTaskRequest.taskCompleteDate = TimeUtil.msToServerFormat(System.currentTimeMillis())
        completeTaskRequest.priority = tasksOfflineOperation.priority
        completeTaskRequest.details = tasksOfflineOperation.details
        completeTaskRequest.hoursEffort = tasksOfflineOperation.hoursEffort
        completeTaskRequest.partsUsed = tasksOfflineOperation.partsUsed
        completeTaskRequest.cost = tasksOfflineOperation.cost
        // Photos are appended to imagesa, so anything already in that list stays in the request.
        for (s in tasksOfflineOperation.photoList) {
            completeTaskRequest.imagesa.add(s)
        }
        val completeTask = serverAPI.completeTask(completeTaskRequest)
        ApiHelper.enqueueWithRetry(completeTask, object : OnCallbackListener<CompleteTaskResponse> {
            override fun onResponse(response: CompleteTaskResponse?) {
                Timber.d("completeTask message ${response?.message}")
                if (--countOperation == 0) {
                    mListener?.lastOperationFinished()
                }
            }

            // A failure also counts as finished, so the listener is called once every request has
            // ended either way and cannot tell which ones failed.
            override fun onFailure(
                call: Call<CompleteTaskResponse>?,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                if (--countOperation == 0) {
                    mListener?.lastOperationFinished()
                }
            }
        })
    }

    private fun estimateTask(tasksOfflineOperation: TasksOfflineOperation) {
        val serverAPI = App.appComponent.serverAPI
        val estimateTaskRequest: EstimateTaskRequest = App.appComponent.estimateTaskRequest
        estimateTaskRequest.tasksId = tasksOfflineOperation.tasksId
        estimateTaskRequest.serviceId = tasksOfflineOperation.serviceId
        estimateTaskRequest.taskCompleteDate = TimeUtil.msToServerFormat(System.currentTimeMillis())
        estimateTaskRequest.priority = tasksOfflineOperation.priority
        estimateTaskRequest.details = tasksOfflineOperation.details
        estimateTaskRequest.hoursEffort = tasksOfflineOperation.hoursEffort
        estimateTaskRequest.partsUsed = tasksOfflineOperation.partsUsed
        // The estimate request takes cost as a Double, so the stored value is converted; a value
        // that is not a number leaves the cost unset.
        tasksOfflineOperation.cost.replace(',', '.').toDoubleOrNull()?.let { estimateTaskRequest.cost = it }
        for (s in tasksOfflineOperation.photoList) {
            estimateTaskRequest.imagesa.add(s)
        }
        // Holds the estimate call despite its name; responses and failures count down exactly as
        // in completeTask.
        val completeTask = serverAPI.estimateTask(estimateTaskRequest)
        ApiHelper.enqueueWithRetry(completeTask, object : OnCallbackListener<EstimateTaskResponse> {
            override fun onResponse(response: EstimateTaskResponse?) {
                Timber.d("completeTask message ${response?.message}")
                if (--countOperation == 0) {
                    mListener?.lastOperationFinished()
                }
            }

            override fun onFailure(
                call: Call<EstimateTaskResponse>?,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                if (--countOperation == 0) {
                    mListener?.lastOperationFinished()
                }
            }
        })
    }

    private fun editTask(tasksOfflineOperation: TasksOfflineOperation) {
        val addEditTaskRequest = AddEditTaskRequest()
        addEditTaskRequest.title = tasksOfflineOperation.title
        addEditTaskRequest.description = tasksOfflineOperation.description
        addEditTaskRequest.privateNote = tasksOfflineOperation.privateNote
        addEditTaskRequest.taskType = tasksOfflineOperation.taskType
        addEditTaskRequest.priority = tasksOfflineOperation.priorityInt
        // assignedToId is sent either as a staff assignee or as a group depending on
        // isAssignedToStaff; the other field is left unset.
        if (tasksOfflineOperation.isAssignedToStaff) {
            addEditTaskRequest.assignedTo = tasksOfflineOperation.assignedToId
        } else {
            addEditTaskRequest.assignedToGroup = tasksOfflineOperation.assignedToId
        }
        dataManager.userId?.let {
            addEditTaskRequest.assignedBy = it
        }
        // A null user name is sent as an empty string, while a null userId leaves assignedBy
        // unset.
        addEditTaskRequest.assignedByName = dataManager.userName.orEmpty()
        addEditTaskRequest.finishBefore = tasksOfflineOperation.finishBefore


        val editTaskLiveData = taskRepository?.editTask(
            tasksOfflineOperation.tasksId,
            addEditTaskRequest
        )
        // Each edit's LiveData gets its own observer, which counts the operation as finished and
        // detaches from that same LiveData after the first value, so several queued edits each count.
        editTaskLiveData?.let { liveData ->
            liveData.observeForever(object : Observer<ResultTasks> {
                override fun onChanged(result: ResultTasks?) {
                    liveData.removeObserver(this)
                    if (--countOperation == 0) mListener?.lastOperationFinished()
                }
            })
        }
    }

    private fun closeTask(tasksOfflineOperation: TasksOfflineOperation) {
        val serverAPI = App.appComponent.serverAPI
        val taskStatusMap: HashMap<String, Int> = HashMap()
        // The status is sent as a one-entry map under the key task_status.
        taskStatusMap["task_status"] = 3
        val closeTask = serverAPI.closeTaskStaff(tasksOfflineOperation.tasksId, taskStatusMap)
        ApiHelper.enqueueWithRetry(closeTask, object : OnCallbackListener<ResultTasks> {
            override fun onResponse(response: ResultTasks?) {
                if (--countOperation == 0) {
                    mListener?.lastOperationFinished()
                }
            }

            override fun onFailure(
                call: Call<ResultTasks>?,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                if (--countOperation == 0) {
                    mListener?.lastOperationFinished()
                }
            }
        })
    }

    /**
     * Sends a delete for the task id and counts down on either outcome, the same way closeTask
     * does.
     */
    private fun deleteTask(tasksOfflineOperation: TasksOfflineOperation) {
        val serverAPI = App.appComponent.serverAPI
        val deleteTaskLiveData = serverAPI.deleteTaskStaff(tasksOfflineOperation.tasksId)
        ApiHelper.enqueueWithRetry(deleteTaskLiveData, object :
            OnCallbackListener<DeleteTaskStaffResponse> {
                override fun onResponse(response: DeleteTaskStaffResponse?) {
                    if (--countOperation == 0) {
                        mListener?.lastOperationFinished()
                    }
                }

                override fun onFailure(
                    call: Call<DeleteTaskStaffResponse>?,
                    errorModel: ErrorModel?,
                    isRetryOption: Boolean
                ) {
                    if (--countOperation == 0) {
                        mListener?.lastOperationFinished()
                    }
                }
            }
        )
    }

    /**
     * Called from whichever callback brings countOperation to zero, or at once from executeTasks
     * when the queue is empty.
     */
    interface Listener {
        fun lastOperationFinished()
    }

    fun setListener(listener: Listener) {
        mListener = listener
    }

    /**
     * Starts one independent details request per id. These do not touch countOperation or the
     * listener, so nothing reports when all of them have been saved. An empty list sends nothing.
     */
    fun saveTasksDetailsToDB(tasksIdList: ArrayList<String>) {
        for (tasksId in tasksIdList) {
            getDetailsAndSave(tasksId)
        }
    }

    private fun getDetailsAndSave(id: String) {
        val getTaskResponseCall = App.appComponent.serverAPI.getTaskDetails(id)
        ApiHelper.enqueueWithRetry(getTaskResponseCall, object : OnCallbackListener<ResultTasks> {
            override fun onResponse(response: ResultTasks?) {
                response?.id?.let { response.id = it }
                Timber.d("taskDetailsResponse.id ${response?.id}")
                try {
                    // copyToRealmOrUpdate inserts a new task or overwrites the stored one with the
                    // same primary key; an exception cancels the transaction and is only logged.
                    realm.executeTransaction {
                        realm.copyToRealmOrUpdate(response)
                    }
                } catch(e: Exception) {
                    Timber.d("Exception ${e.message}")
                }
            }

            override fun onFailure(
                call: Call<ResultTasks>?, errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                // A failed details request is only logged, and that task is not saved.
                Timber.d("onFailure ${errorModel?.msg}")
            }
        })
    }

    /**
     * Detaches editTaskDataObserver from mutableEditTaskLiveData; that observer calls this after
     * handling its first value.
     */
    private fun removeEditTaskObserver() {
        mutableEditTaskLiveData.removeObserver(editTaskDataObserver)
    }
}
