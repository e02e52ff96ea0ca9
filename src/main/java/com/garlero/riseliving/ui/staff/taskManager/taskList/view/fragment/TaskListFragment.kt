/*
 * Shows a paged, filterable list of staff tasks. The list starts with locally cached tasks and is
 * replaced by server results once a request succeeds. After the assignment groups finish loading,
 * successfully or not, initUi wires the UI together. It borrows the search, assigned-to and
 * created-by filter dialogs from a parent TasksFragment, or creates its own, then observes the
 * view model's server results and its local cache. The dialogs' selections become query parameters
 * in initInfoForRequestWithSearch, and getListData sends them to the view model together with the
 * page counter that setTaskList advances. The scroll base class drives paging through getListData,
 * addLoaderInList, isLoadMoreInProgress and getDataListSize.
 */
package com.garlero.riseliving.ui.staff.taskManager.taskList.view.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentTaskListBinding
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.models.staff.lists.TaskListResponse
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.searchFilter.AssignedToFragment
import com.garlero.riseliving.ui.staff.searchFilter.CreatedByFragment
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment
import com.garlero.riseliving.ui.staff.taskManager.SearchCriteriaTasksFragment
import com.garlero.riseliving.ui.staff.taskManager.SharedTaskViewModel
import com.garlero.riseliving.ui.staff.taskManager.TasksFragment
import com.garlero.riseliving.ui.staff.taskManager.taskList.view.adapter.TaskListAdapter
import com.garlero.riseliving.ui.staff.taskManager.taskList.viewModel.TaskListViewModel
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments.TaskDetailFragment
import com.garlero.riseliving.ui.staff.taskManager.tasksOffline.TasksOfflineHelper
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.RequestHelper
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

class TaskListFragment : BaseFragmentWithScrollRecyclerView() {

    /**
     * Receives onLoadListFinish each time cached or server tasks fill the list, as long as a
     * listener was set through setListener.
     */
    private var listener: Listener? = null
    var isOpenTask = true
    private var binding: FragmentTaskListBinding? = null
    /**
     * Backs the adapter directly, so every change to it must be followed by an adapter notify call
     * for the screen to stay in sync.
     */
    private var taskList : ArrayList<ResultTasks> = arrayListOf()
    /**
     * A single placeholder row that is appended while a further page loads and recognised later by
     * its showLoading flag.
     */
    private val loadingItem = ResultTasks()
    private val taskListViewModel: TaskListViewModel by viewModels()
    private var searchFragment: SearchCriteriaTasksFragment? = null
    private var assignedToFragment: AssignedToFragment? = null
    private var createdByFragment: CreatedByFragment? = null
    /**
     * Holds the server's listCount after a successful load, or the number of cached tasks when the
     * cache is non-empty.
     */
    var totalItemCount = 0
    /**
     * Once true, later local-cache emissions are ignored so they cannot overwrite server results.
     */
    private var isServerDataLoaded = false
    /**
     * Copied from parentFragment in initUi; showSearchCriteriaDialog uses it to decide who handles
     * a search click.
     */
    private var parentTaskFragment: Fragment? = null
    /**
     * Scoped to the activity, so the task detail screen and this list see the same selected item
     * and the same remove and close events.
     */
    private val sharedTaskViewModel: SharedTaskViewModel by activityViewModels()

    interface Listener {
        fun onLoadListFinish()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater,
            R.layout.fragment_task_list, container, false)
        return binding?.root
    }

    /**
     * The UI is built only inside the assignment-group callbacks, so nothing in initUi runs before
     * that request settles.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        context?.let { context ->
            // The UI is set up whether or not the assignment groups could be loaded
            BaseServerDataHelper(context).getAssignmentGroups(null, object :
                BaseServerDataHelper.AssignmentGroupsListener {
                override fun onAssignmentGroupsLoaded() {
                    initUi()
                }

                override fun onAssignmentGroupsFailed() {
                    initUi()
                }

            }, dataManager)
        }
    }

    /**
     * Filter dialogs are shared with a TasksFragment parent, so that parent's filters and this
     * list stay in step; under any other parent this fragment creates and owns its dialogs.
     */
    private fun initUi() {
        parentTaskFragment = parentFragment
        if (parentFragment == null || parentFragment is TasksFragment) {
            val fragment = parentTaskFragment as? TasksFragment
            fragment?.let {
                searchFragment = it.searchFragment
                assignedToFragment = it.assignedToFragment
                createdByFragment = it.createdByFragment
            }
        } else {
            // The third argument is true only when the "priority" argument equals 3.
            assignedToFragment = AssignedToFragment.newInstance(
                1,
                2,
                arguments?.getInt("priority") == 3
            )
            // Inverted on purpose: the flag passed in is true when the list is not the user's own
            // tasks, including when the argument is missing.
            searchFragment = SearchCriteriaTasksFragment.newInstance(
                arguments?.getBoolean("isMyTasks", false) == false
            )
            createdByFragment = CreatedByFragment()
        }

        setSpaceItemDecoration()
        setTaskListOfflineHelper()
        val isMyTasks = arguments?.getBoolean("isMyTasks", false)
        // The server observer is registered before the cache is read, so a server result is never
        // missed. Server data sets isServerDataLoaded and from then on blocks cached data.
        observeTaskListLiveData()
        getTaskListFromLocalCache(isMyTasks)
        if (isMyTasks == true) {
            // For the user's own tasks, the current user is preselected in the assigned-to list,
            // so the first request filters on them.
            assignedToFragment?.selectedStaffOrGroupList?.let { staffList ->
                staffList.firstOrNull { it.id == dataManager.userId }?.isSelected = true
            }
        }

        // Listen for task removed event
        sharedTaskViewModel.taskItemRemovedEvent.observe(viewLifecycleOwner, object : Observer<Boolean> {
            // The shared view model holds the item that was opened in onItemClicked; it is removed
            // by equality, and nothing changes if it is no longer in the list.
            override fun onChanged(isTaskDeleted: Boolean) {
                if (isTaskDeleted) {
                    val removedTasksItem = sharedTaskViewModel.getTaskItem()
                    taskList.remove(removedTasksItem) // Remove the deleted item from the list
                    recyclerViewAdapter?.notifyDataSetChanged() // Refresh the adapter
                }
            }
        })

        // Listen for task close event
        sharedTaskViewModel.taskItemCloseEvent.observe(viewLifecycleOwner, object : Observer<Int?> {
            override fun onChanged(changedValue: Int?) {
                // Any close event reloads the list from scratch, whatever the emitted value is.
                onRefresh()
            }
        })
    }

    private val taskOfflineHelperCallback: TasksOfflineHelper.Listener = object : TasksOfflineHelper.Listener {
        override fun lastOperationFinished() {
            // Once queued offline operations have been sent, the current page is fetched, so the
            // list reflects those changes.
            getListData(getNumberOfPages())
        }
    }

    private fun onItemClicked(item: ResultTasks) {
        sharedTaskViewModel.setTaskItem(item)
        val bundle = Bundle()
        bundle.putString("service_id", item.id)
        bundle.putString("property_id", item.propertyId)
        // The detail screen gets the my-tasks flag as an integer, 1 or 0, not as a boolean.
        bundle.putInt("myTasks", if (arguments?.getBoolean("isMyTasks", false) == true) 1 else 0)
        bundle.putString(
            "toolbarType",
            "toolbarWithBackIcon"
        )
        bundle.putBoolean("isDefaultToolbarVisible", false)
        bundle.putBoolean("isVisibleBottomTabs", false)
        // Pushes the detail screen onto the back stack of the currently active menu, not into this
        // fragment's child manager.
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, TaskDetailFragment.newInstance(bundle))
    }

    private fun removeLoadMoreLoader() {
        // Removes every row flagged showLoading, not only the shared placeholder. The adapter is
        // notified only when rows remain, but onContentLoadEnd is always called.
        taskList.removeAll { it.showLoading }
        if (taskList.isNotEmpty()) {
            recyclerViewAdapter?.notifyDataSetChanged()
        }
        onContentLoadEnd()
    }

    /**
     * Only runs while online. When no offline operations are pending, loading starts at once;
     * otherwise taskOfflineHelperCallback fetches the list after the operations finish.
     */
    private fun setTaskListOfflineHelper() {
        if (checkConnection(view?.context)) {
            val tasksOfflineOperationsCount = taskListViewModel.getOperationsCount(mRealm, serverAPI, dataManager, taskOfflineHelperCallback)
            if (tasksOfflineOperationsCount == 0) {
                onContentLoadStart()
            }
        }
    }

    private fun observeTaskListLiveData() {
        // The guard stops a second observer from being added to the same event, which would apply
        // every result twice.
        if (!taskListViewModel.getTaskListEvent().hasActiveObservers()) {
            taskListViewModel.getTaskListEvent().observe(viewLifecycleOwner, object : Observer<Result<TaskListResponse>> {
                override fun onChanged(result: Result<TaskListResponse>?) {
                    when (result) {
                        is Result.Loading -> {
                            // Only the flag is set here; the placeholder row itself is added by
                            // addLoaderInList.
                            loadingItem.showLoading = true
                        }
                        is Result.Success -> {
                            // A success with null results changes nothing, and any loading row
                            // stays in the list.
                            if (result.data.results != null) {
                                setTaskList(result.data)
                                removeLoadMoreLoader()
                            }
                        }
                        is Result.Failure -> {
                            removeLoadMoreLoader()
                            // Falls back to the generic message when the exception has no message.
                            displayError((result.exception.message) ?:
                                            context?.resources?.getString(R.string.something_went_wrong)
                            )
                        }
                        else -> {}
                    }
                }
            })
        }
    }

    fun getTaskListFromLocalCache(isMyTask: Boolean?) {
        val isMyWorkOrders = isMyTask == true
        // The priority argument defaults to 0 when it is missing, matching the value sent in the
        // request filter.
        taskListViewModel.getTaskListFromLocal(
            isMyWorkOrders,
            arguments?.getInt("priority") ?: 0
        ).observe(viewLifecycleOwner, object : Observer<ArrayList<ResultTasks>> {
            override fun onChanged(localTaskList: ArrayList<ResultTasks>?) {
                // Locally cached tasks are shown until the server data has been loaded
                if (!isServerDataLoaded && localTaskList != null) {
                    taskList.clear()
                    localTaskList.let { taskList.addAll(it) }
                    recyclerViewAdapter?.notifyDataSetChanged()
                    // An empty cache still clears the list and shows the no-results text, but
                    // leaves totalItemCount and the listener untouched.
                    if (localTaskList.size != 0) {
                        totalItemCount = localTaskList.size
                        listener?.onLoadListFinish()
                    }
                    binding?.tvNoResults?.setVisible(taskList.isEmpty())
                }
            }
        })
    }

    /**
     * Replaces the whole list with the returned page rather than appending to it, then advances
     * the page counter by one. For example, page 1 succeeding sets the next request's page to 2.
     */
    private fun setTaskList(result: TaskListResponse) {
        when (result.results != null) {
            true -> {
                taskList.clear()
                result.results?.let { taskList.addAll(it) }
                recyclerViewAdapter?.notifyDataSetChanged()
                isServerDataLoaded = true
                totalItemCount = result.listCount
                listener?.onLoadListFinish()
                setNumberOfPages(getNumberOfPages() + 1)
            }
            else -> {
                displayError(resources.getString(R.string.common_unexpected_error))
            }
        }
        // Runs on both branches, so the no-results text always matches the current list.
        binding?.tvNoResults?.setVisible(taskList.isEmpty())
    }

    /**
     * Builds the tasks query. The keys are percent-encoded bracket names, so
     * "filters%5Bpriority%5D%5B%5D" is filters[priority][]. Page and priority are always sent.
     * Every other filter is added only after the search dialog has been shown at least once.
     */
    private fun initInfoForRequestWithSearch(): RequestHelper {
        val requestHelper = RequestHelper("/api/tasks?")
        requestHelper.setParam("page", getNumberOfPages().toString())
        requestHelper.setParam("filters%5Bpriority%5D%5B%5D", (arguments?.getInt("priority") ?: 0).toString())
        searchFragment?.let { searchFragment ->
            if (searchFragment.isWasShowed) {
                // Each of the first three checkboxes, at positions 0 to 2, adds status value 1, 2
                // or 3 under the same key. Ticking boxes 0 and 2, for example, adds 1 and 3.
                if (searchFragment.checkBoxList[0].isChecked) {
                    requestHelper.setParam("filters%5Btask_status%5D%5B%5D", 1.toString())
                }
                if (searchFragment.checkBoxList[1].isChecked) {
                    requestHelper.setParam("filters%5Btask_status%5D%5B%5D", 2.toString())
                }
                if (searchFragment.checkBoxList[2].isChecked) {
                    requestHelper.setParam("filters%5Btask_status%5D%5B%5D", 3.toString())
                }
                if (searchFragment.unitId.isNotEmpty()) {
                    requestHelper.setParam("filters%5Bunits_id%5D%5B%5D", searchFragment.unitId)
                }
                if (searchFragment.startDate.isNotEmpty()) {
                    requestHelper.setParam("filters%5Bstartdate%5D", searchFragment.startDate)
                }
                if (searchFragment.endDate.isNotEmpty()) {
                    requestHelper.setParam("filters%5Benddate%5D", searchFragment.endDate)
                }
                if (searchFragment.serviceId.isNotEmpty()) {
                    // The task id is uppercased using the app locale before it is sent.
                    requestHelper.setParam("filters%5Btask_id%5D%5B%5D", searchFragment.serviceId.uppercase(LocaleHelper.getAppLocale()))
                }
                searchFragment.associatedProperties.forEach { associatedProperty ->
                    if (associatedProperty.isSelected) {
                        // Every selected property with a non-null id is added under the same
                        // repeated key.
                        associatedProperty.propertyId?.let { requestHelper.setParam("filters%5Bproperty_id%5D%5B%5D", it) }
                    }
                }

                createdByFragment?.let { createdByFragment ->
                    createdByFragment.staffList.filter { it.isSelected }?.forEach { staff ->
                        requestHelper.setParam("filters%5Bassigned_by%5D%5B%5D", staff.id)
                    }
                }

                val list = assignedToFragment?.selectedStaffOrGroupList
                list?.let {
                    // Only the first selected entry is sent, as a staff id or a group id depending
                    // on isStaff, even when several are selected.
                    val staff = it.firstOrNull { staffList -> staffList.isSelected }
                    staff?.let {
                        val key = if (it.isStaff) "filters%5Bassigned_to%5D%5B%5D" else "filters%5Bassigned_to_group%5D%5B%5D"
                        requestHelper.setParam(key, it.id)
                    }
                }
            }
        }

        return requestHelper
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun showSearchCriteriaDialog() {
        searchFragment?.let {
            // Shows the dialog only when it is not already added and not showing, so repeated taps
            // cannot stack copies.
            if (!it.isAdded && (it.dialog == null || it.dialog != null && !it.dialog?.isShowing!!)) {
                it.setListener(object : SearchCriteriaFragment.SearchFragmentListener {
                    override fun onClickSearch() {
                        // With a TasksFragment parent the search is handled there. With no parent
                        // the click is ignored, and under any other parent this list searches
                        // itself.
                        when (parentTaskFragment) {
                            is TasksFragment -> (parentTaskFragment as TasksFragment).onSearchClicked()
                            null -> {}
                            else -> onSearchClicked()
                        }
                    }

                    override fun onPropertySelected(selectedPropertyIds: ArrayList<String>) {
                        super.onPropertySelected(selectedPropertyIds)
                        // The selected properties are passed on so the assigned-to dialog can work
                        // with them.
                        assignedToFragment?.setAssignedToPropertyId(selectedPropertyIds)
                    }

                    override fun onClickCreatedBy() {
                        createdByFragment?.let {
                            it.setListener(object : CreatedByFragment.Listener {
                                override fun onClickDone() {
                                    // Rebuilds the summary text from scratch, putting " \n "
                                    // before each selected name. Selecting A and then B gives " \n
                                    // A \n B".
                                    searchFragment?.staffNameList = ""
                                    createdByFragment?.let {
                                        // mapNotNull is used only for its side effect of appending
                                        // names; its result is discarded.
                                        it.staffList.filter { staff -> staff.isSelected }.mapNotNull { staff ->
                                            searchFragment?.let {
                                                it.staffNameList = searchFragment?.staffNameList + " \n " + staff.name
                                            }
                                        }
                                    }
                                    searchFragment?.view?.findViewById<TextView>(R.id.tvCreatedBy)?.text = searchFragment?.staffNameList
                                }
                            })
                        }
                        createdByFragment?.show(childFragmentManager, "search_criteria_search")
                    }

                    override fun onClickAssignedTo() {
                        assignedToFragment?.let {
                            it.setListener(object : AssignedToFragment.Listener {
                                override fun onClickDone() {
                                    searchFragment?.let { searchFragment ->
                                        searchFragment.staffNameAssignedList = ""
                                        assignedToFragment?.let {
                                            it.selectedStaffOrGroupList?.filter { staff -> staff.isSelected }?.mapNotNull {
                                                // Builds the assigned-to summary the same way as the
                                                // created-by text, starting from an empty string
                                                // each time Done is pressed.
                                                searchFragment.staffNameAssignedList = searchFragment.staffNameAssignedList.plus(" \n ").plus(it.name)
                                            }
                                        }
                                        searchFragment.view?.findViewById<TextView>(R.id.tvAssignegTo)?.text = searchFragment.staffNameAssignedList
                                    }
                                }

                            })
                        }
                        assignedToFragment?.let { assignedToFragment ->
                            if (!assignedToFragment.isAdded && (assignedToFragment.dialog == null || assignedToFragment.dialog != null && !assignedToFragment.dialog?.isShowing!!)) {
                                assignedToFragment.show(
                                    childFragmentManager,
                                    "AssignedToFragment"
                                )
                            }
                        }
                    }

                    // Clear-all and reset do the same thing: both selection lists and the status
                    // checkboxes are cleared.
                    override fun onClearAll() {
                        createdByFragment?.clearList()
                        assignedToFragment?.clearList()
                        searchFragment?.resetCheckBoxList()
                    }

                    override fun onViewCreated() {
                    }

                    override fun oClicknReset() {
                        createdByFragment?.clearList()
                        assignedToFragment?.clearList()
                        searchFragment?.resetCheckBoxList()
                    }
                })
                it.show(childFragmentManager, "search_criteria_search")
            }
        }
    }

    fun onSearchClicked() {
        // Clearing first resets pagination, so the fetch below asks for the page counter's reset
        // value, not the next page.
        clearList()
        getListData(getNumberOfPages())
    }

    override fun getLayoutManager(): WrapContentLinearLayoutManager {
        return WrapContentLinearLayoutManager(activity as Context, RecyclerView.VERTICAL, false)
    }

    override fun initAdapter() {
        // The adapter holds the same taskList instance, which is why this class changes that list
        // in place and then notifies the adapter.
        recyclerViewAdapter = TaskListAdapter(
            requireContext(), dataManager, taskList, onItemClicked = { item -> onItemClicked(item) }
        )
    }

    override fun getListData(page: Int) {
        // Loading requires access to at least one of the four service category codes. Without
        // access an error is shown; while offline nothing happens.
        if (isWorkOrderEnable()) {
            if (checkConnection(view?.context)) {
                taskListViewModel.getTaskList(
                    initInfoForRequestWithSearch(),
                    searchFragment?.isWasShowed == true,
                    arguments?.getInt("priority") ?: 0,
                    arguments?.getBoolean("isMyTasks", false) == true,
                    page,
                    taskList
                )
            }
        } else {
            displayError(resources.getString(R.string.no_service_access_permission))
        }
    }

    override fun addLoaderInList() {
        // Adds the placeholder only when the last row is not already a loader, so at most one is
        // appended per load.
        if (!isLoadMoreInProgress()) {
            taskList.add(loadingItem)
        }
    }

    override fun isLoadMoreInProgress(): Boolean {
        // Reads the last row, so the list must not be empty when this is called.
        return taskList[taskList.size - 1].showLoading
    }

    override fun getDataListSize(): Int {
        return taskList.size
    }

    private fun clearList() {
        // Pagination is reset before the list is emptied, so the next getListData starts from the
        // first page.
        resetPagination()
        taskList.clear()
        recyclerViewAdapter?.notifyDataSetChanged()
    }

    private fun isWorkOrderEnable(): Boolean {
        return isServiceCategoryAccess("wom", false) ||
                isServiceCategoryAccess("ewo", false) ||
                isServiceCategoryAccess("pmwo", false) ||
                isServiceCategoryAccess("nwo", false)
    }

    companion object {
        /**
         * Packs the arguments that this class reads back by key: "priority" for filters and the
         * cache, and "isMyTasks" for the request, dialogs and detail screen. "type_wo" is stored
         * alongside them.
         */
        fun newInstance(priority: Int, isMyTasks: Boolean, type: Int): TaskListFragment {
            val fragment = TaskListFragment()
            val bundle = Bundle()
            bundle.putInt("priority", priority)
            bundle.putBoolean("isMyTasks", isMyTasks)
            bundle.putInt("type_wo", type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
