/*
 * Shows a form for creating a staff task or editing an existing one, and sends it through
 * AddEditTaskViewModel. The bundle arguments pick the mode; in edit mode the request is first
 * filled from the task held by the activity-scoped SharedTaskViewModel. Once the assignment-group
 * lookup answers, with success or failure, initUi wires the type and priority pickers, the
 * assignee dialog, the date-then-time picker and the empty-field validators. Every control writes
 * into the single addEditTaskRequest object that is submitted. The result arrives through a
 * LiveData observer, which updates the shared view model, shows a non-cancelable alert and then
 * navigates.
 */
package com.garlero.riseliving.ui.staff.taskManager.addTask.view

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.jakewharton.rxbinding2.widget.RxTextView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentAddEditTaskBinding
import com.garlero.riseliving.visible
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.models.staff.AddEditTaskRequest
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.workorders.ValidationFieldItem
import com.garlero.riseliving.ui.staff.searchFilter.AssignedToFragment
import com.garlero.riseliving.ui.staff.searchFilter.Staff
import com.garlero.riseliving.ui.staff.taskManager.SharedTaskViewModel
import com.garlero.riseliving.ui.staff.taskManager.addTask.viewmodel.AddEditTaskViewModel
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments.PickerPriorityFragment
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments.PickerTypeTaskFragment
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.WorkorderNormalDetailStaffActivity
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import org.jetbrains.anko.alert
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Keeps form state in fields rather than in the view model, so the pickers, the assignee dialog
 * and the submit step all read and write the same values.
 */
class AddEditTaskFragment : BaseFragment() {

    /**
     * Last staff member or group confirmed in the assignee dialog.
     */
    private var selectedStaffAndGroup: Staff? = null
    private var binding: FragmentAddEditTaskBinding? = null
    /**
     * Priority code passed to the priority picker as its current value; in edit mode it is taken
     * from the task, and code 3 also changes the assignee dialog and the priority row.
     */
    private var taskPriority: Int = 1
    /**
     * Task type code passed to the type picker; only the type picker's callback changes it.
     */
    private var taskType: Int = 1
    var isEdit: Boolean = false
    /**
     * Finish time in the server pattern; it is copied onto the request only at submit time,
     * replacing the display-format value set in getTaskDetails.
     */
    var finishBeforeServer = ""
    private var serviceID = ""
    private var propertyID = ""
    /**
     * True only when the edited task has an assigned user and no assigned group; it decides which
     * request field a new assignee overwrites.
     */
    private var isAssignedToStaff = false
    /**
     * One entry per required field, in the order initValidationsForm adds them; that order decides
     * which error is shown first.
     */
    private val validationFields = arrayListOf<ValidationFieldItem>()
    private val addEditTaskViewModel: AddEditTaskViewModel by viewModels()
    internal val sharedTaskViewModel: SharedTaskViewModel by activityViewModels()
    /**
     * The request object is mutated in place by every control and then submitted as a whole.
     */
    private val addEditTaskRequest: AddEditTaskRequest = App.appComponent.getAddEditTaskRequest()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding stays null until this runs, so every later access goes through binding?.
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_add_edit_task, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run first: isEdit, serviceID and propertyID are read by everything below.
        checkIntentData()
        // initUi is called from both callbacks, so the form is built even when the groups fail to
        // load; with no context it is never built.
        context?.let {
            BaseServerDataHelper(it)
                .getAssignmentGroups(null, object : BaseServerDataHelper.AssignmentGroupsListener {
                    override fun onAssignmentGroupsLoaded() {
                        initUi()
                    }

                    override fun onAssignmentGroupsFailed() {
                        initUi()
                    }
                },dataManager)
        }
        // Add mode shows the current user's card; edit mode fills the request from the shared task
        // instead.
        if (isEdit.not()) {
            loadInfoUser()
        } else {
            getTaskDetails()
        }
        observeAddEditTaskResponse()
    }

    /**
     * Missing keys fall back to empty strings and false; a null bundle leaves the defaults
     * unchanged.
     */
    private fun checkIntentData() {
        if (arguments != null) {
            serviceID = arguments?.getString("service_id").orEmpty()
            propertyID = arguments?.getString("property_id").orEmpty()
            isEdit = arguments?.getBoolean("isEdit") ?: false
        }
    }

    /**
     * Does nothing when the shared view model holds no task. assignedBy and assignedByName are
     * always reset to the current user, not kept from the task.
     */
    private fun getTaskDetails() {
        sharedTaskViewModel.getTaskItem()?.let {
            addEditTaskRequest.description = it.description
            addEditTaskRequest.title = it.title
            addEditTaskRequest.privateNote = it.privateNote
            addEditTaskRequest.assignedTo = it.assignedTo
            // If the task is assigned to a staff member, the group already on the request is kept.
            // Otherwise the task's assignedTo id is used as the group id. isAssignedToStaff is set
            // here from the task, the same way setAssignedToFragment sets it.
            isAssignedToStaff = it.assignedToUser != null && it.assignedToGroup == null
            addEditTaskRequest.assignedToGroup = if(isAssignedToStaff) addEditTaskRequest.assignedToGroup else it.assignedTo
            // Stores a display-format date; validateAndAddTask later replaces it with
            // finishBeforeServer, which holds the task's original value unless a new date is
            // picked.
            addEditTaskRequest.finishBefore = context?.let { context -> it.getDateInDDDMMYYYSlashFormat(context, it.finishBefore) }
            addEditTaskRequest.assignedBy = dataManager.getUserId().orEmpty()
            addEditTaskRequest.assignedByName = dataManager.getUserName().orEmpty()
            addEditTaskRequest.priority = it.priority
            addEditTaskRequest.taskType = it.taskType
            taskPriority = it.priority ?: taskPriority
            finishBeforeServer = it.finishBefore ?: finishBeforeServer
            // Rebinding makes the layout show the values just copied into the request.
            binding?.taskItem = addEditTaskRequest
        }
    }

    override fun onResume() {
        super.onResume()
        // Sends a different analytics screen name for each mode, each time the fragment resumes.
        if (!isEdit) {
            sendFirebaseAnalyticsScreenView(analyticsNames.staffAddTaskActivity)
        } else {
            sendFirebaseAnalyticsScreenView(analyticsNames.staffEditTask)
        }
    }

    /**
     * Runs from the assignment-group callback, so taskPriority and isAssignedToStaff hold whatever
     * getTaskDetails has set by then.
     */
    private fun initUi() {
        setAssignedToFragment()
        binding?.let { dataBinding ->
            setUpActionBar()
            dataBinding.llTaskType.setOnClickListener {
                showPickerTask()
            }
            dataBinding.llPriority.setOnClickListener {
                showPickerPriority()
            }
            dataBinding.btnAddEdit.setOnClickListener {
                validateAndAddTask()
            }
            // The date is picked first, then the time; the result is kept in server format
            dataBinding.llDate.setOnClickListener {
                val configuration = Configuration()
                configuration.setLocale(LocaleHelper.appLocale)
                context?.createConfigurationContext(configuration)

                // finishBefore lives in this click handler, so each tap starts a fresh date and
                // time pair.
                val now = Calendar.getInstance()
                var finishBefore: String = ""

                val tpd = TimePickerDialog.newInstance(
                    { _, hourOfDay: Int, minute: Int, second: Int ->

                        val sdf = SimpleDateFormat("HH:mm", LocaleHelper.appLocale)
                        val sdfCustom2 = SimpleDateFormat("hh:mm a", LocaleHelper.appLocale)
                        val sdfDateToServer = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleHelper.appLocale)
                        val sdfCustom3 = SimpleDateFormat("dd/MM/yyyy hh:mm a", LocaleHelper.appLocale)
                        // The picker's 24-hour values are parsed so they can be printed in 12-hour
                        // form.
                        val dt = sdf.parse("$hourOfDay:$minute")

                        if (dt != null) {
                            // Example: picking day 5 with monthOfYear 2 gives "5/3/" plus the
                            // year, and 14:30 then appends two spaces and "02:30 PM".
                            finishBefore += "  " + sdfCustom2.format(dt)
                            dataBinding.tvFinish.text = TimeUtil.convertFormatToFormat(
                                from = "dd/MM/yyyy hh:mm a",
                                to = "EEE, MMM d, yyyy hh:mm a",
                                dateString = finishBefore
                            )

                            // The combined string is parsed with the day/month/year 12-hour
                            // pattern; finishBeforeServer only changes when that parse returns a
                            // date.
                            val dtServer = sdfCustom3.parse(finishBefore)
                            if (dtServer != null) {
                                finishBeforeServer = sdfDateToServer.format(dtServer)
                            }
                        }
                    },
                    now.get(Calendar.HOUR_OF_DAY),
                    now.get(Calendar.MINUTE),
                    false
                )
                tpd.setLocale(LocaleHelper.appLocale)
                tpd.setCancelText(resources.getString(R.string.common_cancel))
                tpd.setOkText(resources.getString(R.string.common_ok))
                // The date callback stores the date part and then opens the time dialog, so the
                // time dialog is never shown on its own.
                val dpd = DatePickerDialog.newInstance(
                    { _: DatePickerDialog?,
                      year: Int,
                      monthOfYear: Int,
                      dayOfMonth: Int ->
                        finishBefore = "$dayOfMonth/${monthOfYear + 1}/$year"
                        tpd.show(childFragmentManager, "Timepickerdialog")
                    },
                    now.get(Calendar.YEAR),
                    now.get(Calendar.MONTH),
                    now.get(Calendar.DAY_OF_MONTH)
                )
                dpd.setLocale(LocaleHelper.appLocale)
                dpd.setCancelText(resources.getString(R.string.common_cancel))
                dpd.setOkText(resources.getString(R.string.common_ok))
                context?.let {
                    dpd.accentColor = ContextCompat.getColor(it, R.color.colorAccent)
                }
                // Days before today cannot be picked.
                dpd.minDate = Calendar.getInstance()
                dpd.show(childFragmentManager, "Datepickerdialog")
            }
        }

        initValidationsForm()
    }

    private fun setUpActionBar() {
        (activity as AppCompatActivity).run {
            setSupportActionBar(binding?.toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
            supportActionBar?.title = if (!isEdit)
                resources.getString(R.string.add_task)
            else resources.getString(R.string.edit_task)
            // Only in WorkorderNormalDetailStaffActivity does the toolbar's up arrow explicitly
            // trigger back navigation.
            if (activity is WorkorderNormalDetailStaffActivity) {
                binding?.toolbar?.setNavigationOnClickListener { activity?.onBackPressed() }
            }
        }
    }

    private fun setAssignedToFragment() {
        // The group list is offered only when editing a task whose priority code is 3.
        val assignedToFragment = AssignedToFragment.newInstance(
            type = 1,
            typeWO = 2,
            isShowAssignmentGroup = (isEdit && taskPriority == 3)
        )

        if (isEdit) {
            val taskItem = sharedTaskViewModel.getTaskItem()
            isAssignedToStaff = taskItem?.assignedToUser != null
            // A task with both a user and a group counts as group-assigned, matching the rule in
            // getTaskDetails.
            isAssignedToStaff = if (taskItem?.assignedToGroup != null) false else isAssignedToStaff
            assignedToFragment.setSelectedStaffId(
                Staff(
                    name = taskItem?.assignedToUser?.userDisplayName.orEmpty(),
                    id = taskItem?.assignedTo.orEmpty(),
                    isSelected = true,
                    isStaff = isAssignedToStaff,
                    isAssignmentGroups = !isAssignedToStaff
                )
            )
            // For priority 3 the priority row is passed to ViewUtil.setClickableTextView with
            // false.
            if (taskItem?.priority == 3) {
                context?.let {
                    ViewUtil.setClickableTextView(binding?.tvPriority, it,false)
                }
            }
            binding?.tvAsignStaff?.text = taskItem?.assignedToUser?.userDisplayName.orEmpty()
        }

        // Restricts the dialog's choices to the property from the arguments, which is empty when
        // no property_id was given.
        assignedToFragment.setAssignedToPropertyId(arrayListOf(propertyID))
        binding?.llAssignedToStaffBlock?.setOnClickListener {
            // The same dialog instance is reused, so it is shown only when not already added or
            // showing, which guards against double taps.
            if (!assignedToFragment.isAdded &&
                (assignedToFragment.dialog == null || assignedToFragment.dialog?.isShowing != true)) {
                assignedToFragment.show(childFragmentManager, "AssignedToFragment")
            }
        }

        assignedToFragment.setListener(object : AssignedToFragment.Listener {
            override fun onClickDone() {
                // Only the first selected entry counts; if none is selected, nothing changes.
                assignedToFragment.selectedStaffOrGroupList?.let { staffs ->
                    staffs.firstOrNull { it.isSelected }?.let {
                        binding?.tvAsignStaff?.text = it.name
                        selectedStaffAndGroup = it
                        // In add mode the id always goes to assignedTo, whether it is a staff
                        // member or a group. In edit mode a staff id goes to assignedTo and a
                        // group id to assignedToGroup, and the other field keeps its old value.
                        if (!isEdit) {
                            addEditTaskRequest.assignedTo = it.id
                        } else {
                            isAssignedToStaff = it.isStaff
                            if (isAssignedToStaff) addEditTaskRequest.assignedTo = it.id
                            else addEditTaskRequest.assignedToGroup = it.id
                        }
                    }
                }
            }
        })
    }

    private fun validateAndAddTask() {
        // Stops at the first empty required field and shows only its error, so fields are reported
        // one at a time in form order.
        validationFields.firstOrNull { !it.isValid }?.let { invalidField ->
            invalidField.textError?.let { displayError(it) }
            return
        }
        activity?.let { hideKeyboard(it) }
        // Replaces any display-format date with the server-format value before sending.
        addEditTaskRequest.finishBefore = finishBeforeServer
        if (isEdit) {
            editTask()
        } else {
            addTask()
        }
    }

    private fun editTask() {
        addEditTaskViewModel.editTask(serviceID, addEditTaskRequest)
    }

    private fun addTask() {
        addEditTaskViewModel.addTask(serviceID, addEditTaskRequest)
    }

    private fun observeAddEditTaskResponse() {
        // Tied to the view lifecycle, so results are not delivered to a destroyed view.
        addEditTaskViewModel.taskDetailsEvent
            .observe(viewLifecycleOwner, Observer {
                when(it) {
                    is Result.Success -> {
                        hideProgress()
                        // The returned task replaces the shared one, so other screens of the
                        // activity see the saved version.
                        sharedTaskViewModel.setTaskItem(it.data)
                        dataManager.featureListUpdateNeeded = true
                        // The saved task's id is passed on and is used after OK to refresh details
                        // or open the new task.
                        showAlertDialog(
                            alertText = if (isEdit) resources.getString(R.string.task_update_message)
                            else resources.getString(R.string.task_added_message),
                            title = resources.getString(R.string.common_alert),
                            serviceID = it.data.id.orEmpty())
                    }
                    is Result.Failure -> {
                        hideProgress()
                        // Shows the exception's string form as the error text.
                        displayError(it.exception.toString())
                    }
                    is Result.Loading -> showProgress()
                }
            })
    }

    /**
     * Shown only in add mode, where the current user is the task's creator.
     */
    private fun loadInfoUser() {
        binding?.let { dataBinding ->
            dataBinding.userDetailLayout.visible()
            dataBinding.tvUserName.text = dataManager.getUserName()
            context?.let {
                ViewUtil.loadAvatarImage(
                    imageUrl = dataManager.getAvatar(),
                    symbolName = dataManager.getSymbolName(),
                    imageView = dataBinding.ivAvatar,
                    context = it,
                    pbLoader = dataBinding.progressBarAvatar
                )
            }
        }
    }

    /**
     * The order of these calls sets the order of errors in validateAndAddTask.
     */
    private fun initValidationsForm() {
        binding?.let { dataBinding ->
            initValidationItem(
                dataBinding.tvTaskType,
                resources.getString(R.string.invalid_task_type_error)
            )
            initValidationItem(
                dataBinding.etEnterTitle,
                resources.getString(R.string.invalid_title_error)
            )
            initValidationItem(
                dataBinding.tvPriority,
                resources.getString(R.string.invalid_priority_error)
            )
            initValidationItem(
                dataBinding.tvAsignStaff,
                resources.getString(R.string.invalid_assign_to_staff_error)
            )
            initValidationItem(
                dataBinding.etEnterDescription,
                resources.getString(R.string.invalid_task_desc_error)
            )
            initValidationItem(
                dataBinding.tvFinish,
                resources.getString(R.string.invalid_finish_time_error)
            )
        }
    }

    private fun initValidationItem(view: TextView, textError: String) {
        // Each field starts invalid and is keyed by its view id.
        validationFields.add(ValidationFieldItem(false, textError, view.id))

        // textChanges emits the current text on subscribe, so fields already filled in edit mode
        // become valid at once. Example: a title of "Fix leak" maps to true; clearing it maps to
        // false. distinctUntilChanged skips repeated states.
        val disposable = RxTextView.textChanges(view)
            .map { it.isNotEmpty() }
            .distinctUntilChanged()
            .subscribe { isValid ->
                validationFields.firstOrNull { it.idField == view.id }?.isValid = isValid
            }
        // Registered with the base fragment's subscriptions so the stream can be disposed with it.
        rxAddSubscription(disposable)
    }

    /**
     * Opens with the current type code selected; the chosen code goes to both the field and the
     * request, and rebinding refreshes the shown label.
     */
    private fun showPickerTask() {
        val dialog =
            PickerTypeTaskFragment(taskType).apply {
                setListener(object : PickerTypeTaskFragment.FragmentListener {
                    override fun onSetValue(value: String, code: Int) {
                        taskType = code
                        addEditTaskRequest.taskType = code
                        binding?.taskItem = addEditTaskRequest
                    }
                })
            }
        dialog.show(childFragmentManager, "PickerTypetaskFragment")
    }

    /**
     * Same pattern as the type picker; the new code also becomes the starting value the next time
     * the picker opens.
     */
    private fun showPickerPriority() {
        val dialog =
            PickerPriorityFragment(taskPriority).apply {
                setListener(object : PickerPriorityFragment.FragmentListener {
                    override fun onSetValue(value: String, code: Int) {
                        taskPriority = code
                        addEditTaskRequest.priority = code
                        binding?.taskItem = addEditTaskRequest
                    }
                })
            }
        dialog.show(childFragmentManager, "PickerPriorityFragment")
    }

    /**
     * After OK in WorkorderNormalDetailStaffActivity, an edit goes back while a new task opens its
     * detail screen; any other host just goes back. The update event is set first in every case.
     */
    private fun showAlertDialog(alertText: String, title: String, serviceID: String) {
        val alertDialog = context?.alert(
            alertText,
            title
        ) {
            positiveButton(R.string.common_ok) {
                it.dismiss()
                sharedTaskViewModel.updateTasksDetailEvent.value = serviceID
                if (activity is WorkorderNormalDetailStaffActivity) {
                    if (isEdit) activity?.onBackPressed()
                    else (activity as WorkorderNormalDetailStaffActivity).openTaskDetailFragment(serviceID)
                } else {
                    activity?.onBackPressed()
                }
            }
        }
        // Nothing is shown when the host is finishing or the context is gone. Outside touches and
        // back are disabled, so OK is the only way to dismiss and trigger navigation.
        if (activity?.isFinishing == false) {
            alertDialog?.show()?.apply {
                this.setCanceledOnTouchOutside(false)
                this.setCancelable(false)
            }
        }
    }

    companion object {
        /**
         * The bundle is read by checkIntentData using the keys "service_id", "property_id" and
         * "isEdit".
         */
        fun newInstance(bundle: Bundle): AddEditTaskFragment {
            val fragment = AddEditTaskFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
