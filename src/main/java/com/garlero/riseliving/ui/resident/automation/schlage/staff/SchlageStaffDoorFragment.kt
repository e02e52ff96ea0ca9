/*
 * Builds the staff door list by merging three sources: paged server doors, paged reader devices
 * and a nearby-door list pushed by the shared view model. deviceItemListOnline is handed to the
 * adapter by reference. It always begins with the nearby header at index 0 and the online section
 * header at index 1, followed by door rows and sometimes a trailing loading item. tempList holds
 * the last unfiltered copy so a cleared filter can restore it without a request. Filter text
 * arrives through the view model. It is applied locally once every page is loaded, and otherwise
 * triggers a server search. Each unfiltered load rewrites the database cache, which is read back
 * when the device is offline and the list is empty.
 */
package com.garlero.riseliving.ui.resident.automation.schlage.staff

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentSchlageStaffDoorBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.interfaces.OnCacheLoadListener
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper
import com.garlero.riseliving.ui.resident.automation.schlage.SchlageDoorAdapter
import com.garlero.riseliving.ui.resident.automation.schlage.SchlageHelper
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageDevice
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageDeviceResponse
import com.garlero.riseliving.ui.resident.automation.schlage.model.UnlockDeviceResponse
import com.garlero.riseliving.ui.resident.automation.schlage.viewmodels.SchlageViewModel
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

/**
 * Pagination helpers such as getNumberOfPages, setNumberOfPages and setLastPage come from the base
 * class. This fragment only moves their values around.
 */
class SchlageStaffDoorFragment : BaseFragmentWithScrollRecyclerView() {

    private var fragmentSchlageStaffDoorBinding: FragmentSchlageStaffDoorBinding? = null
    private var schlageStaffNearbyDoorFragment: SchlageStaffNearbyDoorFragment? = null

    /**
     * These three sentinel rows are marked by the flags set in initAdapter. Later code finds and
     * removes them by those flags, not by position.
     */
    private val loadingItem = SchlageDevice()
    private val headerNearbyDoorItem = SchlageDevice()
    private val onlineSectionHeaderDoorItem = SchlageDevice()

    var schlageViewModel: SchlageViewModel? = null
    private var filterText: String? = null
    /**
     * Acts as a "request allowed" gate for getSchlageReaderDevices. Starting at true lets the
     * first reader request through.
     */
    private var isReaderApiFailed = true
    private var isReaderAllDataLoaded = false
    private var isAllDataLoaded = false
    private var isServerDataLoaded = false
    /**
     * Holds the server page count reached without a filter. Clearing the filter restores the page
     * count from this value.
     */
    private var currentLoadedPage = 1
    private var readerDeviceCurrentLoadedPage = 1
    private val schlageReaderDevices = arrayListOf<SchlageDevice>()
    /**
     * Unfiltered snapshot of deviceItemListOnline, headers included. Only unfiltered loads and
     * initNearbyDoorHeaderFragment rewrite it.
     */
    private val tempList = arrayListOf<SchlageDevice>()
    private val schlageCacheList = arrayListOf<SchlageDevice>()
    /**
     * The adapter receives this same list, so every mutation here must be followed by
     * notifyDataSetChanged.
     */
    var deviceItemListOnline = arrayListOf<SchlageDevice>()
    var schlageNearbyDeviceList = arrayListOf<SchlageDevice>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view model is scoped to the activity, so its filter and nearby LiveData are shared
        // with anything else in that activity using the same owner.
        activity?.let {
            val viewModelProvider = ViewModelProvider(it)
            schlageViewModel = viewModelProvider[SchlageViewModel::class.java]
        }

        fragmentSchlageStaffDoorBinding = FragmentSchlageStaffDoorBinding.inflate(
            inflater, container, false
        )
        return fragmentSchlageStaffDoorBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dbHelper.getDataListByParameter(
            fieldName,
            true,
            object : OnCacheLoadListener<SchlageDevice> {
                override fun onResponse(response: List<SchlageDevice>) {
                    // Fills the cache only while it is still empty. A cache write from
                    // storeLockReaderCacheList that finished first is therefore not overwritten by
                    // this older read.
                    if (schlageCacheList.isEmpty()) {
                        schlageCacheList.apply {
                            clear()
                            addAll(response)
                        }
                    }
                }
            }
        )
    }

    override fun getLayoutManager(): WrapContentLinearLayoutManager = WrapContentLinearLayoutManager(context)

    private val fetchDeviceListObserver  = Observer { response: SchlageDeviceResponse? ->
        removeLoadMoreLoader()
        if (response?.errorMessage.isNullOrEmpty()) {
            isServerDataLoaded = true
            // Page one means a fresh or search load. Everything after the two headers is dropped
            // before the new rows are appended. This relies on the headers already being present.
            if (getNumberOfPages() == 1) {
                resetPagination()
                deviceItemListOnline.subList(2, deviceItemListOnline.size).clear()
            }

            val deviceResponseList = response?.schlageDeviceList

            if (deviceResponseList != null) {
                deviceItemListOnline.addAll(
                    deviceResponseList
                )
            }
            //Refresh nearby door list
            updateNearbyDeviceList()
            recyclerViewAdapter?.notifyDataSetChanged()

            // The server page size is treated as 10. A reply of 7 rows marks the last page, while
            // 10 rows bumps the page count. Only an unfiltered last page sets isAllDataLoaded.
            if (deviceResponseList == null || deviceResponseList.isEmpty() || deviceResponseList.size < 10) {
                setLastPage(true)
                if (filterText.isNullOrEmpty()) {
                    isAllDataLoaded = true
                }
            } else {
                setNumberOfPages(getNumberOfPages() + 1)
            }

            // Search results never replace the snapshot or the cache. currentLoadedPage records
            // how far unfiltered paging has reached.
            if (filterText.isNullOrEmpty()) {
                tempList.clear()
                tempList.addAll(deviceItemListOnline)
                currentLoadedPage = getNumberOfPages()
                storeLockReaderCacheList()
            }
        } else {
            displayError(response?.errorMessage)
        }
        // Runs on success and on error, so the no-results text and heading are always recomputed.
        onContentLoadEnd()
    }

    /**
     * Reader devices come in pages of 100 and are chained automatically. For example, replies of
     * 100 and then 40 rows give two requests, after which isReaderAllDataLoaded stops further
     * calls.
     */
    private val fetchReaderDeviceListObserver = Observer { response: SchlageDeviceResponse? ->
        if (response?.errorMessage.isNullOrEmpty()) {
            // A first-page reply replaces the list. Later pages append to it.
            if (readerDeviceCurrentLoadedPage == 1) {
                schlageReaderDevices.clear()
            }
            response?.schlageDeviceList?.let {
                schlageReaderDevices.addAll(it)
                storeLockReaderCacheList()
            }

            //Refresh nearby door list
            updateNearbyDeviceList()
            
            val deviceResponseList = response?.schlageDeviceList
            recyclerViewAdapter?.notifyDataSetChanged()
            if (deviceResponseList == null || deviceResponseList.isEmpty() || deviceResponseList.size < 100) {
                isReaderAllDataLoaded = true
            } else {
                readerDeviceCurrentLoadedPage++
                // Let the request guard in getSchlageReaderDevices pass for the next page
                isReaderApiFailed = true
                getSchlageReaderDevices()
            }
        } else {
            // Failure reopens the gate, so the same readerDeviceCurrentLoadedPage is requested
            // again on the next onContentLoadStart.
            isReaderApiFailed = true
        }
    }

    override fun initAdapter() {
        val context = context ?: return
        // The nearby child fragment falls back to door type 2 when no argument is set.
        schlageStaffNearbyDoorFragment = SchlageStaffNearbyDoorFragment.newInstance(
            arguments?.getInt("DOOR_TYPE") ?: 2
        )
        recyclerViewAdapter = SchlageDoorAdapter(
            context,
            false,
            arguments?.getInt("DOOR_TYPE"),
            dataManager,
            deviceItemListOnline,
            childFragmentManager,
            schlageStaffNearbyDoorFragment,
            onItemClickListener = object : OnItemClickListener {
                override fun onClick(position: Int) {
                    val itemCount = deviceItemListOnline.size
                    // The click position indexes the same list the adapter shows, headers
                    // included. The bounds check ignores positions that no longer exist.
                    if (position in 0 until itemCount) {
                        schlageViewModel?.unlockSchlageDevice(deviceItemListOnline[position].id.orEmpty(), position)
                            ?.observe(viewLifecycleOwner, unlockDeviceObserver)

                    }
                }
            })

        loadingItem.showLoading = true
        headerNearbyDoorItem.isNearbyDoorHeader = true
        onlineSectionHeaderDoorItem.isOnlineSectionHeader = true

        // Must run before any load, because every subList(2, size) call below assumes the two
        // headers occupy the first slots.
        initNearbyDoorHeaderFragment()

        observeNearbyDeviceListItems()
        observeDeviceFilter()
    }

    override fun getListData(page: Int) {
        // The swipe spinner is started only for the first page of a filtered search.
        if (getNumberOfPages() == 1 && filterText.isNullOrEmpty().not()) {
            startSwipeRefresh()
        }
        schlageViewModel?.fetchStaffSchlageDeviceList(
            arguments?.getInt("DOOR_TYPE") == 2,
            page,
            filterText
        )?.observe(viewLifecycleOwner, fetchDeviceListObserver)
    }

    override fun addLoaderInList() {
        if (!isLoadMoreInProgress()) {
            deviceItemListOnline.add(loadingItem)
        }
    }

    /**
     * Also returns true while a filtered search has not yet answered, because isServerDataLoaded
     * is false then.
     */
    override fun isLoadMoreInProgress(): Boolean {
        return (deviceItemListOnline.firstOrNull { it.showLoading }?.showLoading ?: false)
                || isServerDataLoaded.not()
    }

    /**
     * Subtracts the two headers. A trailing loading item is still counted, so headers plus 5 doors
     * plus a loader gives 6.
     */
    override fun getDataListSize(): Int = deviceItemListOnline.size - 2


    override fun onContentLoadStart() {
        fragmentSchlageStaffDoorBinding?.tvNoResults?.gone()
        fragmentSchlageStaffDoorBinding?.tvHeading?.setVisible(getDataListSize() > 0)
        super.onContentLoadStart()

        context?.applicationContext?.let {
            // A Schlage SDK scan starts only when the helper allows it and the location and
            // Bluetooth permissions are held. Otherwise true is posted to the staff SDK operation
            // LiveData.
            if (SchlageHelper.getInstance(it).canSchlageDeviceSearchPerformed() && IntegrationHelper.getInstance(
                    it
                ).hasLocationBluetoothPermission()
            ) {
                SchlageHelper.getInstance(it).searchDevices()
            } else {
                schlageViewModel?.observeOnStaffSchlageSdkOperation()?.postValue(true)
            }
        }
        // An unfiltered reload restarts bookkeeping from page one and marks the list as
        // incomplete.
        if (filterText.isNullOrEmpty()) {
            isAllDataLoaded = false
            currentLoadedPage = 1
        }
        getSchlageReaderDevices()
    }

    override fun onContentLoadEnd() {
        super.onContentLoadEnd()
        // "No results" appears only when there are no door rows and the nearby child list is empty
        // too.
        fragmentSchlageStaffDoorBinding?.tvNoResults?.setVisible(
            getDataListSize() <= 0 && isNearbyDoorExist().not()
        )
        context?.run {
            fragmentSchlageStaffDoorBinding?.tvNoResults?.text = if (filterText.isNullOrEmpty()) {
                resources.getString(R.string.common_no_results)
            } else {
                String.format(
                    resources.getString(com.garlero.riseliving.R.string.search_result_not_found),
                    filterText
                )
            }
        }
        fragmentSchlageStaffDoorBinding?.tvHeading?.setVisible(getDataListSize() > 0 || isNearbyDoorExist())
    }

    private fun isNearbyDoorExist(): Boolean {
        return schlageStaffNearbyDoorFragment?.nearbySchlageDoorList?.isEmpty()?.not()
            ?: false
    }

    private fun observeNearbyDeviceListItems() {
        // Each nearby push replaces the whole nearby list and then refreshes the child fragment,
        // the adapter and the empty-state views.
        schlageViewModel?.observeOnSchlageDoorListNearby()?.observe(viewLifecycleOwner) { data ->
            schlageNearbyDeviceList.apply {
                clear()
                addAll(data)
            }
            updateNearbyDeviceList()
            recyclerViewAdapter?.notifyDataSetChanged()
            onContentLoadEnd()
        }
    }

    private fun updateNearbyDeviceList() {
        val updatedNearbyList = arrayListOf<SchlageDevice>()
        updatedNearbyList.addAll(schlageNearbyDeviceList)
        // When offline with no rows, nearby devices are kept only if they equal a cached door.
        // Otherwise the kept devices are those equal to a shown door row, plus those that are
        // reader devices and match the filter by name, ignoring case.
        if (BaseUtil.checkConnection(context).not() && getDataListSize() <= 0) {
            updatedNearbyList.retainAll(schlageCacheList)
        } else {
            updatedNearbyList.retainAll(deviceItemListOnline.subList(2, deviceItemListOnline.size))
            updatedNearbyList.addAll(schlageNearbyDeviceList.filter {

                if (schlageReaderDevices.contains(it).not()) {
                    false
                } else if (filterText.isNullOrEmpty().not()) {
                    it.name?.contains(filterText.orEmpty(), true) ?: false
                } else
                    true
            })
        }

        filterText?.let {
            // With a filter set and no door rows, the nearby devices are further narrowed to names
            // containing the filter text, ignoring case.
            if (getDataListSize() <= 0 || (it.isNotEmpty() && BaseUtil
                    .checkConnection(context).not() && getDataListSize() <= 0)
            ) {
                updatedNearbyList.retainAll(updatedNearbyList.filter { schlageDevice ->
                    schlageDevice.name?.contains(it, true) ?: false
                })
            }
        }

        val doorResponse = SchlageDeviceResponse().apply {
            doorType = arguments?.getInt("DOOR_TYPE") ?: 1
            schlageDeviceList = arrayListOf()
            schlageDeviceList?.addAll(updatedNearbyList)
        }

        schlageStaffNearbyDoorFragment?.setDoorListNearby(
            updatedNearbyList
        )
    }

    private fun observeDeviceFilter() {
        schlageViewModel?.observeOnDeviceFilter()?.observe(viewLifecycleOwner) {
            // The three branches are: an empty filter restores the snapshot; a complete list
            // filters locally; an incomplete list filters what is shown and then searches the
            // server.
            filterText = it

            when {
                it.isNullOrEmpty() -> {
                    // The pending search for this door type is cancelled. Pagination is restored
                    // from currentLoadedPage and isAllDataLoaded, and the unfiltered snapshot is
                    // copied back.
                    schlageViewModel?.cancelRequest(
                        (arguments?.getInt("DOOR_TYPE") ?: 1).toString()
                    )
                    filterText = null
                    isServerDataLoaded = true
                    setNumberOfPages(currentLoadedPage)
                    setLastPage(isAllDataLoaded)
                    deviceItemListOnline.clear()
                    deviceItemListOnline.addAll(tempList)
                    //Refresh nearby door list after filter
                    updateNearbyDeviceList()
                    deviceItemListOnline.run {
                        recyclerViewAdapter?.notifyDataSetChanged()
                    }
                    onContentLoadEnd()
                }

                isAllDataLoaded -> {
                    // Every page is already loaded, so filtering the snapshot is enough and no
                    // request is made.
                    filterDoorList(it, tempList)
                    updateNearbyDeviceList()
                    onContentLoadEnd()
                }

                else -> {
                    // Marking server data as not loaded makes isLoadMoreInProgress report true
                    // until the search reply arrives.
                    isServerDataLoaded = false
                    filterDoorList(it, deviceItemListOnline)
                    updateNearbyDeviceList()
                    fragmentSchlageStaffDoorBinding?.tvHeading?.setVisible(getDataListSize() > 0)
                    //Cancel paging server call if user trying to filter list
                    schlageViewModel?.cancelRequest(
                        (arguments?.getInt("DOOR_TYPE") ?: 1).toString()
                    )
                    // Starts the filtered reload. With the filter set, the bookkeeping reset in
                    // onContentLoadStart is skipped.
                    onContentLoadStart()
                }
            }
        }
    }

    private fun filterDoorList(
        filterText: String, filterList: ArrayList<SchlageDevice>
    ) {
        // The first two entries of the source, which are the headers, are skipped. filter builds a
        // new list, so when the source is deviceItemListOnline itself the matches are copied out
        // before its rows are cleared.
        val filteredList = filterList.subList(
            2, filterList.size
        ).filter {
            it.name?.contains(
                filterText, true
            ) ?: false
        }
        deviceItemListOnline.subList(2, deviceItemListOnline.size).clear()
        deviceItemListOnline.addAll(filteredList)
        deviceItemListOnline.run {
            recyclerViewAdapter?.notifyDataSetChanged()
        }
    }

    private fun initNearbyDoorHeaderFragment() {
        // Existing headers are removed first, so repeated calls leave exactly one of each at
        // indexes 0 and 1.
        deviceItemListOnline.removeAll { it.isNearbyDoorHeader || it.isOnlineSectionHeader }
        deviceItemListOnline.add(0, headerNearbyDoorItem)
        deviceItemListOnline.add(1, onlineSectionHeaderDoorItem)
        tempList.clear()
        tempList.addAll(deviceItemListOnline)
        recyclerViewAdapter?.notifyDataSetChanged()
    }

    private val fieldName: String
        get() = if (arguments?.getInt("DOOR_TYPE") == 1) "isCommonDoor" else "isUnitMapped"

    private val unlockDeviceObserver = Observer { response: UnlockDeviceResponse ->
        hideProgress()
        // A non-negative position clears the state of that row's view holder, if the row is on
        // screen.
        if (response.itemPosition >= 0) {
            fragmentSchlageStaffDoorBinding?.veilRecyclerView?.recyclerView?.findViewHolderForAdapterPosition(
                response.itemPosition
            )?.let {
                (recyclerViewAdapter as? SchlageDoorAdapter)?.clearData(
                    (it as? SchlageDoorAdapter.ViewHolder) ?: return@let
                )
            }
        }
        // The message shown is the error text, or, when that is empty, the reply's msg.
        // displayError therefore also shows non-error replies.
        displayError(response.errorMessage.let {
            if (it.isNullOrEmpty()) response.msg else response.errorMessage
        })
    }

    private fun storeLockReaderCacheList() {
        // The cache is rebuilt from the snapshot rows without headers, plus all reader devices.
        // The two column names passed to the database swap order depending on the door type.
        schlageCacheList.clear()
        schlageCacheList.addAll(tempList.filter {
            it.isNearbyDoorHeader.not() && it.isOnlineSectionHeader.not()
        })
        schlageCacheList.addAll(schlageReaderDevices)
        if ((arguments?.getInt("DOOR_TYPE") ?: 2) == 1) {
            dbHelper.updateSchlageDoors(
                "isCommonDoor", "isUnitMapped", schlageCacheList
            )
        } else {
            dbHelper.updateSchlageDoors(
                "isUnitMapped", "isCommonDoor", schlageCacheList
            )
        }
    }

    private fun removeLoadMoreLoader() {
        // Every loading row is removed. The adapter is notified only if rows remain.
        deviceItemListOnline.removeAll { it.showLoading }
        if (deviceItemListOnline.isNotEmpty()) {
            recyclerViewAdapter?.notifyDataSetChanged()
        }
    }

    private fun getSchlageReaderDevices() {
        // One reader request at a time: the gate closes here and reopens on failure or before
        // requesting the next page.
        if (isReaderApiFailed && isReaderAllDataLoaded.not()) {
            isReaderApiFailed = false
            schlageViewModel?.fetchStaffSchlageReaderDeviceList(
                arguments?.getInt("DOOR_TYPE") == 2,
                readerDeviceCurrentLoadedPage
            )?.observe(viewLifecycleOwner, fetchReaderDeviceListObserver)
        }
    }

    companion object {
        /**
         * The door type goes into arguments under "DOOR_TYPE". Type 2 makes the fetch calls pass
         * true, and type 1 selects the common-door cache column.
         */
        fun newInstance(type: Int) =
            SchlageStaffDoorFragment().apply {
                arguments = Bundle().apply {
                    putInt("DOOR_TYPE", type)
                }
            }
    }
}
