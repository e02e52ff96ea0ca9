/*
 * Shows one staff task: it loads the task, binds its fields, status, costs and images to a
 * data-bound layout, and offers accept, complete, edit, delete and close actions. On create, the
 * view reads the task and property ids from its arguments and then calls getTaskDetails. That call
 * fetches the task through the fragment-scoped view model when online, or uses the item cached in
 * the activity-scoped shared view model when offline. Each result goes to setDetailsData, which
 * calls the status, closure, estimation and priority helpers and then adds the comments child
 * fragment. Close and accept results also write back to the shared view model, and its refresh
 * event reruns the whole load.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentTaskDetailsBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.ui.base.BaseFragmentWithComment
import com.garlero.riseliving.ui.common.comments.view.CommentsFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.taskManager.SharedTaskViewModel
import com.garlero.riseliving.ui.staff.taskManager.addTask.view.AddEditTaskFragment
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.activity.CompleteTaskActivity
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.activity.EditEntryActivity
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.viewModel.TaskDetailsViewModel
import com.garlero.riseliving.ui.staff.taskManager.tasksOffline.TasksOfflineHelper
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.WorkorderNormalDetailStaffActivity
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.ImageSliderListAdapter
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil

import org.jetbrains.anko.alert
import org.jetbrains.anko.noButton
import org.jetbrains.anko.okButton
import org.jetbrains.anko.yesButton

/**
 * Handles its own action buttons through onClick, and inherits network checks, toasts, analytics,
 * dataManager and the comment view model from its base fragment.
 */
class TaskDetailFragment : BaseFragmentWithComment(), View.OnClickListener {
    /**
     * Set in onCreateView; every use goes through a safe call, so calls made after the view is
     * gone change nothing.
     */
    internal var binding: FragmentTaskDetailsBinding? = null
    /**
     * Cached so that the comments child fragment is created and committed only once, however often
     * the details are rebound.
     */
    internal var taskCommentsFragment: CommentsFragment? = null
    /**
     * Scoped to this fragment; it carries the detail, delete, close and accept requests and their
     * result events.
     */
    internal val taskDetailViewModel by viewModels<TaskDetailsViewModel>()
    /**
     * Last task passed to setDetailsData; null until the first bind, and read by the click
     * handlers and the accept dialog.
     */
    private var taskDetails: ResultTasks? = null
    /**
     * Filled from the "property_id" argument in initUi, or empty when that argument is missing;
     * forwarded to every screen opened from here.
     */
    internal var propertyId: String = ""
    /**
     * Filled from the "service_id" argument in initUi; used as the id for the fetch, delete and
     * close requests and for the comments.
     */
    internal var taskId: String = ""


    /**
     * Scoped to the host activity, so other task screens share it: it holds the cached task item
     * and the refresh and close events.
     */
    internal val sharedTaskViewModel: SharedTaskViewModel by activityViewModels()

    /**
     * Inflates through data binding so that setDetailsData can assign the taskDetail, isSuperStaff
     * and isWorkOrderManager layout variables.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_task_details, container, false)
        return binding?.root
    }

    /**
     * Order matters: initUi must fill taskId before onContentLoadStart issues the first request
     * with it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUi()
        initComments()
        onContentLoadStart()
        // The comment count comes from the shared comment view model, so the heading follows
        // comments added in the child fragment.
        commentSharedViewModel?.observeOnCommentCount()?.observe(viewLifecycleOwner, { commentCount ->
            setCommentCount(commentCount)
        })
        // Any screen that posts this event, such as an edit or completion screen, makes this
        // fragment reload the task.
        sharedTaskViewModel.updateTasksDetailEvent.observe(viewLifecycleOwner, {
            onContentLoadStart()
        })
    }

    override fun onContentLoadStart() {
        super.onContentLoadStart()
        getTaskDetails()
    }

    /**
     * Online, the result arrives later through the observed detail event. Offline, the shared
     * cached item is bound at once and can be null, in which case setDetailsData does nothing.
     */
    fun getTaskDetails() {
        // Each call replaces the observer on this event for the same lifecycle owner. The
        // refresh event in onViewCreated calls this again.
        observeTaskDetailResponse()

        if (checkConnection(context))
            taskDetailViewModel.getDetails(taskId)
        else
            setDetailsData(sharedTaskViewModel.getTaskItem())
    }

    override fun scrollToView() {
        scrollToCommentBlock()
    }

    /**
     * Scroll to comment block
     */
    override fun scrollToCommentBlock() {
        // Both steps are posted so they run after the pending layout pass. The second one is
        // queued after the first and finishes at the bottom of the scroll view.
        binding?.nestedScroll?.post {
            binding?.commentLayout?.clCommentBlock?.let {
                binding?.nestedScroll?.smoothScrollTo(0, it.top)
            }
        }
        binding?.nestedScroll?.post {
            binding?.nestedScroll?.fullScroll(View.FOCUS_DOWN)
        }
    }

    /**
     * Observe response of task detail data from task detail screen
     */
    private fun observeTaskDetailResponse() {
        // Success goes straight to setDetailsData, which also hides the progress bar. Failure
        // hides the bar and toasts the exception text.
        taskDetailViewModel.getTaskDetailsEvent().removeObservers(viewLifecycleOwner)
        taskDetailViewModel.getTaskDetailsEvent().observe(viewLifecycleOwner, { result ->
            when (result) {
                is Result.Success ->
                    setDetailsData(result.data)
                is Result.Loading -> {
                    showProgressBar()
                }
                is Result.Failure -> {
                    binding?.progress?.invisible()
                    toast(result.exception.toString())
                }
            }
        })
    }

    /**
     * Delete the task and observe the result
     */
    internal fun deleteTask() {
        // The observer is attached before the request is sent, so the Loading and result states of
        // this call reach it.
        taskDetailViewModel.getTaskDeleteEvent().observe(viewLifecycleOwner, { result ->
            when (result) {
                is Result.Success -> {
                    binding?.progress?.invisible()
                    // The text passed here decides what the confirm button does; see
                    // showDialogAlert.
                    showDialogAlert(resources.getString(R.string.task_deleted))
                }
                is Result.Loading -> {
                    showProgressBar()
                }
                is Result.Failure -> {
                    binding?.progress?.invisible()
                    toast(result.exception.toString())
                }
            }
        })
        taskDetailViewModel.deleteTask(taskId)
    }

    /**
     * Observe response of closing the task
     */
    private fun observeCloseTaskResponse() {
        // Attached by closeTask just before it sends the close request.
        taskDetailViewModel.getCloseTaskEvent().observe(viewLifecycleOwner, { result ->
            when (result) {
                is Result.Success -> {
                    binding?.progress?.invisible()
                    // Updates the shared cache and posts the new status so that other task screens
                    // see the closed state.
                    sharedTaskViewModel.setTaskItem(result.data)
                    sharedTaskViewModel.taskItemCloseEvent.value = result.data.taskStatus
                    showDialogAlert(resources.getString(R.string.task_closed))
                    // Redraws the status label and buttons from the returned task, for example red
                    // "closed" when the status is 3.
                    setDataAsPerTaskStatus(result.data)
                    binding?.btnTaskClose?.gone()
                }
                is Result.Loading -> {
                    showProgressBar()
                }
                is Result.Failure -> {
                    binding?.progress?.invisible()
                    toast(result.exception.toString())
                }
            }
        })
    }

    /**
     * Observe response of accepting the task
     */
    internal fun observeUpdateTaskAssigneeResponse() {
        // After a successful accept, the complete button replaces the accept button and the
        // assignee line shows the assigner's display name.
        taskDetailViewModel.getAcceptTaskEvent().observe(viewLifecycleOwner, { result ->
            when (result) {
                is Result.Success -> {
                    val detail = result.data
                    binding?.progress?.invisible()
                    binding?.btnAcceptTask?.gone()
                    binding?.btnCompleteTask?.visible()
                    binding?.tvAssignedTo?.text = result.data.assignedByUser?.userDisplayName

                    // Image
                    binding?.toolbar?.let { toolbar ->
                        context?.let {
                            // The avatar URL comes from the signed-in user's stored avatar, and
                            // the assigner's symbol name is passed alongside it.
                            val imageUrl = dataManager.avatar ?: ""
                            val name = result.data.assignedByUser?.symbolName

                            ViewUtil.loadAvatarImage(
                                imageUrl,
                                name,
                                toolbar.ivAvatar,
                                it,
                                toolbar.progressBarAvatar
                            )
                        }
                    }
                }
                is Result.Loading -> {
                    showProgressBar()
                }
                is Result.Failure -> {
                    binding?.progress?.invisible()
                    toast(result.exception.toString())
                }
            }
        })
    }

    /**
     * Show progress bar
     */
    private fun showProgressBar() {
        // Raised above its siblings so it draws over the content while a request runs.
        binding?.progress?.bringToFront()
        binding?.progress?.visible()
    }

    /**
     * Initialize comment block initially to replace later with comment fragment
     */
    private fun initComments() {
        // Starts with zero comments until the comment view model reports a count.
        setCommentCount(0)

        // The block stays gone with a fixed 55dp height and a 15dp end padding until
        // initTaskCommentFragment makes it visible.
        binding?.commentLayout?.clCommentBlock?.layoutParams?.height =
            resources.getDimensionPixelSize(R.dimen.dimen_55dp)
        binding?.commentLayout?.clCommentBlock?.setPadding(
            0,
            0,
            resources.getDimensionPixelSize(R.dimen.dimen_15dp),
            0
        )
        binding?.commentLayout?.clCommentBlock?.gone()
    }

    /**
     * Update comment count number for initial view
     */
    private fun setCommentCount(commentCount: Int) {
        // The count serves as both the plural quantity and the format argument, so 1 picks the
        // singular form and 3 the plural.
        binding?.tvComments?.text =
            resources.getQuantityString(R.plurals.common_comment_count, commentCount, commentCount)
    }

    /**
     * Initialize UI components
     */
    private fun initUi() {
        // Missing arguments leave both ids empty rather than null.
        arguments?.apply {
            taskId = getString("service_id") ?: ""
            propertyId = getString("property_id") ?: ""
        }

        binding?.apply {
            // All six action buttons go to onClick, which tells them apart by view id.
            btnCompleteTask.setOnClickListener(this@TaskDetailFragment)
            btnTaskEdit.setOnClickListener(this@TaskDetailFragment)
            btnTaskDelete.setOnClickListener(this@TaskDetailFragment)
            btnTaskClose.setOnClickListener(this@TaskDetailFragment)
            btnEditEntry.setOnClickListener(this@TaskDetailFragment)
            btnAcceptTask.setOnClickListener(this@TaskDetailFragment)

            // The toolbar back arrow hands off to the activity's back handling instead of popping
            // a fragment itself.
            binding?.toolbar?.ivBack?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    activity?.onBackPressed()
                }
            })

            // Pets
            if ("exampletenant" == "office") {
                llPet.gone()
            }
        }
    }

    /**
     * Set firebase screen view name
     */
    override fun onResume() {
        super.onResume()
        // takeIf returns null for non-residents, so the elvis falls back to the staff screen name.
        sendFirebaseAnalyticsScreenView(analyticsNames.residentTaskDetails.takeIf { dataManager.isResident } ?: analyticsNames.staffTaskDetails)
    }

    /**
     * Handle button click
     */
    override fun onClick(view: View?) {
        // The branches compare view ids in order; the else branch ignores any other view.
        binding?.let { viewBinding ->
            when (view?.id) {
                viewBinding.btnCompleteTask.id -> {
                    val intent = Intent(
                        context,
                        CompleteTaskActivity::class.java
                    )
                    // The task travels to the next screen through TasksOfflineHelper; the intent
                    // carries only the property id.
                    TasksOfflineHelper.setTaskData(taskDetails)
                    intent.putExtra("property_id", propertyId)
                    startActivity(intent)
                }
                viewBinding.btnTaskEdit.id -> {
                    // Nothing happens until a task has been bound.
                    taskDetails?.let {
                        sharedTaskViewModel.setTaskItem(it)

                        // Inside a work order screen, editing opens through that activity.
                        // Anywhere else, AddEditTaskFragment is pushed onto the back stack of the
                        // active menu tab.
                        if (activity is WorkorderNormalDetailStaffActivity) {
                            (activity as WorkorderNormalDetailStaffActivity).openAddTaskFragment(
                                it.id ?: "",
                                true
                            )
                        } else {
                            // Edit mode is signalled by isEdit, and the flags hide the default
                            // toolbar and the bottom tabs on the edit screen.
                            val data = Bundle().apply {
                                putString("service_id", it.id)
                                putString("property_id", propertyId)
                                putBoolean("isEdit", true)
                                putBoolean("isDefaultToolbarVisible", false)
                                putBoolean("isVisibleBottomTabs", false)
                            }

                            HandleBackStack.addFragmentAndBackStack(
                                HandleBackStack.getActiveMenu(),
                                AddEditTaskFragment.newInstance(
                                    data
                                )
                            )
                        }
                    }
                }
                viewBinding.btnEditEntry.id -> {
                    val intent = Intent(
                        context,
                        EditEntryActivity::class.java
                    )
                    // Same hand-off as the complete button: the task goes through the helper and
                    // the intent carries the property id.
                    TasksOfflineHelper.setTaskData(taskDetails)
                    intent.putExtra("property_id", propertyId)
                    startActivity(intent)
                }
                viewBinding.btnAcceptTask.id -> {
                    // Accept, delete and close all ask for confirmation first; the request is sent
                    // from the dialog's configurer.
                    showDialogAcceptTask()
                }
                viewBinding.btnTaskDelete.id -> {
                    showDialogDeleteTask()
                }
                binding?.btnTaskClose?.id -> {
                    showDialogCloseTask()
                }
                else -> {}
            }
        }
    }

    /**
     * Open comment fragment to handle comment section
     */
    private fun initTaskCommentFragment(taskId: String?) {
        // A null id skips everything. An empty id still creates the comments fragment.
        taskId?.apply {
            // Only the first bind commits the child fragment. Later reloads only show the comment
            // views again.
            if (taskCommentsFragment == null) {
                taskCommentsFragment = CommentsFragment.newInstance(
                    this,
                    "566fdf5d3949c780667d72d5",
                    true,
                    false
                )
                taskCommentsFragment?.let {
                    childFragmentManager.beginTransaction()
                        .replace(R.id.fcViewComment, it).commit()
                }
            }
            binding?.tvComments?.visible()
            binding?.commentLayout?.clCommentBlock?.visible()
        }
    }

    /**
     * Bind the task details to the views
     */
    fun setDetailsData(taskDetailsResponse: ResultTasks?) {
        // Any exception while binding is printed, and the remaining steps are skipped, so later
        // sections can stay unfilled.
        try {
            // A null task, for example an empty offline cache, changes nothing on screen.
            if (taskDetailsResponse != null) {
                // Stored before binding so the click handlers act on the task currently shown.
                taskDetails = taskDetailsResponse
                var symbol = ""
                // The user assignment is applied first. A group assignment then overrides both the
                // assignee text and the avatar symbol.
                taskDetailsResponse.assignedToUser?.let {
                    binding?.tvAssignedTo?.text = taskDetailsResponse.assignedToUser?.userDisplayName
                    symbol = taskDetailsResponse.assignedToUser?.symbolName ?: ""
                }
                taskDetailsResponse.assignedToGroup?.let { group ->
                    binding?.tvAssignedTo?.text =
                        group.name + resources.getString(R.string.group_indicator)
                    // The symbol is the first character of the group name, so a group named
                    // "Maintenance" gives "M".
                    symbol = group.name?.take(1).toString()
                }

                // Update all relevant data
                binding?.toolbar?.let { toolbar ->
                    // Date and title
                    toolbar.tvDate.text = TimeUtil.getDateFromLists(taskDetailsResponse.created)
                    toolbar.tvUserName.text = taskDetailsResponse.title

                    // Image
                    context?.let {
                        // The profile image is taken from the assigned user even for group tasks,
                        // so a group task only gets a URL when it also has a user.
                        val imageUrl = taskDetailsResponse.assignedToUser?.profileImg ?: ""

                        ViewUtil.loadAvatarImage(
                            imageUrl,
                            symbol,
                            toolbar.ivAvatar,
                            it,
                            toolbar.progressBarAvatar
                        )
                    }
                }

                // Task description
                taskDetailsResponse.description?.let {
                    // Line breaks become spaces, so "Check\nvalves" shows as "Check valves". A
                    // null or empty description leaves the current text unchanged.
                    if (it.isNotEmpty()) {
                        binding?.tvTaskDescription?.text =
                            if (taskDetailsResponse.description?.contains("\n") == true) taskDetailsResponse.description?.replace(
                                "\n",
                                " "
                            )
                            else taskDetailsResponse.description
                    }
                }

                // PM task info data
                if (taskDetailsResponse.priority == 3) {
                    // Step
                    if (!taskDetailsResponse.pmTaskInfo?.steps.isNullOrEmpty()) {
                        // Steps are numbered from 1, so the first step with text "Drain tank"
                        // becomes "1) Drain tank".
                        taskDetailsResponse.pmTaskInfo?.steps?.mapIndexed { index, step ->
                            "${index + 1}) ${step.step}"
                        }?.let {
                            // Rows replace any shown before, so rebinding on a reload does not
                            // repeat lines.
                            addTextToCont(
                                it,
                                binding?.stepsCont
                            )
                            binding?.tvSteps?.visible()
                        }
                    }

                    // Meter readings
                    if (!taskDetailsResponse.meterReadings.isNullOrEmpty()) {
                        // Readings that are null are dropped. If every reading is null, the
                        // container is still shown, with no rows.
                        taskDetailsResponse.meterReadings?.mapNotNull {
                            it.reading
                        }
                            ?.let {
                                addTextToCont(
                                    it,
                                    binding?.metersCont
                                )
                                binding?.tvMeters?.visible()
                            }
                    }

                    // Equipment
                    if (taskDetailsResponse.equipment != null) {
                        // The equipment row appears whenever equipment exists; its identification
                        // row appears only when that field is non-empty.
                        binding?.tvEquipment?.text = taskDetailsResponse.equipment?.name
                        binding?.llEquipment?.visible()

                        if (taskDetailsResponse.equipment?.identification
                                ?.isNotEmpty() == true
                        ) {
                            binding?.tvIdentificationValue?.text =
                                taskDetailsResponse.equipment?.identification
                            binding?.clIdentification?.visible()
                        }
                    }

                    // Location
                    if (taskDetailsResponse.pmTaskInfo?.location
                            ?.isNotEmpty() == true
                    ) {
                        // The location row appears only for a non-empty PM location.
                        binding?.tvLocationValue?.text =
                            taskDetailsResponse.pmTaskInfo?.location
                        binding?.clLocation?.visible()
                    }
                }

                // Task status and details related data
                setDataAsPerTaskStatus(taskDetailsResponse)
                setClosingSection(taskDetailsResponse)
                setEstimationSection(taskDetailsResponse)
                setPriority(taskDetailsResponse)

                // Add image slider
                binding?.let { viewBinding ->
                    // Slider images
                    val urlList = getUrlList(taskDetailsResponse)
                    // With no images from the closure or estimation, the slider is hidden and no
                    // adapter is set.
                    if (urlList.isEmpty())
                        viewBinding.vpImages.gone()
                    else {
                        val adapter = context?.let {
                            // The adapter is null when the fragment has no context, which leaves
                            // the pager with no adapter.
                            ImageSliderListAdapter(it, urlList, childFragmentManager, false)
                        }
                        viewBinding.vpImages.adapter = adapter
                        viewBinding.indicator.setIndicatorViewPager(viewBinding.vpImages)
                    }

                    // OR-ing the underline flag leaves the other paint flags untouched and has no
                    // further effect on a repeated bind.
                    viewBinding.tvWorkorderId.paintFlags =
                        viewBinding.tvWorkorderId.paintFlags or Paint.UNDERLINE_TEXT_FLAG

                    // Open the linked work order
                    viewBinding.tvWorkorderId.setOnClickListener {
                        val intent = Intent(context, WorkorderNormalDetailStaffActivity::class.java)
                        // Opens the work order this task belongs to, using the task's
                        // serviceRequestId.
                        intent.putExtra("service_id", taskDetailsResponse.serviceRequestId)
                        intent.putExtra("property_id", propertyId)
                        startActivity(intent)
                    }

                    // Only reached on a successful bind; it reveals the content and toolbar that
                    // stay hidden while loading.
                    viewBinding.progress.invisible()
                    viewBinding.tvComments.visible()
                    viewBinding.nestedScroll.visible()
                    viewBinding.toolbar.clTopBar.visible()

                    // Task details and other data
                    viewBinding.taskDetail = taskDetailsResponse
                    viewBinding.isSuperStaff = dataManager.isSuperStaff
                    // The layout's manager flag is true only for a work order manager viewing a
                    // task whose status is 1.
                    viewBinding.isWorkOrderManager =
                        taskDetailViewModel.isWorkOrderManager &&
                                taskDetailsResponse.taskStatus == 1

                    // Applies the new layout variables now instead of on the next frame, so the
                    // views are complete before the comments are added.
                    viewBinding.executePendingBindings()
                }
                // Add comment fragment for show comments
                initTaskCommentFragment(taskId)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Update status as per response value
     */
    private fun setDataAsPerTaskStatus(details: ResultTasks) {
        // Only statuses 1, 2 and 3 change the views. Any other value leaves the labels and buttons
        // as they were.
        binding?.let {
            when (details.taskStatus) {
                1 -> {
                    it.toolbar.tvStatus.text = resources.getString(R.string.common_in_progress)
                    context?.let { ctx ->
                        it.toolbar.tvStatus.setTextColor(ContextCompat.getColor(ctx, R.color.yellow))
                        it.tvTaskStatus.setTextColor(ContextCompat.getColor(ctx, R.color.yellow))
                    }
                    it.tvTaskStatus.text = resources.getString(R.string.common_in_progress)

                    // The accept button shows when a manager views a task assigned to someone
                    // else, or when a group-only task lists the current user. The complete button
                    // shows when the task is assigned to the current user alone.
                    val isWorkOrderManager = taskDetailViewModel.isWorkOrderManager
                    // Assigned to a single user and not to a group
                    val isStaffAssignedToUser = details.assignedToUser != null &&
                            details.assignedToGroup == null
                    // Null when the task has no group, which makes the group condition false.
                    val isStaffSpecificGroup = details.assignedToGroup?.associatedUsersList

                    // Show view as per condition
                    if ((isWorkOrderManager && details.assignedTo != dataManager.userId)
                        || (!isStaffAssignedToUser && isStaffSpecificGroup?.contains(dataManager.userId) == true)
                    ) {
                        it.btnAcceptTask.visible()
                        it.btnCompleteTask.gone()
                    } else if (isStaffAssignedToUser && details.assignedTo == dataManager.userId)
                        it.btnCompleteTask.visible()
                }
                2 -> {
                    it.toolbar.tvStatus.text = resources.getString(R.string.common_completed)
                    context?.let { ctx ->
                        it.toolbar.tvStatus.setTextColor(ContextCompat.getColor(ctx, R.color.green))
                        it.tvTaskStatus.setTextColor(ContextCompat.getColor(ctx, R.color.green))
                    }
                    it.tvTaskStatus.text = resources.getString(R.string.common_completed)

                    // Null when the fragment has no context; the completed-date text is then
                    // cleared.
                    val completedDate = context?.let { context ->
                        TimeUtil.getDateFromTaskDetails(
                            details.taskCompleteDate,
                            context
                        )
                    }

                    it.tvTaskCompletedDate.text = completedDate

                    // Editing an entry is offered only when the completed task has closure or
                    // estimation data.
                    if (details.closure.isNotEmpty() || details.estimation?.isNotEmpty() == true)
                        it.btnEditEntry.visible()
                    else
                        it.btnEditEntry.gone()

                    it.btnAcceptTask.gone()
                }
                3 -> {
                    it.toolbar.tvStatus.text = resources.getString(R.string.closed)
                    context?.let { ctx ->
                        it.toolbar.tvStatus.setTextColor(ContextCompat.getColor(ctx, R.color.red))
                        it.tvTaskStatus.setTextColor(ContextCompat.getColor(ctx, R.color.red))
                    }
                    it.tvTaskStatus.text = resources.getString(R.string.closed)
                    // A closed task never offers entry editing.
                    it.btnEditEntry.gone()
                }
            }
        }
    }

    /**
     * As per task status, set urls into array list for slider images
     */
    private fun getUrlList(details: ResultTasks): ArrayList<String> {
        // Only the first closure entry and the first estimation entry contribute. Closure images
        // come first, so two closure images and one estimation image give three URLs in that
        // order.
        val images = ArrayList<String>()
        if (details.closure.isNotEmpty()) {
            val closure = details.closure.first()
            closure?.images?.let {
                for (item in it) {
                    images.add(item.url)
                }
            }
        }

        if (details.estimation?.isNotEmpty() == true) {
            details.estimation?.let { it ->
                it.first()?.images?.let { estimationImages ->
                    for (image in estimationImages) {
                        images.add(image.url)
                    }
                }
            }
        }

        return images
    }

    /**
     * Adds one wrap-content TextView per string, with 10dp top and bottom margins, in the inactive
     * tab text colour.
     */
    private fun addTextToCont(list: List<String>, view: LinearLayout?) {
        view?.visible()
        // Rows from an earlier bind are removed; the heading inside the container stays.
        view?.let { v -> for (i in v.childCount - 1 downTo 0) if (v.getChildAt(i).tag == "textRow") v.removeViewAt(i) }
        list.forEach {
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(0, ViewUtil.dpToPx(10, context), 0, ViewUtil.dpToPx(10, context))
            }.also { lp ->
                val textView = TextView(context)
                textView.layoutParams = lp
                // The tag marks rows made here, so the next bind removes only these and keeps the
                // heading.
                textView.tag = "textRow"

                context?.let { context ->
                    textView.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.inactiveTabTextColor
                        )
                    )
                }
                textView.text = it
                view?.addView(textView)
            }
        }
    }

    /**
     * Does nothing unless the task has at least one closure entry. The closed-date row appears
     * only when the close date is non-empty.
     */
    private fun setClosingSection(taskDetailsResponse: ResultTasks?) {
        taskDetailsResponse?.let { ResultTasks ->
            binding?.let { fragmentTaskDetailsBinding ->
                if (ResultTasks.closure.isNotEmpty()) {
                    taskDetailsResponse.taskCloseDate?.let { closedDate ->
                        if (closedDate.isNotEmpty()) {
                            fragmentTaskDetailsBinding.tvTaskClosedDate.text = context?.let {
                                TimeUtil.getDateFromTaskDetails(
                                    closedDate,
                                    it
                                )
                            }
                            fragmentTaskDetailsBinding.llTaskClosedDate.visible()
                        }
                    }
                    // Only the first closure entry is shown.
                    taskDetailsResponse.closure.first().let {
                        setClosureAndEstimations(
                            it?.cost, it?.parts, it?.notes, it?.hours
                        )
                    }
                }
            }
        }
    }

    /**
     * Uses the same views as the closure section. The closed-date row is made visible whenever an
     * estimation exists, whether or not a close date was written.
     */
    private fun setEstimationSection(taskDetailsResponse: ResultTasks?) {
        taskDetailsResponse?.let { ResultTasks ->
            binding?.let { fragmentTaskDetailsBinding ->
                if (ResultTasks.estimation?.isNotEmpty() == true) {
                    taskDetailsResponse.taskCloseDate?.let { closedDate ->
                        if (closedDate.isNotEmpty()) {
                            fragmentTaskDetailsBinding.tvTaskClosedDate.text = context?.let {
                                TimeUtil.getDateFromTaskDetails(
                                    closedDate,
                                    it
                                )
                            }
                        }
                    }
                    fragmentTaskDetailsBinding.llTaskClosedDate.visible()
                    taskDetailsResponse.estimation?.let {
                        // Only the first estimation entry is shown.
                        it.first().let { it1 ->
                            setClosureAndEstimations(
                                it1?.cost, it1?.parts, it1?.notes, it1?.hours
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Update cost, parts, notes and hours as for given values
     */
    private fun setClosureAndEstimations(
        cost: String?,
        parts: String?,
        notes: String?,
        hours: String?
    ) {
        // A null or unparseable cost leaves the cost text unchanged. Parts and notes are written
        // as given, after a leading space.
        binding?.let {
            // A comma decimal separator is accepted, so "12,5" parses to 12.5 before rounding to
            // two places.
            cost?.replace(',', '.')?.toDoubleOrNull()?.let { cost ->
                it.tvCost.text = " $ " + MathUtil.roundAndShowDouble(cost, 2)
            }
            it.tvParts.text = " $parts"
            it.tvNotesClosure.text = " $notes"

            // Hours are read as "h:m". "02:05" gives hours "2" and minutes "5", and "10:00" gives
            // "10" and "0".
            var hr = hours?.substringBefore(":")?.removePrefix("0")
            var min = hours?.substringAfter(":")?.removePrefix("0")

            // A null duration, or a part left empty after the prefix is stripped, shows as 0.
            hr = if (hr.isNullOrEmpty()) "0" else hr
            min = if (min.isNullOrEmpty()) "0" else min

            it.tvHours.text = " $hr ${resources.getString(R.string.hours)} $min ${
                resources
                    .getString(R.string.minutes)
            }"
            // The hours row is shown whenever a closure or estimation is bound, even when both
            // parts are 0.
            it.llHours.visible()
        }
    }

    /**
     * Update priority status as per given condition
     */
    private fun setPriority(taskDetailsResponse: ResultTasks?) {
        taskDetailsResponse?.let { details ->
            binding?.let {
                // Priority 1 shows high in red, 2 shows low in green, and 3 shows the PM label in
                // grey and hides the pet row. Other values leave the label unchanged.
                when (details.priority) {
                    1 -> {
                        it.tvPriotity.text = resources.getString(R.string.high)
                        context?.let { ctx ->
                            it.tvPriotity.setTextColor(ContextCompat.getColor(ctx, R.color.red))
                        }
                    }
                    2 -> {
                        it.tvPriotity.text = resources.getString(R.string.low)
                        context?.let { ctx ->
                            it.tvPriotity.setTextColor(ContextCompat.getColor(ctx, R.color.green))
                        }
                    }
                    3 -> {
                        it.tvPriotity.text = resources.getString(R.string.pm)
                        context?.let { ctx ->
                            it.tvPriotity.setTextColor(ContextCompat.getColor(ctx, R.color.grey))
                        }
                        it.llPet.gone()
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * show dialog for delete
     */
    private fun showDialogDeleteTask() {
        context?.let {
            // Shows a message-only confirmation; the configurer built with this fragment handles
            // the answer.
            it.alert(resources.getString(R.string.delete_task_ask), null, DeleteTaskAlertConfig(this)).show()
        }
    }

    /**
     * Show alert dialog for closing task
     */
    private fun showDialogCloseTask() {
        context?.let {
            it.alert(resources.getString(R.string.close_task_ask), null, CloseTaskAlertConfig(this)).show()
        }
    }

    /**
     * Add api call to close task
     */
    internal fun closeTask() {
        // The action buttons, description and completed date are hidden before the request is
        // sent. The observer is attached next, then close is requested with status 3, which is the
        // status setDataAsPerTaskStatus shows as closed.
        hideViewsVisiblity()
        observeCloseTaskResponse()
        taskDetailViewModel.closeTaskStaff(taskId, 3)
    }

    /**
     * Make button visiblity changes as per functionality needed
     */
    internal fun hideViewsVisiblity() {
        // Hides each action button, so none can be pressed again while the close request runs.
        binding?.btnAcceptTask?.gone()
        binding?.btnCompleteTask?.gone()
        binding?.btnTaskEdit?.gone()
        binding?.btnTaskDelete?.gone()
        binding?.btnTaskClose?.gone()
        binding?.llDescription?.gone()
        binding?.llTaskCompletedDate?.gone()
    }

    private fun showDialogAcceptTask() {
        // Null when the task is unassigned to a group; in that case the warning message stays.
        val isStaffSpecificGroup = taskDetails?.assignedToGroup?.associatedUsersList
        val isAssignedGroup = taskDetails?.assignedToGroup

        // Default dialog message for user
        var message = resources.getString(R.string.accept_task_warning_ask)

        // Check for user specific group
        if (taskDetails != null && isAssignedGroup != null) {
            // The plainer accept prompt is used only when the task's group lists the current user;
            // everyone else sees the warning text.
            if (isStaffSpecificGroup?.contains(dataManager.userId) == true)
                message = resources.getString(R.string.accept_task_ask)
        }

        // Observing starts only when the user confirms (AcceptTaskConfirmClick), so the observer is
        // attached before the accept request emits its Loading state.
        val dialogBuilder = context?.alert(message, null, AcceptTaskAlertConfigurer(this))
        // The dialog is not shown when there is no host activity or the activity is finishing, so
        // it never opens on a closing window.
        if (activity != null && !requireActivity().isFinishing)
            dialogBuilder?.show()
    }

    fun showDialogAlert(alertText: String) {
        // The action is chosen by comparing the localized message text (AlertOkClick), so the
        // delete message must stay unique among the alerts passed here.
        val dialogBuilder = context?.alert(alertText, "", TaskAlertConfigurer(this, alertText))
        // The alert cannot be dismissed by back or an outside tap, so the user must press its
        // button.
        dialogBuilder?.isCancelable = false
        dialogBuilder?.show()
    }

    companion object {
        /**
         * The bundle should carry "service_id" and "property_id", which initUi reads into taskId
         * and propertyId.
         */
        fun newInstance(bundle: Bundle) = TaskDetailFragment().apply { arguments = bundle }
    }
}
