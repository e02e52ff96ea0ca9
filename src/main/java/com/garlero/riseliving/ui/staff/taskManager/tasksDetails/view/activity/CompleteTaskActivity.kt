/*
 * Lets a staff member close a task that is loaded from TasksOfflineHelper: they enter details,
 * parts, cost and effort time, and can attach photos and documents. On start it asks the server
 * for a labor rate, and picker changes turn that rate into a cost. Submitting sends a complete
 * request, or an estimate request for task type 2. Without a connection it stores an offline
 * operation in Realm instead. Every outcome is reported through showDialogAlert, whose OK button
 * chooses the next step by comparing the message text, then restarts StaffHostActivity.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.activity

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.angads25.filepicker.controller.DialogSelectionListener
import com.github.angads25.filepicker.model.DialogProperties
import com.github.angads25.filepicker.view.FilePickerDialog
import com.garlero.riseliving.App
import com.garlero.riseliving.AppRater
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.tasks.Closure
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.models.common.workorders.LaborRateResponse
import com.garlero.riseliving.models.staff.tasks.CompleteTaskRequest
import com.garlero.riseliving.models.staff.tasks.CompleteTaskResponse
import com.garlero.riseliving.models.staff.tasks.EstimateTaskRequest
import com.garlero.riseliving.models.staff.tasks.EstimateTaskResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.helper.GettingImagesActivity
import com.garlero.riseliving.ui.staff.activityNewsDetails.Document
import com.garlero.riseliving.ui.staff.activityNewsDetails.DocumentAdapter
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity
import com.garlero.riseliving.ui.staff.taskManager.tasksOffline.TasksOfflineHelper
import com.garlero.riseliving.ui.staff.taskManager.tasksOffline.TasksOfflineOperation
import com.garlero.riseliving.ui.staff.visitorsManualEnrty.PhotoListAdapter
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

import java.io.File

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_complete_task.*

import org.jetbrains.anko.alert

import retrofit2.Call

import timber.log.Timber

/**
 * Relies on GettingImagesActivity for the photo list (photoListUri, adapterPhoto), the
 * source-picker dialog, Realm (mRealm), dbHelper, dataManager and the connection check.
 */
class CompleteTaskActivity : GettingImagesActivity() {

    /**
     * These injected fields are reassigned from App.appComponent in onCreate, so the component's
     * instances are the ones in use.
     */
    @Inject
    lateinit var serverAPI : ServerAPI
    @Inject
    lateinit var  completeTaskRequest : CompleteTaskRequest
    @Inject
    lateinit var  estimateTaskRequest : EstimateTaskRequest

    /**
     * Read once in onCreate; the code treats null as a task of an unknown type, and its id then
     * becomes the text "null" in requests.
     */
    var task : ResultTasks ?= null

    private var documentsAdapter : DocumentAdapter ?= null

    /**
     * Hours and minutes follow the two pickers and start at 0.
     */
    var hours = 0
    var mins = 0
    /**
     * Holds "HH:MM" built from the pickers, or is empty when both are 0; the submit check tests it
     * for emptiness.
     */
    private var hoursEffort = ""
    /**
     * Stays null until the rate request returns a positive rate; while it is null, calculateAmount
     * does nothing.
     */
    var laborRate: Float? = null

    /**
     * Taken from the intent extra and passed back to StaffHostActivity after closing.
     */
    private var propertyId : String = ""

    /**
     * Parallel lists, filled together in the file picker callback: documents feeds the list view
     * and documentsFiles is base64-encoded for the request.
     */
    private var documents: ArrayList<Document> = ArrayList()
    private var documentsFiles: ArrayList<File> = ArrayList()


    /**
     * The order matters: task must be set before initUi reads its type, and getDetails uses the
     * task's assignee for the rate request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complete_task)
        val propertyData = dbHelper.validateSettingPropertyData
        // When the setting is absent, the icon keeps its layout default. invisible() rather than
        // gone() keeps its space, and the submit check tests isVisible.
        propertyData?.hrsMinRequiredClosingTasks?.let { hrsMinRequiredClosingTasks ->
            if (hrsMinRequiredClosingTasks)
                ivHoursEffort.visible()
            else
                ivHoursEffort.invisible()
        }
        serverAPI = App.appComponent.getServerAPI()
        completeTaskRequest = App.appComponent.getCompleteTaskRequest()
        estimateTaskRequest = App.appComponent.getEstimateTaskRequest()
        // Holds the task handed over through the shared helper, not through the intent.
        task = TasksOfflineHelper.getTaskData()
        initUi()
        getDetails()
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.staffTaskComplete)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Wires every input on the screen; only initFilesCont must run here so that documentsAdapter
     * exists before any file is picked.
     */
    override fun initUi() {
        if (intent.hasExtra("property_id")) {
            intent.getStringExtra("property_id")?.let { propertyId = it }
        }
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        tvAmount.text = resources.getString(R.string.amount) + " $ "

        tvLaborHours.text = Utils.getStringLabelWithColon(this, R.string.labor_hours)

        tvLaborRate.text = Utils.getStringLabelWithColon(this, R.string.labor_rate)

        initPhotoAdapter()

        // Types other than 1 and 2 keep the layout's hint.
        when (task?.taskType){
            1 -> etEnterParts.hint = getString(R.string.enter_parts_used)
            2 -> etEnterParts.hint = getString(R.string.enter_parts_needed)
        }

        llAddPictures.setOnClickListener { showDialogSourceImage() }

        // Opens a picker limited to doc, docx, pdf and xlsx files under /mnt.
        llAddFiles.setOnClickListener {
            val properties = DialogProperties()
            properties.selection_mode = 1
            properties.selection_type = 0
            properties.root = File("/mnt")
            properties.error_dir = File("/mnt")
            properties.offset = File("/mnt")
            properties.extensions = arrayOf("doc", "docx", "pdf", "xlsx")
            val dialog = FilePickerDialog(this, properties)
            dialog.setTitle("Select a Document")
            dialog.setDialogSelectionListener(object : DialogSelectionListener{
                // Each chosen path adds one File and one Document at the same index, so the two
                // lists stay aligned.
                override fun onSelectedFilePaths(files: Array<out String>?) {
                    Timber.d("File " + files!![0])
                    dialog.dismiss()
                    for (path in files.indices){
                        val file = File(files[path])
                        documentsFiles.add(file)
                        documents.add(Document(null, file.name, file.path, null, file.extension))
                        documentsAdapter?.notifyDataSetChanged()
                    }
                }
            })
            dialog.show()
        }

        initFilesCont()

        // Positions index photoListUri, so the adapter's order must match that list.
        adapterPhoto?.setListener(object: PhotoListAdapter.PhotoListListener {
            override fun onImageClick(position: Int) {
                val photoUri: Uri = photoListUri[position]
                ViewUtil.showBigPhotoFromUriFragment(photoUri, "", supportFragmentManager, applicationContext)
            }

            override fun onBtnDelete(position: Int) {
                showAllertDialogDeleteImage(position)
            }
        })

        // Mirrors a typed cost into the summary. For example, "12,5" becomes 12.5 after the comma
        // swap and shows as "$12.50"; text that does not parse leaves the summary unchanged.
        etCost.addTextChangedListener(object  : TextWatcher{
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.isNotEmpty()) {
                    s.toString().replace(',', '.').toFloatOrNull()?.let { cost ->
                        val formattedCost = String.format("%.2f", cost)
                        tvAmountSummary.text = "$" + formattedCost
                    }
                }
            }
        })

        // The time check runs first, and it applies only when the effort icon is visible. Type 2
        // sends an estimate; any other type, or no task, sends a completion.
        btnSubmit.setOnClickListener {
            hideKeyboard()
            if(ivHoursEffort.isVisible && hoursEffort.isEmpty()){
                showDialogAlert("Please select a time", getString(R.string.common_alert))
                return@setOnClickListener
            }
            when (task?.taskType) {
                2 -> {
                    // Offline, the shown alert's OK button queues the operation through
                    // writeTaskOperationToDB.
                    if (checkConnection())
                        estimateTask()
                    else
                        showDialogAlert(getString(R.string.to_bo_offline), getString(R.string.common_alert))
                }
                else -> {
                    if (checkConnection())
                        completeTask()
                    else
                        showDialogAlert(getString(R.string.to_bo_offline), getString(R.string.common_alert))
                }
            }
        }

        progress.invisible()

        // Both pickers start at zero, so hoursEffort stays empty until one of them changes.
        picker_hours.setValue(0)
        picker_min.setValue(0)

        // Both picker listeners run the same steps: store the value, recompute the cost, then
        // rebuild hoursEffort. For example, 1 hour and 5 minutes gives "01:05" and "1 Hrs 5
        // minutes".
        picker_hours.setOnValueChangedListener { picker, oldVal, newVal ->

            hours = newVal

            calculateAmount()

            // A total of 0:00 clears hoursEffort, which brings back the "Please select a time"
            // block on submit.
            if (hours == 0 && mins==0){

                hoursEffort = ""

                tvHoursEffort.text = getString(R.string.hours_effort)

            }else {

                hoursEffort = String.format("%02d", hours) + ":" + String.format("%02d", mins)
                tvHoursEffort.text = "$hours Hrs $mins minutes"
            }
        }

        picker_min.setValue(mins)

        picker_min.setOnValueChangedListener  { picker, oldVal, newVal ->

            mins = newVal

            calculateAmount()

            if (hours == 0 && mins==0){

                hoursEffort = ""

                tvHoursEffort.text = getString(R.string.hours_effort)

            }else {

                hoursEffort = String.format("%02d", hours) + ":" + String.format("%02d", mins)
                tvHoursEffort.text = "$hours Hrs $mins minutes"
            }

        }

        // Tapping the effort label shows or hides the picker row.
        tvHoursEffort.setOnClickListener {
            if (llPickerHours.isVisible){
                llPickerHours.gone()
            }else{
                llPickerHours.visible()
            }
        }

    }

    /**
     * Turns the rate and the picker time into a cost. With a rate of 30, 1 hour and 30 minutes:
     * 30·1 + (30/60)·30 = 45, so the cost field shows "45.00".
     */
    private fun calculateAmount() {
        val rate = laborRate ?: return

        val hrs = rate * hours
        val min = rate / 60 * mins

        val total = hrs + min

        // setText also fires the etCost watcher, which writes the same summary amount before the
        // next line sets it again.
        if (total > 0) {
            etCost.setText(String.format("%.2f", total))
            tvHoursSummary.text = "${ hours }h ${ mins }m"
            tvAmountSummary.text = "$" + String.format("%.2f", total)
            mainLayoutSummary.visible()
        }else {
            // An empty string does not touch the summary in the watcher, so hiding the layout is
            // what clears it.
            etCost.setText("")
            mainLayoutSummary.gone()
        }
    }

    /**
     * Fills the shared request object from the form and the task, then sends it with retry; only a
     * 200 code hides the progress and opens the success dialog.
     */
    private fun completeTask(){
        progress.visible()

        dataManager.firstName?.let { completeTaskRequest.firstname = it }
        dataManager.lastName?.let { completeTaskRequest.lastname = it }
        completeTaskRequest.tasksId = task?.id.toString()
        completeTaskRequest.priority = task?.priority.toString()
        completeTaskRequest.details = etEnterDetails.text.toString()
        completeTaskRequest.loggedHours = hours.toString()
        completeTaskRequest.loggedMinutes = mins.toString()
        completeTaskRequest.hoursEffort = hoursEffort
        completeTaskRequest.serviceId = task?.serviceId.toString()
        completeTaskRequest.partsUsed = etEnterParts.text.toString()
        // The cost is sent as the raw field text, comma included, unlike estimateTask, which
        // parses it.
        completeTaskRequest.cost = etCost.text.toString()
        completeTaskRequest.taskCompleteDate = TimeUtil.msToServerFormatCompleteTask(System.currentTimeMillis())
        // Photos are serialized from photoListUri and the picked files are base64-encoded into the
        // same request.
        completeTaskRequest.imagesa = ViewUtil.prepareSerializedBitmaps(photoListUri, this.applicationContext, this)
        completeTaskRequest.documents = ViewUtil.fileListToBase64(documentsFiles)

        Timber.d("hoursEffort " + hoursEffort)
        val call = serverAPI.completeTask(completeTaskRequest)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<CompleteTaskResponse> {
            override fun onResponse(response: CompleteTaskResponse?) {
                // The success dialog's text matches neither special message in showDialogAlert, so
                // OK leads to navigation.
                if (response?.code == 200){
                    showDialogAlert("Task marked as completed. This task has been closed.", getString(R.string.task_status))
                    progress.invisible()
                }
            }

            override fun onFailure(
                call: Call<CompleteTaskResponse>,
                throwable: ErrorModel?,
                retryOption: Boolean) {
                progress.invisible()
                throwable?.msg?.let {
                    Toast.makeText(this@CompleteTaskActivity, it, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * Same flow as completeTask, for task type 2, but without documents or logged hour and minute
     * fields.
     */
    private fun estimateTask() {
        progress.visible()

        estimateTaskRequest.tasksId = task?.id.toString()
        estimateTaskRequest.taskCompleteDate = TimeUtil.msToServerFormatCompleteTask(System.currentTimeMillis())
        estimateTaskRequest.priority = task?.priority.toString()
        estimateTaskRequest.details = etEnterDetails.text.toString()
        estimateTaskRequest.hoursEffort = hoursEffort
        estimateTaskRequest.partsUsed = etEnterParts.text.toString()

        Timber.d("hoursEffort " + hoursEffort)

        // The cost is set only when the text parses as a number; otherwise the request keeps
        // whatever cost it already held.
        if (etCost.text.toString().isNotEmpty())
            etCost.text.toString().replace(',', '.').toDoubleOrNull()?.let { estimateTaskRequest.cost = it }

        estimateTaskRequest.imagesa = ViewUtil.prepareSerializedBitmaps(photoListUri, this.applicationContext, this)

        val call = serverAPI.estimateTask(estimateTaskRequest)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<EstimateTaskResponse> {
            override fun onResponse(response: EstimateTaskResponse?) {
                if (response?.code == 200){
                    showDialogAlert("Task marked as completed. This task has been closed.", getString(R.string.task_status))
                    progress.invisible()
                    // The rating check here runs in addition to the one in the dialog's OK
                    // handler.
                    AppRater.checkForShowRateDialog(this@CompleteTaskActivity)
                }
            }

            override fun onFailure(
                call: Call<EstimateTaskResponse>,
                throwable: ErrorModel?,
                retryOption: Boolean) {
                progress.invisible()
                throwable?.msg?.let {
                    Toast.makeText(this@CompleteTaskActivity, it, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * The OK button acts on the message text. The offline message queues the operation. "Please
     * select a time" only closes the dialog. Any other message closes the task locally when
     * offline, then restarts StaffHostActivity with the task flagged as updated.
     */
    override fun showDialogAlert(alertText: String?, title: String) {
        val alert = alert(alertText.toString(), title) {
            positiveButton(R.string.common_ok) {
                it.dismiss()
                if (alertText == getString(R.string.to_bo_offline)){
                    // Offline: queue the operation locally instead of leaving the screen
                    writeTaskOperationToDB()
                } else {

                    // Returns before navigation and before the rating check, so the user stays on
                    // the form.
                    if (alertText == "Please select a time")
                        return@positiveButton

                    // This runs on the second dialog of the offline chain (offline alert, then
                    // queued operation, then this), so the cached task is marked closed as well.
                    if (!checkConnection())
                        updateTaskDetailsInDb()

                    val bundle = Bundle()
                    bundle.putString("service_id", task?.id)
                    bundle.putString("property_id", propertyId)
                    bundle.putBoolean("IS_TASK_UPDATED", true)
                    bundle.putString("category", "Tasks")

                    // Restarts the staff host without history, so back does not return to this
                    // form.
                    BaseUtil.startActivityWhithoutHistory(applicationContext, StaffHostActivity::class.java, bundle)
                }
                AppRater.checkForShowRateDialog(this@CompleteTaskActivity)
            }
        }
        // Skips showing the dialog while the activity is finishing.
        if (!isFinishing)
            alert.show()

    }

    /**
     * Stores the form as a TasksOfflineOperation in Realm, then shows the completed-task dialog.
     * Its OK button, still offline, goes on to update the cached task and leave the screen.
     */
    fun writeTaskOperationToDB() {
        progress.visible()
        try {
            // Handler() takes the calling thread's looper; here that is the main thread, so the
            // block can read views and mRealm later.
            Handler().post{
                val offlineOperationToUpdate = TasksOfflineOperation()
                offlineOperationToUpdate.tasksId = task?.id.toString()
                offlineOperationToUpdate.priority = task?.priority.toString()
                offlineOperationToUpdate.details = etEnterDetails.text.toString()
                offlineOperationToUpdate.hoursEffort = hoursEffort
                offlineOperationToUpdate.serviceId = task?.serviceId.toString()
                offlineOperationToUpdate.partsUsed = etEnterParts.text.toString()
                offlineOperationToUpdate.cost = etCost.text.toString()
                // Photos are stored as the same serialized strings the online requests send.
                for (str in ViewUtil.prepareSerializedBitmaps(photoListUri, this.applicationContext, this)) {
                    offlineOperationToUpdate.photoList.add(str)
                }
                task?.taskType?.let { offlineOperationToUpdate.taskType = it }
                offlineOperationToUpdate.operationType = 4
                offlineOperationToUpdate.timeMs = System.currentTimeMillis()
                // Only this copy runs inside the Realm transaction; the form reading and photo
                // serialization happen before it.
                mRealm.executeTransaction {
                    mRealm.copyToRealm(offlineOperationToUpdate)
                }
                progress.invisible()
                // Passes the queue step on to showDialogAlert, which handles it through its
                // general branch.
                showDialogAlert(resources.getString(R.string.completed_task), getString(R.string.task_status))
            }
        }catch (ex: Exception){
            Timber.d("Exception ${ex.message}")
        }
    }

    /**
     * Loads the labor rate for the task's assignee; no request is sent if the stored user data or
     * property settings are missing.
     */
    fun getDetails(){
        // The progress indicator is hidden when the rate request finishes.
        showProgress()
        dbHelper.getUserData()?.let { userData ->
            dbHelper.validateSettingPropertyData?.let { propertyData ->

                // The assigned group takes precedence over the assigned user
                val call = App.appComponent.getServerAPI().getLaborRateStaff(
                    task?.assignedToGroup?.id ?: task?.assignedToUser?.id ?: "",
                    userData.userTypeId,
                    propertyData.id
                )

                ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<LaborRateResponse> {
                    override fun onResponse(response: LaborRateResponse?) {

                        // A rate of zero or less becomes null, which turns off cost calculation; a
                        // response without a rate leaves laborRate as it was.
                        response?.data?.rate?.let { laborRate = if (it > 0) it else null }

                        tvRateSummary.text = "\$${laborRate?.toInt()}/Hr"

                        hideProgress()
                    }

                    override fun onFailure(
                        call: Call<LaborRateResponse>,
                        throwable: ErrorModel?,
                        retryOption: Boolean
                    ) {
                        hideProgress()
                        throwable?.msg?.let {
                            Toast.makeText(this@CompleteTaskActivity, it, Toast.LENGTH_SHORT).show()
                        }
                    }
                })
            }
        }
    }

    /**
     * Edits an unmanaged copy of the cached task and writes it back with copyToRealmOrUpdate,
     * inside a transaction. If no task with this id is cached, nothing changes.
     */
    fun updateTaskDetailsInDb(){
        mRealm.where(ResultTasks::class.java).equalTo("id", task?.id).findFirst()?.let { realmObject ->
            val realmObjectToUpdate = mRealm.copyFromRealm(realmObject)
            realmObjectToUpdate?.setTaskStatus(2)
            realmObjectToUpdate?.taskCompleteDate = TimeUtil.msToServerFormatCompleteTask(System.currentTimeMillis())
            // The fields below go to the list's first entry. That is the appended Closure only
            // when the list was empty; otherwise an existing entry is overwritten.
            realmObjectToUpdate?.closure?.add(Closure())
            realmObjectToUpdate?.closure?.first()?.setNotes(etEnterDetails.text.toString())
            realmObjectToUpdate?.closure?.first()?.setHours(hoursEffort)
            realmObjectToUpdate?.closure?.first()?.setParts(etEnterParts.text.toString())
            realmObjectToUpdate?.closure?.first()?.setCost(etCost.text.toString())
            realmObjectToUpdate?.let { objectToBeUpdated ->
                mRealm.executeTransaction {
                    mRealm.copyToRealmOrUpdate(objectToBeUpdated)
                }
            }
        }
        // Runs a second pass on the same record. It sets the status again and replaces the date
        // with the msToServerFormat form, so that form is the one that remains stored.
        mRealm.where(ResultTasks::class.java).equalTo("id", task?.id).findFirst()?.let { realmObject ->
            val realmObjectToUpdate = mRealm.copyFromRealm(realmObject)
            realmObjectToUpdate?.setTaskStatus(2)
            realmObjectToUpdate?.taskCompleteDate = TimeUtil.msToServerFormat(System.currentTimeMillis())
            realmObjectToUpdate?.let { objectToBeUpdated ->
                mRealm.executeTransaction {
                    mRealm.copyToRealmOrUpdate(objectToBeUpdated)
                }
            }
        }
    }

    /**
     * The manager is built horizontal and then switched to vertical, so documents stack
     * vertically. Nested scrolling is turned off for the list.
     */
    private fun initFilesCont(){
        documentsAdapter = DocumentAdapter(this, documents)
        val manager : RecyclerView.LayoutManager = WrapContentLinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        (manager as LinearLayoutManager).orientation = RecyclerView.VERTICAL
        rvDocuments?.adapter = documentsAdapter
        rvDocuments?.layoutManager = manager
        rvDocuments?.isNestedScrollingEnabled = false
    }
}
