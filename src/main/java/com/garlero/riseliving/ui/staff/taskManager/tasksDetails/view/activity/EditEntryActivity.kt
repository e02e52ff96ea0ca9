/*
 * Lets staff edit the closure or estimate entry of a task. The form is filled from the task's
 * first closure, or from its first estimation where the closure has no value. Two pickers set
 * `hours` and `minutes`; when a labor rate has been fetched, those values are turned into a cost
 * and a summary, and they are kept as an "HH:MM" effort string. On submit with a connection, task
 * type 2 is sent as an estimate and every other type as a completion, both through
 * `ApiHelper.enqueueWithRetry`. Without a connection, the edit is queued as a
 * `TasksOfflineOperation` in Realm and the cached task is patched. Each success dialog ends by
 * opening `StaffHostActivity`.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.interfaces.OnBitmapLoadListener
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.tasks.Closure
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.models.staff.tasks.CompleteTaskRequest
import com.garlero.riseliving.models.staff.tasks.CompleteTaskResponse
import com.garlero.riseliving.models.staff.tasks.EstimateTaskRequest
import com.garlero.riseliving.models.staff.tasks.EstimateTaskResponse
import com.garlero.riseliving.models.common.workorders.LaborRateResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.helper.GettingImagesActivity
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity
import com.garlero.riseliving.ui.staff.taskManager.tasksOffline.TasksOfflineHelper
import com.garlero.riseliving.ui.staff.taskManager.tasksOffline.TasksOfflineOperation
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_complete_task.*

import org.jetbrains.anko.alert

import retrofit2.Call

import timber.log.Timber

class EditEntryActivity : GettingImagesActivity() {


    /**
     * The injected fields are reassigned from `App.appComponent` in `onCreate`, so they are set
     * before any listener or request uses them.
     */
    @Inject
    lateinit var serverAPI: ServerAPI
    @Inject
    lateinit var completeTaskRequest: CompleteTaskRequest

    @Inject
    lateinit var estimateTaskRequest: EstimateTaskRequest
    /**
     * Task being edited, read in `onCreate`. Through the null-safe calls, a null task turns ids
     * and priority into the text "null" in requests.
     */
    var task: ResultTasks? = null
    private var propertyId = ""
    /**
     * Picker values. Together with `laborRate` they drive `calculateAmount`, and they are rebuilt
     * into `hoursEffort` on every change.
     */
    var hours = 0
    var minutes = 0
    /**
     * Stays null until `getDetails` receives a positive rate. While it is null, `calculateAmount`
     * does nothing and the cost is left to manual entry.
     */
    var laborRate: Float? = null
    /**
     * Zero-padded "HH:MM" text, for example 2 h 5 min gives "02:05". It becomes empty after a
     * picker change leaves both values at zero.
     */
    private var hoursEffort = ""

    /**
     * Queues the edit for later sending and is reached only from the OK button of the offline
     * alert. It stores the form text, serialized photos, `operationType` 1 and the current time,
     * then shows the one-argument dialog, which patches the cached task and leaves the screen. An
     * exception is only logged, and nothing after the failing step runs.
     */
    fun writeTaskOperationToDB(){
        try {
            val tasksOfflineOperation = TasksOfflineOperation()

            tasksOfflineOperation.tasksId = task?.id.toString()

            tasksOfflineOperation.priority = task?.priority.toString()
            tasksOfflineOperation.details = etEnterDetails.text.toString()
            tasksOfflineOperation.hoursEffort = hoursEffort
            tasksOfflineOperation.serviceId = task?.serviceId.toString()
            tasksOfflineOperation.partsUsed = etEnterParts.text.toString()
            tasksOfflineOperation.cost = etCost.text.toString()
            // Serializes the full-size photo uris, including images downloaded in `initUi`.
            val serializedPhotoList =
                ViewUtil.prepareSerializedBitmaps(photoListUri_2, applicationContext, this)

            for (sd in serializedPhotoList)
                tasksOfflineOperation.photoList.add(sd)

            task?.taskType?.let { tasksOfflineOperation.taskType = it }
            tasksOfflineOperation.operationType = 1
            tasksOfflineOperation.timeMs = System.currentTimeMillis()
            // The copy runs inside a Realm transaction, so the queued entry is committed as one
            // write.
            mRealm.executeTransaction {
                mRealm.copyToRealm(tasksOfflineOperation)
            }
            val s = getString(R.string.task_marked_completed)
            showDialogAlert(s)

        } catch (e: Exception) {
            Timber.d("Exception " + e.message)
        }
    }

    /**
     * The dependencies and the task must be set before `initUi`, because `initUi` reads the task
     * immediately.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complete_task)

        serverAPI = App.appComponent.getServerAPI()
        completeTaskRequest = App.appComponent.getCompleteTaskRequest()
        estimateTaskRequest = App.appComponent.getEstimateTaskRequest()

        task = TasksOfflineHelper.getTaskData()
        // `property_id` is optional. It stays empty otherwise and is only passed on to
        // `StaffHostActivity` after submit.
        intent.let { intent: Intent ->
            if (intent.hasExtra("property_id")) {
                intent.getStringExtra("property_id")?.let { propertyId = it }
            }
        }

        // The photo adapter is set up before `initUi` starts the image downloads, whose callbacks
        // refresh `adapterPhoto`.
        initPhotoAdapter()
        initUi()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * The labor rate is fetched again each time the screen returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.staffEditEntry)
        getDetails()
    }

    override fun initUi() {
        setSupportActionBar(toolbar)
        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        this.supportActionBar?.setDisplayShowHomeEnabled(true)
        toolbar.title = getString(R.string.edit_entry)

        progress.invisible()

        //get hours and minutes
        val strLoggedTime = task?.closure?.firstOrNull()?.hours ?: task?.estimation?.firstOrNull()?.hours
        if (strLoggedTime != null && strLoggedTime.isNotEmpty()) {
            // Example: "2:05" gives hours 2; then "05" loses its leading zero to "5", giving
            // minutes 5. A part that fails to parse leaves that field at 0.
            strLoggedTime.substringBefore(":").trim().toIntOrNull()?.let { hours = it }
            strLoggedTime.substringAfter(":").removePrefix("0").trim().toIntOrNull()?.let { minutes = it }
        }

        // The pickers get their values before their listeners are attached, so loading calls
        // neither `calculateAmount` nor overwrites the stored cost.
        picker_hours.value = hours
        picker_min.value = minutes
        val ms = String.format("%02d", hours)
        val secs = String.format("%02d", minutes)
        // Unlike the picker listeners, this runs even for 0:0, giving "00:00" rather than an empty
        // string.
        hoursEffort = "$ms:$secs"
        tvHoursEffort.text = "$hours Hrs $minutes minutes"
        val sAmt = resources.getString(R.string.amount) + " $ "
        tvAmount.text = sAmt

        // Mirrors the cost into the summary whether it is typed or set by `calculateAmount`. A
        // comma is accepted, so "12,5" shows "$12.50". Empty or unparseable text leaves the
        // summary unchanged.
        etCost.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if(p0 != null && p0.length > 0) {
                    p0.toString().replace(',', '.').toFloatOrNull()?.let {
                        val s = "$" + String.format("%.2f", it)
                        tvAmountSummary.text = s
                    }
                }
            }

            override fun afterTextChanged(p0: Editable?) {

            }

        })

        val closureNotes = task?.closure?.firstOrNull()?.notes ?: task?.estimation?.firstOrNull()?.notes
        etEnterDetails.setText(closureNotes)

        val closureParts = task?.closure?.firstOrNull()?.parts ?: task?.estimation?.firstOrNull()?.parts
        etEnterParts.setText(closureParts)

        val closureCost = task?.closure?.firstOrNull()?.cost ?: task?.estimation?.firstOrNull()?.cost
        // The watcher is already registered, so setting the loaded cost also fills the amount
        // summary.
        etCost.setText(closureCost)

        try {
            // Type 1 asks for parts used and type 2 for parts needed. Other types keep the
            // layout's hint.
            if (task?.taskType == 1)
                etEnterParts.hint = getString(R.string.enter_parts_used)
            else if (task?.taskType == 2)
                etEnterParts.hint = getString(R.string.enter_parts_needed)
        } catch (e: Exception) {
        }

        llAddPictures.setOnClickListener {
            showDialogSourceImage()
        }

        // Each change recomputes the amount and the effort text. When both pickers are zero,
        // `hoursEffort` is cleared, so an empty effort is sent.
        picker_hours.setOnValueChangedListener { picker, oldVal, newVal ->
            hours = newVal

            calculateAmount()

            if (hours == 0 && minutes == 0) {
                hoursEffort = ""
                tvHoursEffort.text = getString(R.string.hours_effort)
            } else {
                val ms = String.format("%02d", hours)
                val secs = String.format("%02d", minutes)
                hoursEffort = "$ms:$secs"
                tvHoursEffort.text = "$hours Hrs $minutes minutes"
            }
        }

        picker_min.value = minutes
        picker_min.setOnValueChangedListener { picker, oldVal, newVal ->
            minutes = newVal

            calculateAmount()

            if (hours == 0 && minutes == 0) {
                hoursEffort = ""
                tvHoursEffort.text = getString(R.string.hours_effort)
            } else {
                val ms = String.format("%02d", hours)
                val secs = String.format("%02d", minutes)
                hoursEffort = "$ms:$secs"
                tvHoursEffort.text = "$hours Hrs $minutes minutes"
            }
        }

        // Existing images are downloaded from `baseUrl` plus the file name. Each one is kept
        // twice: a full-size uri that is serialized on submit, and a 200×200 thumbnail uri for the
        // adapter.
        task?.images?.let {
            for (fileName in it) {
                ImageLoader.loadBitmapWithListener(
                    baseUrl + fileName,
                    0, 0,
                    false,
                    object : OnBitmapLoadListener {
                        // A failed download is only passed to the default handler, and that image
                        // is left out of the photo lists.
                        override fun onBitmapError() {
                            super.onBitmapError()
                        }

                        override fun onBitmapSuccess(resource: Bitmap) {
                            photoListUri_2.add(
                                ViewUtil.getImageUri(
                                    applicationContext,
                                    resource
                                )
                            )
                            photoListSmallUri.add(
                                ViewUtil.getImageUri(
                                    applicationContext,
                                    ViewUtil.getResizedBitmap(
                                        resource,
                                        200,
                                        200
                                    )
                                )
                            )
                            adapterPhoto?.notifyDataSetChanged()
                        }

                    })
            }
        }

        // Online, type 2 goes to `estimateTask` and any other type, including a null task, goes to
        // `completeTask`. Offline, the alert below leads to the queued write.
        btnSubmit.setOnClickListener {
            if(checkConnection()) {
                if (task?.taskType != 2)
                    completeTask()
                else
                    estimateTask()
            } else {
                // This exact message text is what the two-argument `showDialogAlert` compares
                // against to decide whether to queue the edit.
                showDialogAlert(getString(R.string.to_bo_offline), getString(R.string.common_alert))
            }
        }

        // Tapping the effort label toggles the picker panel between visible and gone.
        tvHoursEffort.setOnClickListener {
            if(llPickerHours.visibility == View.VISIBLE)
                llPickerHours.gone()
            else
                llPickerHours.visible()
        }
    }

    /**
     * Example: a rate of 30 with 2 h 15 min gives 2×30 + 15×(30/60) = 67.5, which is written as
     * "67.50". Setting `etCost` also triggers the cost watcher. A result of zero or less clears
     * the cost and hides the summary.
     */
    private fun calculateAmount() {

        laborRate?.let {
            val amountCompute = hours * it + (minutes * (it/60))

            if (amountCompute > 0) {
                etCost.setText(String.format("%.2f", amountCompute))
                val hourAmountSum =
                    hours.toString() + "h " +
                            minutes.toString() + "m"
                tvHoursSummary.text = hourAmountSum

                tvAmountSummary.text =
                    "$" + String.format("%.2f", amountCompute)
                mainLayoutSummary.visible()
            } else {
                etCost.setText("")
                mainLayoutSummary.gone()
            }
        }
    }

    /**
     * OK always dismisses. Only the offline message is recognised by its text and leads to
     * `writeTaskOperationToDB`.
     */
    override fun showDialogAlert(alertText: String?, title: String) {
        alert(alertText.toString(), title) {
            positiveButton(R.string.common_ok) { dialog ->
                if (alertText == getString(R.string.to_bo_offline))
                    writeTaskOperationToDB()
                dialog.dismiss()
            }
        }.show()
    }

    /**
     * Overwrites fields on the shared request object from `appComponent`. First and last name are
     * set only when the data manager has them; otherwise they keep whatever the object held
     * before.
     */
    private fun completeTask() {
        progress.visible()
        dataManager.getFirstName()?.let { completeTaskRequest.firstname = it }
        dataManager.getLastName()?.let { completeTaskRequest.lastname = it }
        completeTaskRequest.tasksId = task?.id.toString()
        completeTaskRequest.taskCompleteDate = TimeUtil.msToServerFormat(System.currentTimeMillis())
        completeTaskRequest.priority = task?.priority.toString()
        completeTaskRequest.details = etEnterDetails.text.toString()
        completeTaskRequest.loggedHours = hours.toString()
        completeTaskRequest.loggedMinutes = minutes.toString()
        completeTaskRequest.hoursEffort = hoursEffort
        completeTaskRequest.serviceId = task?.serviceId.toString()
        completeTaskRequest.partsUsed = etEnterParts.text.toString()
        completeTaskRequest.cost = etCost.text.toString()

        // Photos are serialized at send time, so the request carries the downloaded images as well
        // as newly added ones.
        completeTaskRequest.imagesa =
            ViewUtil.prepareSerializedBitmaps(photoListUri_2, applicationContext, this)

        val call = serverAPI.completeTask(completeTaskRequest)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<CompleteTaskResponse> {
            override fun onResponse(response: CompleteTaskResponse?) {
                try {
                    progress.invisible()
                    // Success is judged by the code field in the response body, not by the HTTP
                    // status.
                    if (response?.code == 200) {
                        showDialogAlert("Task edited successfully")
                        // The progress indicator is hidden for any response code.
                    } else {
                        Toast.makeText(this@EditEntryActivity, "Task could not be edited", Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(
                call: Call<CompleteTaskResponse?>,
                errorModel: ErrorModel?, isRetryOption: Boolean
            ) {
                try {
                    progress.invisible()
                    errorModel?.msg?.let {
                        Toast.makeText(this@EditEntryActivity, it, Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Sends fewer fields than `completeTask`: no names, separate hours or minutes, or service id.
     * The cost is sent as a number instead of text.
     */
    private fun estimateTask() {
        progress.visible()
        estimateTaskRequest.tasksId = task?.id.toString()
        estimateTaskRequest.taskCompleteDate = TimeUtil.msToServerFormat(System.currentTimeMillis())
        estimateTaskRequest.priority = task?.priority.toString()
        estimateTaskRequest.details = etEnterDetails.text.toString()
        estimateTaskRequest.hoursEffort = hoursEffort
        estimateTaskRequest.partsUsed = etEnterParts.text.toString()
        try {
            // A comma is accepted as the decimal point. If the text cannot be parsed, the cost on
            // the request object is left as it was.
            estimateTaskRequest.cost = etCost.text.toString().replace(',', '.').toDouble()
        } catch (e: Exception){
        }

        estimateTaskRequest.imagesa =
            ViewUtil.prepareSerializedBitmaps(photoListUri_2, applicationContext, this)

        val call = serverAPI.estimateTask(estimateTaskRequest)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<EstimateTaskResponse> {
            override fun onResponse(response: EstimateTaskResponse?) {
                try {
                    if (response?.code == 200) {
                        showDialogAlert("Task edited successfully")
                        progress.invisible()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(
                call: Call<EstimateTaskResponse?>,
                errorModel: ErrorModel?, isRetryOption: Boolean
            ) {
                try {
                    progress.invisible()
                    errorModel?.msg?.let {
                        Toast.makeText(this@EditEntryActivity, it, Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Success dialog for both the online and the offline path. Offline, the cached task is patched
     * first so the list shows the edit before it is synced.
     */
    fun showDialogAlert(alertText: String) {
        alert(alertText, "") {
            positiveButton(R.string.common_ok) { dialog ->
                dialog.dismiss()
                if (!checkConnection())
                    updateTaskDetailsInDb()
                val bundle = Bundle()
                // The key "service_id" carries the task id, not its `serviceId`.
                bundle.putString("service_id", task?.id)
                bundle.putString("property_id", propertyId)
                bundle.putBoolean("IS_TASK_UPDATED", true)
                bundle.putString("category", "Tasks")
                BaseUtil.startActivityWhithoutHistory(
                    applicationContext,
                    StaffHostActivity::class.java, bundle
                )
            }
        }.show()
    }

    /**
     * Patches the locally stored task with the form values and hides the progress only when a task
     * with this id is found.
     */
    fun updateTaskDetailsInDb() {
        progress.visible()
        var MyTasksCopy: ResultTasks? = null

        mRealm.where(ResultTasks::class.java).equalTo("id", task?.id).findFirst()?.let {
            // `copyFromRealm` gives a detached copy that can be edited outside a transaction.
            MyTasksCopy = mRealm.copyFromRealm(it)
            MyTasksCopy?.closure?.let {
                // Appending a blank `Closure` makes sure the list is not empty. The values go into
                // the first entry, which is the new one only when the list was empty before.
                it.add(Closure())
                it.firstOrNull()?.notes = etEnterDetails.text.toString()
                it.firstOrNull()?.hours = hoursEffort
                it.firstOrNull()?.parts = etEnterParts.text.toString()
                it.firstOrNull()?.cost = etCost.text.toString()
            }
            MyTasksCopy?.let {
                mRealm.executeTransaction {
                    // Replaces the stored task that has the same primary key with the edited copy.
                    mRealm.copyToRealmOrUpdate(MyTasksCopy)
                }
            }
            progress.invisible()
        }
    }

    /**
     * Fetches the staff labor rate for the task's assignee, the user type and the validated
     * property. Only the rate and its summary change here.
     */
    fun getDetails() {
        showProgress()
        // Without user data or property settings no request is made, so the progress is hidden at
        // once.
        if (dbHelper.userData == null || dbHelper.getValidateSettingPropertyData() == null) hideProgress()
        dbHelper.userData?.let { userData ->
            dbHelper.getValidateSettingPropertyData()?.let { validateSettingProperty ->
                val call = App.appComponent.getServerAPI().getLaborRateStaff(task?.assignedTo.orEmpty(),
                    userData.userTypeId,
                    validateSettingProperty.id)
                ApiHelper.enqueueWithRetry(call, object :
                        OnCallbackListener<LaborRateResponse> {
                        override fun onResponse(response: LaborRateResponse?) {
                            response?.data?.rate?.let {
                                // A rate of zero or less sets `laborRate` to null, which turns off
                                // automatic cost. A response without a rate keeps the previous
                                // value.
                                laborRate = if (it > 0f) it else null
                            }

                            // `toInt` truncates, so a rate of 27.5 is shown as "$27/Hr".
                            val s = "$" + laborRate?.toInt() + "/Hr"
                            tvRateSummary.text = s
                            hideProgress()
                        }

                        override fun onFailure(
                            call: Call<LaborRateResponse?>,
                            errorModel: ErrorModel?,
                            isRetryOption: Boolean
                        ) { hideProgress() }
                    })
            }
        }
    }
}
