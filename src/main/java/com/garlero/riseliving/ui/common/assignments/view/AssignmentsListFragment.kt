/*
 * Shows a paged list of assignments in a recycler view. Cached rows appear first, and server pages
 * then replace or extend them through assignmentsListObserver. The page counter and last-page flag
 * come from the base class, and getListData(page) chooses between a plain request and one built
 * from the search dialog's fields. Deleted, edited and created assignment ids from the
 * activity-scoped view model trigger either a removal or a single-item refetch. That refetch
 * reuses the same observer, with isUpdateSingleItem and updateIndex deciding where the result is
 * inserted. Non-resident users with category access also load categories, which feed the search
 * dialog and the add-entry flow.
 */
package com.garlero.riseliving.ui.common.assignments.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.garlero.riseliving.gone
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentAssignmentsListBinding
import com.garlero.riseliving.models.common.assignments.AssignmentsListRequest
import com.garlero.riseliving.models.common.assignments.CategoriesResponse
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.common.assignments.model.AssignmentListResponse
import com.garlero.riseliving.ui.common.assignments.model.Assignments
import com.garlero.riseliving.ui.common.assignments.view.adapter.AssignmentsAdapter
import com.garlero.riseliving.ui.common.assignments.viewModel.AssignmentsViewModel
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.resident.assignments.addAssignment.CategoryAssignments
import com.garlero.riseliving.ui.resident.assignments.addAssignment.fragments.SelectAssignmentCategoryFragment
import com.garlero.riseliving.ui.resident.assignments.assignmentsDetails.AssignmentsDetailsFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

class AssignmentsListFragment : BaseFragmentWithScrollRecyclerView() {

    /**
     * Scoped to the activity, so the id LiveData observed in loadCacheData is shared with other
     * fragments of the same activity.
     */
    private val assignmentsViewModel: AssignmentsViewModel by activityViewModels()
    /**
     * Nullable binding; every use goes through safe calls.
     */
    private var assignmentsListBinding: FragmentAssignmentsListBinding? = null

    /**
     * The adapter receives this instance in initAdapter, so after that point it is only mutated in
     * place and never reassigned.
     */
    private var listAssignments = ArrayList<Assignments>()
    /**
     * Loading footer row; onViewCreated sets its showLoading flag, and removeLoadMoreLoader drops
     * every row that has that flag.
     */
    private var loadingItem = Assignments()
    /**
     * Set on the first successful server response, after which cached rows arriving later are
     * ignored rather than appended to server rows.
     */
    private var isServerDataLoaded = false

    /**
     * While true, the next response is one refetched item, not a page: pagination is left alone
     * and the rows are inserted at updateIndex instead of appended.
     */
    private var isUpdateSingleItem = false
    /**
     * -1 inserts at the top (a created assignment); any other value is the position an edited item
     * was removed from.
     */
    private var updateIndex = -1

    /**
     * Created once and reused, so its isWasShowed flag and field values persist across openings
     * and decide which request getListData(page) builds.
     */
    private val searchFragment = SearchCriteriaAssignmentFragment()
    /**
     * Filled by assignmentsCategoryObserver; saved to the database before the category picker
     * opens and handed to the search dialog once its view exists.
     */
    private var assignmentsCategories = arrayListOf<CategoryAssignments>()

    companion object {
        fun newInstance(args: Bundle): AssignmentsListFragment {
            val fragment = AssignmentsListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    fun displaySearchForm(){
        showSearchCriteriaDialog()
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(
            analyticsNames.residentAssignmentsList
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        assignmentsListBinding = FragmentAssignmentsListBinding.inflate(inflater, container, false)
        context?.let { context ->

        }
        return assignmentsListBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadingItem.showLoading = true

        // Observers registered here are bound to viewLifecycleOwner, so this must run once the
        // view exists.
        loadCacheData()
        if (!dataManager.isResident) {
            // Categories are needed for the assignment creation flow
            if (isServiceCategoryAccess("assignments")) {
                getCategories()
            }
        }

        assignmentsListBinding?.btnAddNewEntry?.setOnClickListener {
            // Saves whatever categories have arrived so far; if the category response has not come
            // back yet, an empty list is saved.
            dbHelper.saveArrayToDB(assignmentsCategories)
            openAssignmentCategory()
        }

        assignmentsListBinding?.ivSearch?.setOnClickListener { displaySearchForm() }
        // Residents can neither add entries nor search, so both controls are hidden.
        if (dataManager.isResident) {
            assignmentsListBinding?.btnAddNewEntry?.gone()
            assignmentsListBinding?.ivSearch?.gone()
        }
    }

    override fun getLayoutManager(): WrapContentLinearLayoutManager {
        return WrapContentLinearLayoutManager(activity)
    }

    override fun getDataListSize(): Int {
        return listAssignments.size
    }

    override fun initAdapter() {
        // The click handler checks bounds because a position of -1 or one past a removed row must
        // not index the list.
        listAssignments = ArrayList()

        context?.let {
            recyclerViewAdapter = AssignmentsAdapter(
                it, listAssignments, object : OnRecyclerItemClickListener {
                    override fun onItemClick(position: Int) {
                        if (position >= 0 && listAssignments.size > position)
                            openAssignmentDetail(
                                listAssignments[position].id,
                                listAssignments[position].assignmentCategory
                            )
                    }
                })
        }
    }

    override fun getListData(page: Int) {
        // Stores the requested page; the observer increments it after each normal page, so the
        // next call fetches the following page.
        numberOfPages = page

        // Once the search dialog reports it was shown, every later page load uses its filters.
        if (searchFragment.isWasShowed) getSearchListData() else getListData(
            AssignmentsListRequest()
        )
    }

    override fun addLoaderInList() {
        // Checks only whether the last row is already the footer, so the footer is not appended
        // twice in a row.
        if (!isLoadMoreInProgress())
            listAssignments.add(loadingItem)
    }

    override fun isLoadMoreInProgress(): Boolean {
        // The footer is always appended at the end, so only the last row is examined.
        return listAssignments[listAssignments.size - 1].showLoading
    }

    /**
     * Removes the matching assignment. For a deletion it just refreshes; for an edit it refetches
     * and reinserts at the same index. Example: the item at index 3 is removed, then the response
     * is added at index 3. Null or empty ids return early, which also covers the empty values
     * posted below.
     */
    private fun checkCacheUpdatedAssignment(assignmentId: String?, isDeleted: Boolean) {
        if (assignmentId.isNullOrEmpty()) {
            return
        }
        val index: Int = listAssignments.indexOfFirst { assignment -> assignment.id == assignmentId }

        listAssignments.size.let {
            // indexOfFirst gives -1 when no row matches.
            if (index < 0 || it <= index) return
        }
        val assignment: Assignments = listAssignments[index]
        listAssignments.remove(assignment)

        if (isDeleted) {
            recyclerViewAdapter?.notifyDataSetChanged()
        } else {
            updateListSingleItem(assignment.id, index)
        }

        // Both ids are cleared after handling, so a newly bound observer does not apply them
        // again.
        assignmentsViewModel.mutableAssignmentDeleteId?.postValue("")
        assignmentsViewModel.mutableAssignmentEditId?.postValue("")
    }

    private fun getCategories() {
        assignmentsViewModel.getAssignmentCategories()
            ?.observe(viewLifecycleOwner, assignmentsCategoryObserver)
    }

    private fun checkDataExistOrNot() {
        // Shows the no-results text only when the list is empty; it is checked after successful
        // responses only.
        assignmentsListBinding?.tvNoResults?.setVisible(
            listAssignments.isEmpty()
        )
    }

    private val assignmentsListObserver =
        Observer<AssignmentListResponse> { response ->
            removeLoadMoreLoader()

            response?.let {
                val assignmentsList = response.assignmentsList
                // An error message or a null list counts as failure; a null response skips both
                // branches, leaving only the footer removal.
                if (!it.errorMessage.isNullOrEmpty() || assignmentsList == null) {
                    showSnackBarWithAction(it.errorMessage)
                    isUpdateSingleItem = false
                } else {
                    isServerDataLoaded = true

                    // Treats 10 as the page size: page 2 returning 7 rows sets isLastPage, so no
                    // further load is requested. Single-item refetches are excluded because they
                    // return few rows.
                    if ((assignmentsList.isEmpty() || assignmentsList.size < 10) && !isUpdateSingleItem) {
                        isLastPage = true
                    }

                    // The first normal page replaces everything, including rows shown from the
                    // cache.
                    if (numberOfPages == 1 && !isUpdateSingleItem) {
                        listAssignments.clear()
                    }
                    // For an edit at index 3, addAll(3, list) puts the fresh copy back where the
                    // old one was.
                    if (isUpdateSingleItem) {
                        if (updateIndex == -1) {
                            listAssignments.addAll(0, assignmentsList)
                        } else {
                            listAssignments.addAll(
                                updateIndex,
                                assignmentsList
                            )
                        }
                    } else {
                        listAssignments.addAll(assignmentsList)
                    }

                    recyclerViewAdapter?.notifyDataSetChanged()

                    if (numberOfPages == 1 && !isUpdateSingleItem)
                        // Only the first page is cached, so the next time this list opens,
                        // loadCacheData shows exactly those rows.
                        dbHelper.saveArrayToDBAsync(listAssignments)
                    if (!isUpdateSingleItem) numberOfPages++
                    checkDataExistOrNot()
                    // This is reset after every response, including an error or a null list, so
                    // the next load is treated as a normal page load.
                    isUpdateSingleItem = false
                }
            }
        }

    private fun removeLoadMoreLoader() {
        listAssignments.removeAll { it.showLoading }

        // The adapter is notified only when rows remain, but onContentLoadEnd is always called.
        if (listAssignments.isNotEmpty()) {
            recyclerViewAdapter?.notifyDataSetChanged()
        }
        onContentLoadEnd()
    }

    private fun loadCacheData() {
        // The cache is read per role, so residents and staff see their own stored lists.
        val role = if (dataManager.isResident) "resident" else "staff"
        assignmentsViewModel.getAssignmentsListFromCache(role)?.observe(
            viewLifecycleOwner,
            { cachedServiceRequestAssignmentsList ->

                if (!isServerDataLoaded) {
                    hideShimmerView()
                    listAssignments.addAll(cachedServiceRequestAssignmentsList)
                    recyclerViewAdapter?.notifyDataSetChanged()
                }
            }
        )

        assignmentsViewModel.assignmentDeletedId?.observe(viewLifecycleOwner, { id ->
            checkCacheUpdatedAssignment(id, true)
        })
        assignmentsViewModel.assignmentEditedId?.observe(viewLifecycleOwner, { id ->
            checkCacheUpdatedAssignment(id, false)
        })
        assignmentsViewModel.assignmentCreatedId?.observe(viewLifecycleOwner) { id ->
            if (id.isNullOrEmpty()) return@observe
            // -1 places the newly created assignment at the top.
            updateListSingleItem(id, -1)
            // Cleared once handled, like the deleted and edited ids, so a list shown later does not
            // add it again.
            assignmentsViewModel.setAssignmentCreatedId("")
        }
    }


    private fun showSearchCriteriaDialog() {

        // The listener is set again on every opening; a search triggers onRefresh, which reloads
        // from the first page.
        searchFragment.setListener(object : SearchCriteriaFragment.SearchFragmentListener {
            override fun onClickSearch() {
                onRefresh()
            }

            override fun onClearAll() {
                searchFragment.clearAllCheckBoxList()
                // Clears the category field through the dialog's own view; requireView throws if
                // that view does not exist yet.
                searchFragment.requireView().findViewById<AutoCompleteTextView>(R.id.etCategory)
                    .setText("")
            }

            override fun oClicknReset() {
                searchFragment.resetCheckBoxList()
                // An empty category id is sent as null by getRequestFieldValue, so the filter is
                // dropped.
                searchFragment.categoryId = ""
            }

            override fun onClickAssignedTo() {}

            override fun onClickCreatedBy() {}

            override fun onViewCreated() {
                // Categories are handed over only once the dialog reports its view is created.
                searchFragment.setCategories(assignmentsCategories)
            }
        })
        searchFragment.show(childFragmentManager, "search_criteria_search")
    }

    private fun getSearchListData() {
        AssignmentsListRequest().apply {
            unitsId = getRequestFieldValue(searchFragment.unitId)
            startdate = getRequestFieldValue(searchFragment.startDate)
            enddate = getRequestFieldValue(searchFragment.endDate)
            assignmentCategoryId = getRequestFieldValue(searchFragment.categoryId)
            serviceNumber = getRequestFieldValue(searchFragment.serviceId)

            // The first checkbox sends status true and the second sends false; if both are checked
            // the first wins, and if neither is checked the status keeps its default.
            if (searchFragment.checkBoxList[0].isChecked) {
                assignmentStatus = true
            } else if (searchFragment.checkBoxList[1].isChecked) {
                assignmentStatus = false
            }

            getListData(this)
        }
    }

    private fun getRequestFieldValue(requestField: String?): String? {
        // Maps "" and null to null so empty filters are left out; "12" stays "12".
        return if (requestField.isNullOrEmpty()) null else requestField
    }

    //region Network Calls

    private fun getListData(assignmentListRequest: AssignmentsListRequest?) {

        // A single-item refetch always asks for page 1, leaving numberOfPages untouched for the
        // next normal page.
        if (isUpdateSingleItem)
            assignmentListRequest?.pageNumber = 1
        else assignmentListRequest?.pageNumber = numberOfPages


        // Each call observes a new LiveData with the same observer object.
        assignmentsViewModel.getAssignmentList(assignmentListRequest)
            ?.observe(viewLifecycleOwner, assignmentsListObserver)
    }

    private val assignmentsCategoryObserver =
        Observer<CategoriesResponse> { response ->
            if (response.errorMessage.isNullOrEmpty()) {
                response.data?.let { data ->
                    data.forEach {
                        // Categories missing a name or an id are skipped.
                        val categoryName = it.name ?: return@forEach // Check if name is not null
                        val categoryId = it.id ?: return@forEach     // Check if id is not null

                        // Appends to the list rather than replacing it.
                        assignmentsCategories.add(
                            CategoryAssignments(
                                categoryName,
                                categoryId,
                                false,
                                it.isResidentFacing,
                                it.customFields
                            )
                        )
                    }
                }
            } else {
                showSnackBarWithAction(response.errorMessage)
            }
        }

    private fun updateListSingleItem(assignmentId: String?, index: Int) {
        // Both fields must be set before getListData, which reads isUpdateSingleItem to choose
        // page 1.
        updateIndex = index
        isUpdateSingleItem = true
        AssignmentsListRequest().apply {
            this.assignmentId = assignmentId
            getListData(this)
        }
        startSwipeRefresh()
    }


    //endregion

    private fun openAssignmentDetail(assignmentId: String?, categoryId: String? = null) {
        // The detail screen receives the assignment id under "service_id", plus the category only
        // when one is known.
        val bundle = Bundle()
        bundle.putString("toolbarType", "toolbarWithBackIcon")
        bundle.putBoolean("isDefaultToolbarVisible", false)
        bundle.putBoolean("isVisibleBottomTabs", false)
        bundle.putString("service_id", assignmentId)
        categoryId?.let {
            bundle.putString("category", it)
        }
        // Pushed onto the back stack of the currently active menu.
        HandleBackStack.addFragmentAndBackStack(
            HandleBackStack.activeMenu,
            AssignmentsDetailsFragment.newInstance(bundle)
        )
    }

    private fun openAssignmentCategory() {
        val bundle = Bundle()
        bundle.putString("toolbarType", "toolbarWithBackIcon")
        bundle.putBoolean("isDefaultToolbarVisible", false)
        bundle.putBoolean("isVisibleBottomTabs", false)
        // Unlike the detail screen, the category screen is also told to hide its search icon.
        bundle.putBoolean("isDisplaySearchIcon", false)
        HandleBackStack.addFragmentAndBackStack(
            HandleBackStack.activeMenu,
            SelectAssignmentCategoryFragment.newInstance(bundle)
        )
    }
}
