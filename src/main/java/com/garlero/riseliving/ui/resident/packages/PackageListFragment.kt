/*
 * Shows one tab of a resident's package list, with the tab chosen by the "packageStatus" argument,
 * where 1 selects signed packages and any other value unsigned ones. Cached packages are read from
 * the local database through setDataFromLocal and onDBDataLoaded. Once a server page arrives
 * through PackageViewModel and residentPackageListObserver, it takes over. showList merges each
 * page into packagesItems, and updatePackagesList groups the list by package room and advances the
 * page counter. Check-box selections are kept as package-id lists in the parent fragment's
 * PackageSelectViewModel, which PackageListAdapter also receives, and removeItem lets the owner
 * drop a handled package.
 */
package com.garlero.riseliving.ui.resident.packages

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentPackageListBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.models.common.property.PackageRoom
import com.garlero.riseliving.models.resident.common.HomeCheckResponse
import com.garlero.riseliving.models.staff.packages.AdditionalPackageItem
import com.garlero.riseliving.models.staff.packages.AdditionalPackageResponse
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.resident.packages.viewmodel.PackageSelectViewModel
import com.garlero.riseliving.ui.staff.packageDetails.PackageDetailsActivity
import com.garlero.riseliving.ui.staff.packagesList.PackageListAdapter
import com.garlero.riseliving.ui.staff.packagesList.viewmodel.PackageViewModel
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.RequestHelper
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import io.realm.RealmObject
import io.realm.RealmResults

class PackageListFragment : BaseFragmentWithScrollRecyclerView(), OnDBDataLoadedListener,
    PackageListAdapter.PackageListener {

    /**
     * Set in onCreateView; every later use goes through safe calls, so calls made while no view
     * exists do nothing.
     */
    private var fragmentPackageListBinding: FragmentPackageListBinding? = null
    private var packageViewModel: PackageViewModel? = null
    /**
     * Holds the count last passed to showList; removeItem decrements it by one for each removal.
     */
    var totalItemCount = 0
    private var listener: Listener? = null

    /**
     * The same instance is handed to PackageListAdapter in initAdapter, so it is only changed in
     * place (clear, addAll, removeAt) and followed by adapter notifications, never reassigned.
     */
    var packagesItems: ArrayList<AdditionalPackageItem> = ArrayList()
    private var packageSelectViewModel: PackageSelectViewModel? = null
    /**
     * Becomes true after a successful server response. It makes onDBDataLoaded ignore cached data,
     * stops setMenuVisibility from reloading, and lets updatePackagesList advance the page
     * counter; onRefresh sets it back to false.
     */
    var isServerDataLoaded = false

    /**
     * The listener is told in showList and removeItem, after packagesItems has changed.
     */
    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        fragmentPackageListBinding =
            FragmentPackageListBinding.inflate(layoutInflater, viewGroup, false)
        return if (context != null) fragmentPackageListBinding?.root else fragmentPackageListBinding?.root
    }

    /**
     * The selection ViewModel is scoped to the parent fragment, so sibling tabs under one parent
     * share it; with no parent it stays null and every selection call does nothing.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        parentFragment?.let {
            packageSelectViewModel = ViewModelProvider(it).get(PackageSelectViewModel::class.java)
        }
        initUi()
        setDataFromLocal()
        // Only the status-0 tab starts a server load here; the status-1 tab waits until
        // setMenuVisibility reports it visible.
        if (arguments != null && requireArguments().getInt("packageStatus") == 0)
            onContentLoadStart()
    }

    override fun setMenuVisibility(menuVisibility: Boolean) {
        // Loads the status-1 tab when it becomes visible, but only until a server page has
        // arrived, so switching back to it later does not reload.
        if (arguments != null && arguments!!.getInt("packageStatus") == 1 && menuVisibility && !isServerDataLoaded)
            onContentLoadStart()
        super.setMenuVisibility(menuVisibility)
    }

    fun initUi() {
        // Scoped to this fragment, unlike the shared selection ViewModel.
        packageViewModel = ViewModelProvider(this).get(PackageViewModel::class.java)
    }

    override fun getLayoutManager(): WrapContentLinearLayoutManager {
        return WrapContentLinearLayoutManager(activity)
    }

    override fun getDataListSize(): Int {
        return packagesItems.size
    }

    override fun initAdapter() {
        // With no context no adapter is set, and recyclerViewAdapter stays null for the notify
        // calls below.
        context?.let {
            setRecyclerViewAdapter(
                PackageListAdapter(
                    it,
                    packagesItems,
                    packageSelectViewModel,
                    dataManager,
                    null,
                    this
                )
            )
        }
    }

    override fun isLoadMoreInProgress(): Boolean {
        // Always false for this list.
        return false
    }

    override fun packageDetail(position: Int) {
        val listSize = packagesItems.size
        // Positions outside the current list are ignored; request code 1001 is matched again in
        // onActivityResult.
        if (position in 0 until listSize) {
            val intent = Intent(activity, PackageDetailsActivity::class.java)
            intent.putExtra("service_id", packagesItems[position].id)
            startActivityForResult(intent, 1001)
        }
    }

    /**
     * The page argument is not used; getPackageList reads the page from getNumberOfPages instead.
     */
    override fun getListData(currentpage: Int) {
        getPackageList()
    }

    fun getPackageList() {
        // Turns the refresh spinner on only when it is not already showing.
        if (fragmentPackageListBinding?.refreshLayout?.isRefreshing == false)
            fragmentPackageListBinding?.refreshLayout?.isRefreshing = true

        val queryBuilder = RequestHelper("api/packages?")
        queryBuilder.setParam("filters%5Bproperty_id%5D%5B%5D", dataManager.propertyId)
        queryBuilder.setParam("filters%5Bservices_category_id%5D", "5629c3cc3949c780667d5c5a")
        // The tab status is sent as the is_signed filter, so the server applies the same
        // signed/unsigned split that onDBDataLoaded applies to cached data.
        queryBuilder.setParam("filters[is_signed]", arguments?.getInt("packageStatus"))
        // The page counter comes from the base class and is advanced by updatePackagesList after
        // each server page.
        queryBuilder.setParam("page", getNumberOfPages())
        // Sorting by room keeps one room's packages next to each other for the header grouping in
        // updatePackagesList.
        if (dataManager.isRiseRecivePropertySetting == true) {
            queryBuilder.setParam("sort_field", "package_room_id")
            queryBuilder.setParam("sort_direction", "desc")
        }
        queryBuilder.setParam("filters%5Bunits_id%5D%5B%5D", dataManager.unitsId)
        // Ten per page, the same size the observer compares against to detect the last page.
        queryBuilder.setParam("per_page", 10)
        // Observed with the view lifecycle owner, so results arriving after the view is destroyed
        // are not delivered.
        packageViewModel?.getPackageList(queryBuilder.url)
            ?.observe(viewLifecycleOwner, residentPackageListObserver)
    }

    fun showList(
        srtLst: java.util.ArrayList<AdditionalPackageItem>?, totalCount: Int
    ) {
        // Three cases: with the counter at 3 the rows are appended; with the counter at 1 and
        // totalCount 25 the list is replaced. With totalCount 0 the list is cleared, "no results"
        // shows and the counter is reset to 1, after which updatePackagesList still moves it to 2
        // for server data.
        totalItemCount = totalCount
        if (getNumberOfPages() > 1) {
            fragmentPackageListBinding?.tvNoResults?.gone()
            srtLst?.let { packagesItems.addAll(it) }
            updatePackagesList(packagesItems)
        } else if (totalCount > 0) {
            fragmentPackageListBinding?.tvNoResults?.gone()
            packagesItems.clear()
            srtLst?.let { packagesItems.addAll(it) }
            updatePackagesList(packagesItems)
        } else {
            packagesItems.clear()
            showNoResult()
            setNumberOfPages(1)
            updatePackagesList(packagesItems)
        }
        listener?.onLoadListFinish()
    }

    /**
     * Told each time the list contents change, either through showList or removeItem.
     */
    interface Listener {
        fun onLoadListFinish()
    }

    private val residentPackageListObserver =
        Observer<AdditionalPackageResponse> { response ->
            onContentLoadEnd()
            if (response.errorMessage.isNullOrEmpty()) {
                isServerDataLoaded = true
                response.results?.let {
                    // A page shorter than per_page marks the end; for example, 7 results sets the
                    // last page, and so does an empty page.
                    if (it.isEmpty() || it.size < 10)
                        setLastPage(true)
                    // Only the first page is handed to dbHelper.saveArrayToDBAsync; later pages
                    // are shown without being saved.
                    if (getNumberOfPages() == 1)
                        dbHelper.saveArrayToDBAsync(it)
                    try {
                        // A missing listCount counts as 0; an exception thrown by showList is
                        // caught here, so the observer keeps running.
                        showList(it, response.listCount ?: 0)
                    } catch (_: Exception) {
                    }
                }
            } else if (response?.errorMessage.isNullOrEmpty()) {
                handleError()
            } else {
                // The server's message is shown, and the "no results" label follows whatever
                // packagesItems already holds.
                displayError(response?.errorMessage)
                showNoResult()
            }
        }

    /**
     * Every call in this class passes packagesItems itself, so writing packagesItems[index]
     * changes the same item as value. With room grouping on, the first package of each room id in
     * list order becomes a header; for rooms A, A, B, indexes 0 and 2 are headers. The list is
     * then redrawn, and the page counter advances only for server data, so showing cached rows
     * leaves it unchanged.
     */
    fun updatePackagesList(packageList: ArrayList<AdditionalPackageItem>) {
        packageList.let {
            if (dataManager.isRiseRecivePropertySetting == true) {
                val roomIdList = arrayListOf<String>()
                // The first package of each room is its header; later packages of the room are checked against it
                var headerIndex = 0
                for ((index, value) in it.withIndex()) {
                    if (value.pacakgeRoom != null) {
                        if (!roomIdList.contains(value.pacakgeRoom?.id)) {
                            value.pacakgeRoom?.id?.let { id -> roomIdList.add(id) }
                            packagesItems[index].isHeader = true
                            headerIndex = index
                        } else {
                            packagesItems[index].isHeader = false
                            // headerIndex is the latest header of any room, so a package is only
                            // auto-selected when its room's header directly precedes it; in rooms
                            // A, B, A the third package is compared with B and skipped.
                            if (packagesItems[headerIndex].pacakgeRoom?.id?.equals(
                                    value.pacakgeRoom?.id,
                                    false
                                ) == true
                            ) {
                                if (packagesItems[headerIndex].isHeaderCbCheck == true) {
                                    // Signed packages go to the picked list and unsigned ones to
                                    // the unpicked list, the same split selectPackage uses.
                                    if (value.isSigned == true) {
                                        value.id?.let { id ->
                                            packageSelectViewModel?.selectedPickedPackages?.add(id)
                                        }
                                    } else {
                                        value.id?.let { id ->
                                            packageSelectViewModel?.selectedUnpickedPackages?.add(id)
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Packages without a room are grouped under a shared "other" room
                        value.pacakgeRoom =
                            PackageRoom()
                        // The placeholder is stored on the item itself, so later passes treat it
                        // as an ordinary room; its name is null when the fragment has no context.
                        value.pacakgeRoom?.id = "otherroom1"
                        value.pacakgeRoom?.name =
                            context?.resources?.getString(R.string.package_other)
                        if (!roomIdList.contains(value.pacakgeRoom?.id)) {
                            value.pacakgeRoom?.id?.let { id -> roomIdList.add(id) }
                            packagesItems[index].isHeader = true
                            headerIndex = index
                        } else {
                            packagesItems[index].isHeader = false
                            if (packagesItems[headerIndex].pacakgeRoom?.id?.equals(
                                    value.pacakgeRoom?.id,
                                    false
                                ) == true
                            ) {
                                if (packagesItems[headerIndex].isHeaderCbCheck == true) {
                                    if (value.isSigned == true) {
                                        value.id?.let { id ->
                                            packageSelectViewModel?.selectedPickedPackages?.add(id)
                                        }
                                    } else {
                                        value.id?.let { id ->
                                            packageSelectViewModel?.selectedUnpickedPackages?.add(id)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            recyclerViewAdapter?.notifyDataSetChanged()
            if (isServerDataLoaded) {
                setNumberOfPages(getNumberOfPages() + 1)
            }
        }
    }

    /**
     * Requests cached items whose isSigned matches the tab, true only for status 1; results return
     * through onDBDataLoaded.
     */
    private fun setDataFromLocal() {
        dbHelper.getObjectListsAsync(
            "isSigned",
            arguments != null && arguments?.getInt("packageStatus") == 1,
            AdditionalPackageItem(),
            this
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After the details screen returns OK, the counter goes back to page 1 and a reload
        // starts, so showList replaces the list instead of appending.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            setNumberOfPages(1)
            onContentLoadStart()
        }
    }

    private fun showNoResult() {
        // The label depends on the list's own contents, so it also updates after removeItem
        // empties the list.
        fragmentPackageListBinding?.tvNoResults?.visibility =
            if (packagesItems.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onDBDataLoaded(realmObject: RealmResults<RealmObject>) {
        // Cached rows are used only if every result is an AdditionalPackageItem and no server data
        // has arrived yet. copyFromRealm gives detached copies that can be edited outside a
        // transaction, and if the copy is not an ArrayList nothing is shown. An empty cache leaves
        // the shimmer visible.
        if (!isServerDataLoaded) {
            val packageListTemp = realmObject.filterIsInstance<AdditionalPackageItem>().takeIf {
                it.size == realmObject.size
            }
            val packageList = packageListTemp?.let { mRealm.copyFromRealm(it) } as? ArrayList<AdditionalPackageItem>
            if (packageList != null) {
                if (packageList.size > 0) {
                    shimmerViewContainer?.gone()
                    val tempDbArrayList =
                        packageList.filter {
                            // The status-1 tab shows signed packages and the other tab shows
                            // unsigned ones, the same split as the server filter.
                            it.isSigned == (arguments?.getInt("packageStatus") == 1)
                        }
                    try {
                        // The filtered size is passed as the total, so a cache with no packages
                        // for this tab reaches the "no results" branch of showList.
                        showList(tempDbArrayList as ArrayList<AdditionalPackageItem>, tempDbArrayList.size)
                    } catch (_: Exception) {
                    }
                }
            }
        }
    }

    override fun onRefresh() {
        // Clears both selection lists and resets the sign-off button state, ending at true, before
        // reloading.
        packageSelectViewModel?.selectedUnpickedPackages?.clear()
        packageSelectViewModel?.selectedPickedPackages?.clear()
        packageSelectViewModel?.mutableButtonMarkedSignOffVisible?.postValue(false)
        packageSelectViewModel?.mutableButtonMarkedSignOffVisible?.postValue(true)
        // Cleared so the coming response counts as fresh server data again.
        isServerDataLoaded = false
        onContentLoadStart()
    }

    override fun selectPackage(position: Int, isChecked: Boolean, isMultiSelect: Boolean) {
        val listSize = packagesItems.size
        if (position in 0 until listSize) {
            val selectedPackage = packagesItems[position]
            val isSigned = selectedPackage.isSigned

            // Packages with an unknown signed state cannot be selected.
            if (isSigned != null) {
                if (!isSigned) {
                    packageSelectViewModel?.selectedUnpickedPackages?.let {
                        selectPickedOrUnPickedPackages(
                            it,
                            selectedPackage,
                            position,
                            isChecked,
                            isMultiSelect,
                            isSigned
                        )
                    }
                } else {
                    packageSelectViewModel?.selectedPickedPackages?.let {
                        selectPickedOrUnPickedPackages(
                            it,
                            selectedPackage,
                            position,
                            isChecked,
                            isMultiSelect,
                            isSigned
                        )
                    }
                }
            }
        }
    }

    private fun selectPickedOrUnPickedPackages(
        selectPackages: ArrayList<String>,
        selectedItem: AdditionalPackageItem,
        position: Int,
        isChecked: Boolean,
        isMultiSelect: Boolean,
        isSigned: Boolean
    ) {
        // Multi-select means a room header's box was toggled and the whole room changes; otherwise
        // a single package is toggled.
        if (isMultiSelect) {
            packagesItems[position].isHeaderCbCheck = isChecked
            if (isChecked) {
                packagesItems.filter {
                    (it.pacakgeRoom?.id.equals(
                        selectedItem.pacakgeRoom?.id,
                        false
                    ) && !selectPackages.contains(
                        selectedItem.pacakgeRoom?.id
                    ))
                }.forEach {
                    it.isHeaderCbCheck = isChecked
                    it.isPackageCheck = isChecked
                    it.id?.let { id -> selectPackages.add(id) }
                }
            } else {
                // Only room packages whose id is in the list are unchecked and removed. The inner
                // filter builds a separate list, so removing from selectPackages inside forEach
                // does not change the list being iterated.
                packagesItems.filter {
                    (it.pacakgeRoom?.id.equals(
                        selectedItem.pacakgeRoom?.id,
                        false
                    ))
                }.forEach { serviceDataModelItem ->
                    selectPackages.filter { item ->
                        item == serviceDataModelItem.id
                    }.forEach {
                        serviceDataModelItem.isHeaderCbCheck = isChecked
                        serviceDataModelItem.isPackageCheck = isChecked
                        selectPackages.remove(it)
                    }
                }
            }
            recyclerViewAdapter?.notifyDataSetChanged()
        } else {
            // Unchecking removes the first matching id; checking appends the id.
            packagesItems[position].isPackageCheck = isChecked
            if (!isChecked) {
                selectPackages.find { id -> id == selectedItem.id }?.let { id -> selectPackages.remove(id) }
            } else {
                selectedItem.id?.let { id -> selectPackages.add(id) }
            }
            // With room grouping on, the header box is recomputed from the room's packages, and
            // setHeaderChecked does the redraw.
            if (dataManager.isRiseRecivePropertySetting == true) {
                setHeaderChecked(
                    packagesItems[position].pacakgeRoom?.id,
                    packagesItems[position].isSigned
                )
            } else {
                recyclerViewAdapter?.notifyDataSetChanged()
            }
        }
        // Posts the signed state of the package just toggled to the sign-off button LiveData.
        packageSelectViewModel?.mutableButtonMarkedSignOffVisible?.postValue(isSigned)
    }

    private fun setHeaderChecked(roomId: String?, isSigned: Boolean?) {
        // For example, a room with three unsigned packages, two of them checked, ends at false; a
        // room with no matching packages also stays false.
        var isChekitem = false
        // The header is checked only while every package of its room is checked
        for (packageItem in packagesItems.filter { serviceDataModelItem ->
            serviceDataModelItem.pacakgeRoom?.id.equals(
                roomId,
                false
            ) && serviceDataModelItem.isSigned == isSigned
        }) {
            if (packageItem.isPackageCheck) {
                isChekitem = true
            } else {
                isChekitem = false
                break
            }
        }
        packagesItems.find {
            // The header is found by room id, the header flag and the same signed state, so signed
            // and unsigned groups of one room keep separate headers.
            it.pacakgeRoom?.id == roomId && it.isHeader && it.isSigned == isSigned
        }?.isHeaderCbCheck = isChekitem
        recyclerViewAdapter?.notifyDataSetChanged()
    }

    fun removeItem(id: String) {
        try {
            // An id not in the list gives index -1, the lookup throws, and the catch only logs it,
            // leaving the list unchanged.
            val index = packagesItems.indexOfFirst { it.id == id }
            if (packagesItems[index].isHeader) {
                // When the removed package was a header, the next row takes over the header role
                // with its box cleared.
                if (index + 1 < packagesItems.size) {
                    packagesItems[index + 1].isHeader = true
                    packagesItems[index + 1].isHeaderCbCheck = false
                }
            }
            packagesItems.removeAt(index)
            // The count and the listener are updated before the adapter is told about the removal.
            totalItemCount--
            listener?.onLoadListFinish()
            recyclerViewAdapter?.notifyItemRangeChanged(index, packagesItems.size - 1)
            recyclerViewAdapter?.notifyItemRemoved(index)
            showNoResult()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDBDataSaved() {
        super.onDBDataSaved()
    }

    override fun onPropertyDBDataSaved(homeCheckResponse: HomeCheckResponse) {
        // The qualified super calls OnDBDataLoadedListener's own implementation of this member.
        super<OnDBDataLoadedListener>.onPropertyDBDataSaved(homeCheckResponse)
    }

    override fun onUserDBDataSaved(homeCheckResponse: HomeCheckResponse) {
        super<OnDBDataLoadedListener>.onUserDBDataSaved(homeCheckResponse)
    }

    companion object {
        /**
         * The status is stored under the key that every load path in this class reads.
         */
        fun newInstance(status: Int): PackageListFragment {
            val f = PackageListFragment()
            val args = Bundle()
            args.putInt("packageStatus", status)
            f.arguments = args
            return f
        }
    }
}
