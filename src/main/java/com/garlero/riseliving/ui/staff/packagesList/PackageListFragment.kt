/*
 * Shows one tab of the staff package list, picked by the "packageStatus" argument: status 1 is the
 * signed tab and any other value the unsigned tab. Rows come first from the local Realm cache
 * (getDataFromLocalCache, then onDBDataLoaded) and then from the packages API, page by page
 * (getListData, getList, staffPackageListObserver, consumeResponse), and both paths end in
 * showList, which fills the shared packagesItems list behind the adapter. Filter values arrive
 * through an observer on PackageFilterViewModel and are turned into request parameters by
 * getSearchDate and initInfoForRequestWithSearch. Package selections are kept as id lists in the
 * activity-scoped PackageSelectViewModel, one list per status.
 */
package com.garlero.riseliving.ui.staff.packagesList

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentPackageListBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.models.common.CreatedBy
import com.garlero.riseliving.models.staff.packages.AdditionalPackageItem
import com.garlero.riseliving.models.staff.packages.AdditionalPackageResponse
import com.garlero.riseliving.models.staff.packages.PackageFilter
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.base.baseLists.staff.SearchData
import com.garlero.riseliving.ui.resident.packages.viewmodel.PackageSelectViewModel
import com.garlero.riseliving.ui.staff.packageDetails.PackageDetailsActivity
import com.garlero.riseliving.ui.staff.packagesList.viewmodel.PackageFilterViewModel
import com.garlero.riseliving.ui.staff.packagesList.viewmodel.PackageViewModel
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.RequestHelper
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import io.realm.RealmObject
import io.realm.RealmResults

/**
 * Implements OnDBDataLoadedListener so the asynchronous Realm query started in
 * getDataFromLocalCache can hand its rows back through onDBDataLoaded.
 */
class PackageListFragment : BaseFragmentWithScrollRecyclerView(), OnDBDataLoadedListener {

    /**
     * Receives onLoadListFinish after every showList and removeItem; while it is null those calls
     * are skipped.
     */
    private var listener: Listener? = null

    /* Fragment view binding */
    private var fragmentPackageListBinding: FragmentPackageListBinding? = null

    /* Package List view model */
    private var packageViewModel: PackageViewModel? = null

    /* Package select view model */
    private var packageSelectViewModel: PackageSelectViewModel? = null

    /* Package Filter view model */
    private var packageFilterViewModel: PackageFilterViewModel? = null

    /* Packages Items */
    private var packagesItems = ArrayList<AdditionalPackageItem>()

    /**
     * Set from the server's listCount, or from the row count when the list comes from the cache;
     * removeItem lowers it by one.
     */
    var totalItemCount = 0
    /**
     * Becomes true after the first successful API response. From then on, cached rows are ignored
     * and showList advances the page counter. onRefresh sets it back to false.
     */
    var isServerDataLoaded = false
    /**
     * Index of the row last tapped, recorded just before the details screen is opened.
     */
    private var selectedPos = -1

    /* Boolean to check if filter has applied or not */
    private var isFilterApplied: Boolean = false

    /* Filter values */
    private var startDate = ""
    /**
     * Like startDate, an empty string means the filter is unset. Each value is copied from the
     * latest PackageFilter and becomes a request parameter only when it is non-empty.
     */
    private var endDate = ""
    private var unitId = ""
    private var residentId = ""
    private var serviceId = ""
    private var carrier = ""
    private var packageLocationId = ""
    private var createdBy = ArrayList<CreatedBy>()


    /* Boolean to check if all package check box is checked */
    private var isCheckBoxAllChecked = false


    /**
     * Optional; without it the list still loads, but no one is told when a load finishes.
     */
    fun setListener(listener: Listener) {
        this.listener = listener
    }

    companion object {
        /**
         * Stores the tab status under "packageStatus". For example, newInstance(1) builds the tab
         * that queries the cache with isSigned true and the server with is_signed 1.
         */
        fun newInstance(priority: Int): PackageListFragment {
            val fragment = PackageListFragment()
            val commentArgs = Bundle()
            commentArgs.putInt("packageStatus", priority)
            fragment.arguments = commentArgs
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view models are scoped to the activity, so every PackageListFragment in the same
        // activity shares the same filter, select-all flags and selection lists. If the activity
        // is null they stay null, and every ?. call on them does nothing.
        activity?.let {
            packageViewModel = ViewModelProvider(it).get(PackageViewModel::class.java)
            packageFilterViewModel = ViewModelProvider(it).get(PackageFilterViewModel::class.java)
            packageSelectViewModel = ViewModelProvider(it).get(PackageSelectViewModel::class.java)
        }
        fragmentPackageListBinding = FragmentPackageListBinding.inflate(inflater, container, false).apply {

            // When a context exists, apply exits early. Both paths
            // return the same root view.
            if (context != null) {
                return@apply
            }
        }
        return fragmentPackageListBinding?.root
    }

    /**
     * Called immediately after [.onCreateView]
     * has returned, but before any saved state has been restored in to the view.
     *
     * @param view The View returned by [.onCreateView].
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * from a previous saved state as given here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cache read starts first. The two observers need the view lifecycle owner, so they
        // can only be registered here, after the view exists.
        getDataFromLocalCache()

        // Observer to check if filter data is updated
        getPackageFilterObserver()

        // Observer to check if user has clicked on select all check box
        getPackageViewModelObserver()
    }

    /**
     * Called to inform this fragment that its visibility has changed
     */
    override fun setMenuVisibility(visible: Boolean) {
        // Only the status 1 tab reacts here, and only until server data has arrived: becoming
        // visible starts a content load. Tabs with any other status do nothing here.
        if (arguments != null && arguments?.getInt("packageStatus") == 1) {
            if (visible && !isServerDataLoaded) {
                onContentLoadStart()
            }
        }
        super.setMenuVisibility(visible)
    }


    /**
     * Provide LayoutManager for BaseFragmentWithScrollRecyclerView
     */
    override fun getLayoutManager(): WrapContentLinearLayoutManager {
        return WrapContentLinearLayoutManager(activity as Context)
    }

    override fun getDataListSize(): Int {
        return packagesItems.size
    }

    /**
     * Init adapter and pass it to base fragment
     * Child class must call setRecyclerViewAdapter
     */
    override fun initAdapter() {
        // The adapter is given the packagesItems instance itself, so every change this fragment
        // makes to that list, followed by a notify call, is what the rows show.
        context?.let {
            setRecyclerViewAdapter(
                PackageListAdapter(
                    it,
                    packagesItems, packageSelectViewModel, dataManager
                )
            )
            RvItemClickSupport.addTo(requireView().findViewById(R.id.rvData)).setOnItemClickListener(object : RvItemClickSupport.OnItemClickListener {
                override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
                    try {
                        // Guards against a tap whose position is outside the current list. Request
                        // code 1001 is the one onActivityResult checks before reloading. Any
                        // exception in the handler is swallowed.
                        if (packagesItems.size > position && position >= 0) {
                            selectedPos = position
                            val serviceId = packagesItems[position].id
                            val intent = Intent(activity, PackageDetailsActivity::class.java)
                            intent.putExtra("service_id", serviceId)
                            startActivityForResult(intent, 1001)
                        }
                    } catch (e: Exception) {
                    }

                }
            })
        }
    }


    /**
     * Method to get data from local cache
     */
    private fun getDataFromLocalCache() {
        try {
            // The cache is skipped entirely if the helper is not ready yet. The list then fills
            // only from the server.
            if (isDbHelperInitialized()) {
                // The cache query matches is_signed against the tab, as the server filter does:
                // status 1 reads rows with is_signed true, any other status rows with false.
                dbHelper.getObjectListsAsync(
                    "isSigned",
                    arguments != null && arguments?.getInt("packageStatus") == 1,
                    AdditionalPackageItem() as RealmObject,
                    this as OnDBDataLoadedListener
                )
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onDBDataLoaded(realmObject: RealmResults<RealmObject>) {
        // Once a server page has been shown, a late cache result is dropped so it cannot overwrite
        // fresher data.
        if (!isServerDataLoaded) {
            var resultsList = ArrayList(realmObject.filterIsInstance<AdditionalPackageItem>())
            // The rows are used only when every result is an AdditionalPackageItem. copyFromRealm
            // makes unmanaged copies that the list can keep independently of the Realm results. An
            // empty result leaves the list as it is.
            if (resultsList.size == realmObject.size) {
                val dbList = ArrayList(mRealm.copyFromRealm(resultsList))
                if (dbList.size > 0) {
                    resultsList = dbList

                    // isServerDataLoaded is still false here, so showList does not advance
                    // numberOfPages, and the first API call still asks for page 1.
                    showList(resultsList, resultsList.size)
                    recyclerViewAdapter?.notifyDataSetChanged()
                }
            }

        }
    }

    private fun getSearchDate(): SearchData {
        val searchData = SearchData()
        searchData.startDate = startDate
        searchData.endDate = endDate
        searchData.unitId = unitId
        searchData.residentId = residentId
        searchData.carrier = carrier
        searchData.serviceId = serviceId
        searchData.packageLocationId = packageLocationId
        if (arguments != null) {
            // If the argument is missing from a non-null bundle, getInt gives 0, so the status
            // falls back to 0 and is treated as the non-signed tab.
            searchData.packageStatus = arguments?.getInt("packageStatus") ?: 0
        }

        searchData.createdBy = createdBy
        return searchData
    }


    /**
     * Method is used to get package list based on the current filter values
     */
    fun searchPackagesData() {
        // Resetting to page 1 makes showList replace the list instead of appending to it.
        numberOfPages = 1
        isLastPage = false
        try {
            fragmentPackageListBinding?.refreshLayout?.isRefreshing = true
        } catch (e: Exception) {

        }

        // Select-all is hidden when none of these five filters is set. residentId and serviceId do
        // not count here.
        if (unitId.isEmpty() && packageLocationId.isEmpty() && startDate.isEmpty() && endDate.isEmpty() && carrier.isEmpty()) {
            packageViewModel?.mutableShowHideSelectAll?.postValue(false)
        }
        getList(initInfoForRequestWithSearch(getSearchDate()), numberOfPages)
    }

    /**
     * Method to get package list API call
     */
    private fun getList(requestHelper: RequestHelper?, numberOfPages: Int) {
        // A null helper means an unfiltered request. Each call observes a new LiveData with the
        // same observer object.
        if (fragmentPackageListBinding?.refreshLayout?.isRefreshing == false) {
            fragmentPackageListBinding?.refreshLayout?.isRefreshing = true
        }
        val info = requestHelper ?: initBaseInfoForRequest()
        info.setParam("page", numberOfPages)
        // The page size of 10 is matched by the last-page check in staffPackageListObserver.
        info.setParam("per_page", 10)

        val mLiveData = packageViewModel?.getPackageList(info.url)
        mLiveData?.observe(viewLifecycleOwner, staffPackageListObserver)
    }

    /**
     * Observer API Response
     */
    private val staffPackageListObserver = object : Observer<AdditionalPackageResponse?> {
        override fun onChanged(response: AdditionalPackageResponse?) {
            onContentLoadEnd()
            if (response != null && response.errorMessage.isNullOrEmpty()) {
                isServerDataLoaded = true
                // A short page marks the end. For example, 7 results set isLastPage, while exactly
                // 10 leave paging open for another request. Null results leave isLastPage
                // unchanged.
                if (response.results != null && (response.results!!.isEmpty() || response.results!!.size < 10)) {
                    isLastPage = true
                }

                consumeResponse(response)
            } else {
                // On failure the response's message field is displayed, not errorMessage, and
                // nothing in the list changes.
                response?.message?.let { displayError(it) }
                onContentLoadEnd()
            }
        }
    }

    /**
     * Method observe package filter data
     */
    private fun getPackageFilterObserver() {

        packageFilterViewModel?.mutablePackageFilter?.observe(viewLifecycleOwner, object : Observer<PackageFilter> {
            override fun onChanged(packageFilter: PackageFilter?) {
                // The incoming filter is dereferenced with !!, so this observer assumes it never
                // receives null.
                startDate = packageFilter!!.startDate
                endDate = packageFilter.endDate
                unitId = packageFilter.unitId
                residentId = packageFilter.residentId
                serviceId = packageFilter.serviceId
                packageLocationId = packageFilter.packageLocationId
                createdBy = packageFilter.createdBy
                isFilterApplied = packageFilter.isFilterApplied
                carrier = packageFilter.carrier
                // This observer only copies values and raises flags; it never reloads. If both
                // update flags are set, the apply flag wins.
                if (packageFilter != null && packageFilter.isPackageFilterUpdateOnApply) {
                    packageFilterViewModel?.mutableIsPackageSearchOnApply?.postValue(true)
                } else if (packageFilter != null && packageFilter.isPackageFilterUpdate) {
                    packageFilterViewModel?.mutableIsPackageFilterReset?.postValue(true)
                }
            }
        })

        packageFilterViewModel?.mutableIsSearchApply?.observe(viewLifecycleOwner, object : Observer<Boolean?> {
            override fun onChanged(aBoolean: Boolean?) {
                // Mirrors the view model flag; consumeResponse reads it to decide whether to write
                // to the cache.
                isSearchApply = aBoolean!!
            }
        })

    }

    private var isSearchApply = false

    /**
     * Method provide list of packages data
     */
    private fun consumeResponse(mResponse: AdditionalPackageResponse) {
        // Only the first page of a request made while isSearchApply is false is written to the
        // cache. Later pages, and pages fetched while it is true, are not cached.
        if (numberOfPages == 1 && !isSearchApply) {
            dbHelper.saveArrayToDBAsync(mResponse.results)
        }
        val count = mResponse.listCount ?: 0

        // A missing listCount counts as 0, which sends showList to its empty-result branch when
        // this is the first page.
        showList(mResponse.results, count)
        if (arguments != null && arguments?.getInt("packageStatus") == 1) {
            packageSelectViewModel?.mutableButtonMarkedSignOffVisible?.postValue(true)
        } else {
            packageSelectViewModel?.mutableButtonMarkedSignOffVisible?.postValue(false)
        }

        // Select-all appears only when more than one package matches and at least one of the five
        // filters is set. For example, a count of 1 with unitId set keeps it hidden.
        if (count > 1 && (unitId.isNotEmpty() || packageLocationId.isNotEmpty() || startDate.isNotEmpty() || endDate.isNotEmpty() || carrier.isNotEmpty())) {
            packageViewModel?.mutableShowHideSelectAll?.postValue(true)
        } else {
            packageViewModel?.mutableShowHideSelectAll?.postValue(false)
        }
    }

    /**
     * Method shows list of packages data
     */
    fun showList(list: List<AdditionalPackageItem>?, count: Int) {
        totalItemCount = count
        // Above page 1, items are appended. If select-all is on and a unit filter is set, the
        // newly appended items are selected too; setPackageSelectAll does its own notify.
        if (numberOfPages > 1) {
            fragmentPackageListBinding?.tvNoResults?.gone()
            if (!list.isNullOrEmpty()) {
                packagesItems.addAll(list)
            }
            // Check if select all checkbox is checked then automatically package items selected on page scroll
            if (unitId.isNotEmpty() && isCheckBoxAllChecked) {
                setPackageSelectAll(true)
            } else {
                recyclerViewAdapter?.notifyDataSetChanged()
            }
            // numberOfPages advances only after server data, so the next getListData asks for the
            // following page. For example, after the first server page it goes from 1 to 2.
            if (isServerDataLoaded) numberOfPages++
        } else {
            // On page 1 a positive count replaces the list. Note that the count, not the list,
            // decides this branch.
            if (count > 0) {
                fragmentPackageListBinding?.tvNoResults?.gone()
                packagesItems.clear()

                if (!list.isNullOrEmpty()) {
                    packagesItems.addAll(list)
                }
                recyclerViewAdapter?.notifyDataSetChanged()
                if (isServerDataLoaded) numberOfPages++
            } else {
                // A count of 0 empties the list, shows the empty text and pins paging back to page
                // 1.
                packagesItems.clear()
                recyclerViewAdapter?.notifyDataSetChanged()
                showNoResult()
                numberOfPages = 1
            }
        }
        listener?.onLoadListFinish()
        onContentLoadEnd()
    }

    /**
     * Method to load data after filter reset
     */
    fun loadDataAfterResetFilter() {
        // Returns to page 1, drops this tab's selection, rereads the cache and then starts a fresh
        // load.
        numberOfPages = 1
        clearPackageSelectedList()

        getDataFromLocalCache()
        onContentLoadStart()
    }

    /**
     * Method init request helper
     */
    private fun initInfoForRequestWithSearch(searchData: SearchData): RequestHelper {
        // Adds only the filters that are non-empty. For example, setting just unitId adds a single
        // units filter on top of the base parameters.
        val info = initBaseInfoForRequest()
        if (searchData.unitId.isNotEmpty()) {
            info.setParam("filters%5Bunits_id%5D%5B%5D", searchData.unitId)
        }
        if (searchData.startDate.isNotEmpty()) {
            info.setParam("filters%5Bstartdate%5D", searchData.startDate)
        }
        if (searchData.endDate.isNotEmpty()) {
            info.setParam("filters%5Benddate%5D", searchData.endDate)
        }
        if (searchData.serviceId.isNotEmpty()) {
            info.setParam("filters%5Bservice_number%5D", searchData.serviceId)
        }
        if (searchData.packageLocationId.isNotEmpty()) {
            info.setParam("filters%5Bpackage_room_id%5D%5B%5D", searchData.packageLocationId)
        }
        if (searchData.residentId.isNotEmpty()) {
            info.setParam("filters[notify_id][]", searchData.residentId)
        }
        if (searchData.carrier.isNotEmpty()) {
            info.setParam("filters[carrier]", searchData.carrier)
        }
        return info
    }

    /**
     * Method init request helper
     */
    private fun initBaseInfoForRequest(): RequestHelper {
        // Getting property id from dataManager
        val propertyId = if (!isFragmentInitialized()) {
            (activity as? BaseActivity)?.dataManager?.getPropertyId()
        } else {
            // Once isFragmentInitialized reports true, the fragment's own dataManager is used.
            // Before that, the property id comes from the hosting BaseActivity, or is null if the
            // host is not one.
            dataManager.getPropertyId()
        }

        // Every request carries the property id, the fixed services category and the tab status.
        // That status is sent as is_signed, so 1 asks for signed packages.
        val info = RequestHelper("api/packages?")
        info.setParam("filters%5Bproperty_id%5D%5B%5D", propertyId)
        info.setParam("filters%5Bservices_category_id%5D", "5629c3cc3949c780667d5c5a")
        // When arguments are null, this value is null as well.
        info.setParam("filters[is_signed]", arguments?.getInt("packageStatus"))

        return info
    }

    /**
     * Removes the package with the given id from the list
     */
    fun removeItem(id: String) {
        try {
            // The item is found by a linear search on its id. If the id is absent, removeAt(-1)
            // throws, the catch prints the error, and the list and count stay unchanged.
            var itemPosition = -1

            for (i in packagesItems.indices) {
                if (packagesItems[i].id == id) {
                    itemPosition = i
                    break
                }
            }

            packagesItems.removeAt(itemPosition)
            totalItemCount--
            listener?.onLoadListFinish()
            // When the last row is removed, this shows the empty text and clears the tab's
            // selection.
            showNoResult()
            recyclerViewAdapter?.notifyItemRangeChanged(itemPosition, packagesItems.size - 1)
            recyclerViewAdapter?.notifyItemRemoved(itemPosition)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only when the details screen opened from a row tap returns RESULT_OK.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            onContentLoadStart()
        }
    }

    /**
     * Method to displayed if no result found
     */
    private fun showNoResult() {
        // The empty text follows the current list. An empty list also drops the tab's selected ids
        // and hides select-all.
        fragmentPackageListBinding?.tvNoResults?.visibility = if (packagesItems.isEmpty()) View.VISIBLE else View.GONE
        if (packagesItems.isEmpty()) {
            clearPackageSelectedList()
            packageViewModel?.mutableShowHideSelectAll?.postValue(false)
        }
    }

    /**
     * Implemented by the host to learn when a list load or removal has finished.
     */
    interface Listener {
        fun onLoadListFinish()
    }

    /**
     * Returns the backing list itself, not a copy, so changes made by a caller show up in the
     * adapter after the next notify call.
     */
    fun getPickedUnPickedPackageList(): ArrayList<AdditionalPackageItem> {
        return packagesItems
    }

    fun clearPackageSelectedList() {
        // Clears only the selection list that matches this tab's status. Nothing happens when
        // arguments are null.
        if (arguments != null) {
            val packageStatus = arguments?.getInt("packageStatus")
            if (packageStatus == 1) {
                packageSelectViewModel?.selectedPickedPackages?.clear()
            } else {
                packageSelectViewModel?.selectedUnpickedPackages?.clear()
            }
            packageViewModel?.mutableShowHideSelectAll?.postValue(false)
        }
    }

    /**
     * Sets the check flag on every loaded item and mirrors it in the status's id list. For
     * example, selecting all three items on a non-signed tab leaves their three ids in
     * selectedUnpickedPackages.
     */
    fun setPackageSelectAll(isSelectAllPackage: Boolean) {
        for (item in packagesItems) {
            item.isPackageCheck = isSelectAllPackage
            val packageId = item.id

            if (arguments != null && arguments?.getInt("packageStatus") == 1) {
                val packageList = packageSelectViewModel?.selectedPickedPackages
                // Each item is added only if it is not already there, so repeated select-all calls
                // keep the id list free of duplicates. Deselecting clears the whole selection
                // for this status.
                if (isSelectAllPackage) {
                    if (packageList?.contains(packageId) == false) packageId?.let { packageSelectViewModel?.selectedPickedPackages?.add(it) }
                } else {
                    packageSelectViewModel?.selectedPickedPackages?.clear()
                }
                // This is posted once per item, so with an empty list no visibility update is
                // posted and only the final notify runs.
                packageSelectViewModel?.mutableButtonMarkedSignOffVisible?.postValue(true)
            } else {
                val packageList = packageSelectViewModel?.selectedUnpickedPackages
                if (isSelectAllPackage) {
                    if (packageList?.contains(packageId) == false) packageId?.let { packageSelectViewModel?.selectedUnpickedPackages?.add(it) }
                } else {
                    packageSelectViewModel?.selectedUnpickedPackages?.clear()
                }
                packageSelectViewModel?.mutableButtonMarkedSignOffVisible?.postValue(false)
            }
        }
        recyclerViewAdapter?.notifyDataSetChanged()
    }

    // Observer to check if user has clicked on select all check box
    private fun getPackageViewModelObserver() {
        // Keeps isCheckBoxAllChecked in step with the header checkbox. showList reads it to select
        // newly appended pages. A null value would fail at !!.
        packageViewModel?.mutableIsSelectAllCheck?.observe(viewLifecycleOwner, object : Observer<Boolean?> {
            override fun onChanged(aBoolean: Boolean?) {
                isCheckBoxAllChecked = aBoolean!!
            }
        })
    }

    override fun onRefresh() {
        /* Clear list on refresh */
        packageSelectViewModel?.selectedPickedPackages?.clear()
        packageSelectViewModel?.selectedUnpickedPackages?.clear()
        packageViewModel?.mutableChangeSelectAllState?.postValue(false)
        // Clearing this lets cached rows be shown again and lets setMenuVisibility start a load on
        // the status 1 tab.
        isServerDataLoaded = false
        onContentLoadStart()
    }

    /**
     * The page argument is ignored; the request always uses the numberOfPages field that showList
     * maintains.
     */
    override fun getListData(page: Int) {
        if (isFilterApplied) {
            getList(initInfoForRequestWithSearch(getSearchDate()), numberOfPages)
        } else {
            getList(null, numberOfPages)
        }
    }

    /**
     * Always reports false, so this fragment never marks a load-more as still running.
     */
    override fun isLoadMoreInProgress() = false
}
