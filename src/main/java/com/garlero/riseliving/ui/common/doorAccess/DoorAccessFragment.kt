/*
 * Shows the doors a user can open and marks which ones can be used now, based on the beacons seen
 * nearby. onCreateView gets an activity-scoped view model and the access type. onViewCreated then
 * sets up the list, its adapter, the LiveData observers and an event bus subscription. Beacon
 * events replace the stored beacon set when it changes, and filterDoorsWithBeacons then matches
 * each door against that set and re-sorts the list. Open-door events send the tapped row's door id
 * to the view model, and a failed reply resets that row. doorBeaconsList is the list the adapter
 * shows, so adapter positions index straight into it, with headerDoorItem at index 0 once doors
 * are loaded.
 */
package com.garlero.riseliving.ui.common.doorAccess

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconAccessResponse
import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconItem
import com.garlero.riseliving.models.resident.iBeacon.OpenAuthenticatedDoorResponse
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.doorAccess.viewModel.DoorAccessViewModel
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.fragment_door_access.*

import org.altbeacon.beacon.Beacon

import timber.log.Timber

class DoorAccessFragment : BaseFragment() {

    //Class Variable
    private var doorAccessType = "DOOR_ACCESS_MAIN" //set by default Main
    private var doorAccessViewModel: DoorAccessViewModel? = null
    /**
     * One shared header instance is re-inserted at index 0 after every reload and sort. Its empty
     * beacons list means no scanned beacon can match it.
     */
    private val headerDoorItem: DoorBeaconItem = DoorBeaconItem()
    /**
     * The last beacon set received from the bus, used both to detect a change and to match doors.
     */
    private var beaconsList = mutableListOf<Beacon>()
    /**
     * The list handed to the adapter. Positions carried by open-door events index into it, header
     * included.
     */
    var doorBeaconsList = ArrayList<DoorBeaconItem>()
    var doorAccessAdapter: DoorAccessAdapter? = null
    /**
     * Holds the bus subscription so onDestroyView can dispose it.
     */
    private var disposable: Disposable? = null
    /**
     * Starts true, so beacon events are handled until the view model reports false.
     */
    private var isBookingDateCondition = true


    companion object {
        /**
         * The argument keys here must match the ones read in onCreateView, initAdapter,
         * setBackgroundColor and the open-door handler. reservationId may be null.
         */
        fun newInstance(type: String, serviceId: String, color: Int, reservationId: String?): DoorAccessFragment {
            val fragment = DoorAccessFragment()
            val args = Bundle()
            args.putString("DOOR_ACCESS_TYPE", type)
            args.putString("service_id", serviceId)
            args.putString("DOOR_ACCESS_BOOKING_RESERVATION_ID", reservationId)
            args.putInt("DOOR_ACCESS_VIEW_BACKGROUND_COLOR", color)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        activity?.let {
            // The provider is scoped to the activity, so fragments in the same activity share this
            // view model. With no activity, the model stays null and every call on it does
            // nothing.
            doorAccessViewModel = ViewModelProvider(it).get(DoorAccessViewModel::class.java)
            doorAccessType = this.arguments?.getString("DOOR_ACCESS_TYPE") ?: "DOOR_ACCESS_MAIN"
        }
        return inflater.inflate(R.layout.fragment_door_access, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is created before the observers are registered, so their first updates reach
        // it.
        initUi()
        initAdapter()
        observeOnDoorBeaconList()
        observeOnDoorAccess()
        observeBluetoothAndLocation()
        observeBookingDate()
        addObservableEventBus()
        setBackgroundColor(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The bus subscription outlives the view unless it is disposed here. The LiveData
        // observers stop by themselves through viewLifecycleOwner.
        disposable?.dispose()
    }

    /**
     * Init the ui of the fragment
     */
    fun initUi() {
        rvData?.layoutManager = object : WrapContentLinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean = true
        }
        rvData?.visible()
        // Main access fills the screen. Other types wrap their content and drop the list padding.
        if (doorAccessType == "DOOR_ACCESS_MAIN") {
            clMainDoorAccessBlock?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            clMainDoorAccessBlock?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            rvData?.setPadding(
                0, 0, 0, 0
            )
        }
    }

    /**
     * set background color  of the fragment
     */
    fun setBackgroundColor(view: View) {
        arguments?.let {
            // getInt gives 0 when the color is missing, which is a fully transparent color.
            view.setBackgroundColor(it.getInt("DOOR_ACCESS_VIEW_BACKGROUND_COLOR"))
        }
    }

    /**
     * Init the Adapter
     */
    fun initAdapter() {
        // Set before the adapter is built, so the first row it receives is already marked as the
        // header.
        headerDoorItem.isHeader = true
        headerDoorItem.beacons = ArrayList()
        context?.let {
            doorAccessAdapter = DoorAccessAdapter(
                it,
                doorBeaconsList,
                dataManager.isResident(),
                doorAccessType,
                arguments?.getString("service_id")
            )
            rvData?.adapter = doorAccessAdapter
        }
    }

    /**
     * observe on doorBeaconsList from view model
     */
    private fun observeOnDoorBeaconList(){
        doorAccessViewModel?.observeOnDoorBeaconList()?.observe(viewLifecycleOwner, Observer {
            tvNoResults?.gone()
            rvData?.visible()
            // The list is cleared and rebuilt in place, so the adapter's reference stays valid.
            doorBeaconsList.clear()
            doorBeaconsList.add(0,headerDoorItem)
            doorBeaconsList.addAll(it)
            doorAccessAdapter?.updateList(doorBeaconsList)
            Timber.d(" observeOnDoorBeaconList:- $it")
        })
    }

    /**
     * observe on doorAccessData from view model
     */
    private fun observeOnDoorAccess() {
        doorAccessViewModel?.getDoorAccessList()?.observe(viewLifecycleOwner, {
            // Any change triggers a reload request. getDoorAccessDetails ignores it while doors
            // are already loaded.
            getDoorAccessDetails()
        })
    }

    /**
     * observe on bluetooth and location enable and disable from view model
     */
    private fun observeBluetoothAndLocation() {
        doorAccessViewModel?.observeOnBluetoothAndLocation()?.observe(viewLifecycleOwner, Observer {
            // True shows the list, starts the beacon service and loads the doors. False hides the
            // list, the empty text and the progress bar.
            if (it) {
                showDoorList()
            } else {
                hideDoorList()
            }
        })
    }

    /**
     * observe on booking date changed from view model
     */
    private fun observeBookingDate() {
        doorAccessViewModel?.observeOnBookingDate()?.observe(viewLifecycleOwner, Observer {
            isBookingDateCondition = it
        })
    }

    /**
     * Hide Door List
     */
    private fun hideDoorList() {
        rvData?.gone()
        tvNoResults?.gone()
        progressBar?.gone()
    }

    /**
     * Show Door List
     */
    private fun showDoorList() {
        rvData?.visible()
        startBeaconService()
        getDoorAccessDetails()
    }

    /**
     * add Observable Event Bus
     */
    private fun addObservableEventBus() {
        disposable = EventBus.events.subscribe({
            Timber.d("DoorAccessFragment, Event : ${it.event}")
            it.event?.let { event ->
                when (event) {
                    //event for receive beacons value
                    "event_beacons" -> {
                        Timber.d("DoorAccessFragment, doorAccessType: $doorAccessType, isBookingDateCondition: $isBookingDateCondition")
                        // Beacon events are skipped when the type equals "DOOR_ACCESS_TYPE" or the
                        // booking-date flag is false.
                        if (doorAccessType != "DOOR_ACCESS_TYPE" && isBookingDateCondition) {
                            it.beacons?.let { beaconsListValue ->
                                if (beaconsListValue.isEmpty() || beaconsList.isEmpty() || !beaconsList.containsAll(
                                        beaconsListValue
                                    ) || beaconsListValue.size != beaconsList.size
                                ) {
                                    if (doorBeaconsList.isNotEmpty()) {
                                        for (item in doorBeaconsList) {
                                            // Each flag is reset to its beacon-free value before
                                            // matching again, so a door whose beacon disappeared
                                            // loses its enabled state.
                                            item.isCorrespondingBeaconEnabled =
                                                item.doorOpenWithoutBeacon
                                        }
                                        // This only re-sorts. The adapter is refreshed at the end
                                        // of filterDoorsWithBeacons.
                                        updateDoorList()
                                    }
                                    beaconsList.clear()
                                    beaconsList.addAll(beaconsListValue)
                                    //filter beacon with door beacon
                                    filterDoorsWithBeacons()
                                }
                            }
                        }
                        Timber.d("DoorAccessFragment, EVENT_BEACONS : ${it.beacons?.size}")
                    }

                    // event for door access api call
                    "event_open_door_api" -> {
                        it.position?.let { pos ->
                            doorAccessViewModel?.let { ViewModel ->
                                val id = if (arguments != null) {
                                    arguments?.getString("DOOR_ACCESS_BOOKING_RESERVATION_ID")
                                } else {
                                    null
                                }
                                ViewModel.openDoorAccess(
                                    false,
                                    id,
                                    doorBeaconsList[pos].id
                                )?.observe(viewLifecycleOwner, openDoorAccessObserver)
                            }
                        }
                    }
                }
            }
        }, {
            Timber.d("DoorAccessFragment, throwable : $it")
        })
    }

    /**
     * openDoorAccessObserver
     */
    private val openDoorAccessObserver =
        Observer<OpenAuthenticatedDoorResponse> {
            hideProgress()
            // Only the error path does anything beyond hiding progress.
            if (!it?.errorMessage.isNullOrEmpty()) {
                displayError(it?.errorMessage)
                //Reset the row of the door that failed to open
                var index = -1
                // The row is found by door id rather than by the tapped position, because the list
                // may have been re-sorted since the tap.
                for ((i, doorBeaconItem) in doorBeaconsList.withIndex()) {
                    if (doorBeaconItem.id == it.doorId) {
                        index = i
                        break
                    }
                }
                if (index >= 0) {
                    val holder =
                        rvData.findViewHolderForAdapterPosition(index)
                    if (holder != null) {
                        val viewHolder = holder as? DoorAccessAdapter.DoorAccessViewHolder
                        if (viewHolder != null) {
                            doorAccessAdapter?.clearData(index, viewHolder)
                        }
                    }
                }

            }
        }


    /**
     * Sort the doors by name with the enabled ones first, keeping the header on top
     */
    private fun updateDoorList() {
        // Both sorts are stable. For example, doors b (enabled), A (disabled) and c (enabled)
        // become A, b, c by lower-cased name, then b, c, A once enabled doors move ahead. Within
        // each group, the name order is kept.
        if (doorBeaconsList.size > 1) {
            doorBeaconsList.sortBy {
                it.name?.toLowerCase(LocaleHelper.appLocale)
            }
        }
        if (doorBeaconsList.size > 1) {
            doorBeaconsList.sortByDescending {
                (it.isCorrespondingBeaconEnabled && it.isDoorEnabled)
            }
        }
        // Moves the header back to the front, wherever the sorts placed it.
        doorBeaconsList.remove(headerDoorItem)
        doorBeaconsList.add(0, headerDoorItem)
    }

    /**
     * get door access details from view model
     */
    private fun getDoorAccessDetails() {
        // With no connection nothing happens and no progress is shown.
        if (checkConnection(context)) {
            // A non-empty list means doors are already loaded, because the header is only added
            // together with fetched data.
            if (doorBeaconsList.isNotEmpty()) return
            tvNoResults?.gone()
            progressBar?.bringToFront()
            progressBar?.visible()
            doorAccessViewModel?.getDoorAccessData(
                doorAccessType,
                dataManager,
            )?.observe(viewLifecycleOwner, doorAccessListObserver)
        }
    }

    /**
     * doorAccessListObserver
     */
    private val doorAccessListObserver =
        Observer<DoorBeaconAccessResponse> {
            progressBar?.gone()
            // An error keeps the current list and only shows the message.
            if (!it?.errorMessage.isNullOrEmpty()) {
                tvNoResults?.gone()
                displayError(it?.errorMessage)
            } else {
                if (!it?.doorList.isNullOrEmpty()) {
                    tvNoResults?.gone()
                    doorBeaconsList.clear()
                    doorBeaconsList.add(0, headerDoorItem)
                    it?.doorList?.let { it1 -> doorBeaconsList.addAll(it1) }
                    doorAccessAdapter?.updateList(doorBeaconsList)
                    // Only residents get beacon matching on load. Others see the list as fetched.
                    if (dataManager.isResident()) {
                        filterDoorsWithBeacons()
                    }
                } else {
                    // An empty or missing door list shows the no-results text and leaves the old
                    // rows in place.
                    tvNoResults?.visible()
                }
            }
        }

    /**
     * Filter the data according to the beacons
     */
    fun filterDoorsWithBeacons() {
        Timber.d("DoorAccessFragment, beaconsList, : ${beaconsList.size}")
        // If either list is empty, no matching or sorting happens, but the adapter is still
        // refreshed below.
        if (beaconsList.isNotEmpty() && doorBeaconsList.isNotEmpty()) {
            for (item in doorBeaconsList) {
                for (itemBeacon in beaconsList) {
                    try {
                        // A Beacons value is built from each scanned beacon. Scans with fewer than
                        // three identifiers keep its default fields.
                        val beacon = DoorBeaconItem().Beacons()
                        if (itemBeacon.identifiers.size >= 3) {
                            beacon.uuid = itemBeacon.id1.toString()
                            beacon.major = itemBeacon.id2.toString()
                            beacon.minor = itemBeacon.id3.toString()
                        }
                        // contains relies on the equality of the Beacons type. This only ever sets
                        // the flag to true. Clearing it happens in the beacon event handler.
                        if ((item.beacons != null && item.beacons!!.contains(beacon)) || item.doorOpenWithoutBeacon) {
                            item.isCorrespondingBeaconEnabled = true
                        }
                        // This is evaluated once for every scanned beacon, for each door whose
                        // restriction is enabled on main access.
                        if (doorAccessType == "DOOR_ACCESS_MAIN" && item.restriction != null && item.restriction?.enable == true) {
                            item.isDoorEnabled = BaseUtil.isCurrentDayTimeInBetweenDoorDayTime(
                                context,
                                item,
                                dataManager
                            )
                        }

                    } catch (e: Exception) {
                        // A failure for one door–beacon pair is printed and the loop continues
                        // with the next pair.
                        e.printStackTrace()
                    }
                }
            }
            updateDoorList()
        }

        //update the adapter
        doorAccessAdapter?.updateList(doorBeaconsList)
    }
}
