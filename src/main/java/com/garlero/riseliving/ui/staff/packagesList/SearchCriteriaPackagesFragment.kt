/*
 * Builds the staff package filter sheet on top of SearchCriteriaFragment. It shows pickup-location
 * and carrier chips in flexbox RecyclerViews and a range calendar for dates, and writes each
 * choice into inherited fields such as packageLocationId, tempPackageLocationId, carrier,
 * startDate and endDate. Pickup locations come from two sources that both end in
 * showPackageLocations: a local Realm query answered through onDBDataLoaded, and a
 * PackageLocationViewModel request whose response is also saved to the database. Carriers are
 * built from Constants.AVAILABLE_CARRIERS, paired by index with Constants.CARRIER_COLOR. The reset
 * paths clear both chip selections and refresh their adapters.
 */
package com.garlero.riseliving.ui.staff.packagesList

import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.format.ArrayWeekDayFormatter
import com.prolificinteractive.materialcalendarview.format.MonthArrayTitleFormatter
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.backgroundColor
import com.garlero.riseliving.gone
import com.garlero.riseliving.setMargins
import com.garlero.riseliving.visible
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.models.common.property.PackageRoom
import com.garlero.riseliving.models.common.property.PackageRoomResponse
import com.garlero.riseliving.network.constants.Constants
import com.garlero.riseliving.ui.resident.events.filterDate.FilterDateAdapter
import com.garlero.riseliving.ui.resident.events.filterDate.FilterDateItem
import com.garlero.riseliving.ui.staff.packagesList.viewmodel.PackageLocationViewModel
import com.garlero.riseliving.ui.staff.reservations.newBooking.viewHelpers.CalendarMultiDayController
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.TimeUtilsPropertyTimeZone
import io.realm.RealmObject
import io.realm.RealmResults

class  SearchCriteriaPackagesFragment : SearchCriteriaFragment(), OnDBDataLoadedListener {
    private var locationAdapter: FilterDateAdapter? = null
    private var carrierAdapter: FilterDateAdapter? = null
    /**
     * Assigned only in initRangeCalendar, so reading it earlier throws
     * UninitializedPropertyAccessException. The date listener reads dateFrom and dateTo from it.
     */
    lateinit var calendarMultiDayController: CalendarMultiDayController
    /**
     * Delay in milliseconds that initCheckboxes waits before deciding whether to clear the
     * selections.
     */
    private val delayDuration = 500L
    /**
     * Both chip lists are vals shared with their adapters and are mutated in place. The adapters
     * only show changes once notifyDataSetChanged is called.
     */
    private val locationList = arrayListOf<FilterDateItem>()
    private val carrierList = arrayListOf<FilterDateItem>()

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.staffPackageFilter)
    }

    /**
     * Hides the generic search block and shows the package section. The calendar stays hidden
     * until the date label is tapped.
     */
    override fun initDefaultPackageUI(view: View) {
        requireView().findViewById<RelativeLayout>(R.id.rlSearchParent)?.gone()
        requireView().findViewById<View>(R.id.viewBottom)?.gone()
        requireView().findViewById<ConstraintLayout>(R.id.clPackageSearch)?.visible()
        requireView().findViewById<MaterialCalendarView>(R.id.mcvPackageDateCalendar)?.gone()

        requireView().findViewById<MaterialCalendarView>(R.id.mcvPackageDateCalendar)?.setTitleFormatter(
            MonthArrayTitleFormatter(resources.getTextArray(R.array.custom_months)))
        requireView().findViewById<MaterialCalendarView>(R.id.mcvPackageDateCalendar)?.setWeekDayFormatter(
            ArrayWeekDayFormatter(resources.getTextArray(R.array.custom_weekdays)))

        // The 30dp top margin goes to the first visible section: pickup location when the property
        // setting is true, otherwise carrier, because initPackageLocation hides the location
        // section in that case. A null setting counts as false.
        if (dataManager.isRiseRecivePropertySetting() == true) {
            requireView().findViewById<ConstraintLayout>(R.id.clPickupLocation)?.setMargins(0, view.context.resources.getDimensionPixelSize(R.dimen.dimen_30dp), 0, 0)
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.clCarrier)?.setMargins(0, view.context.resources.getDimensionPixelSize(R.dimen.dimen_30dp), 0, 0)
        }
        requireView().findViewById<ConstraintLayout>(R.id.clCTAButton)?.backgroundColor(R.color.themeBackgroundColor)
        requireView().findViewById<Button>(R.id.btnReset)?.setBackgroundResource(R.drawable.background_blue_stroke)

        // These steps call requireView, so they need the fragment's view to exist already.
        initPackageLocation(view)
        initPackageCarrier(view)
        setPackageDates()

        requireView().findViewById<ImageView>(R.id.ivClose)?.setOnClickListener { dismiss() }

        // Tapping the date label reveals the calendar and drops the top margin on the first
        // section, so that section sits directly under the calendar.
        requireView().findViewById<TextView>(R.id.tvSelectedDate)?.setOnClickListener {
            requireView().findViewById<MaterialCalendarView>(R.id.mcvPackageDateCalendar)
                ?.visible()
            if (dataManager.isRiseRecivePropertySetting() == true) {
                requireView().findViewById<ConstraintLayout>(R.id.clPickupLocation)?.setMargins(0, 0, 0, 0)
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.clCarrier)?.setMargins(0, 0, 0, 0)
            }
        }
    }

    override fun initCheckboxes() {
            requireView().findViewById<ImageView>(R.id.ivCheckAllSeparator).gone()
        // After delayDuration, selections are cleared only when the host is a PackagesListActivity
        // that is not finishing and whose isSearchApply is false. With any other host, nothing is
        // cleared.
        Handler().postDelayed({
            if (activity is PackagesListActivity) {
                if (!(activity as PackagesListActivity).isFinishing && !(activity as PackagesListActivity).isSearchApply) {
                    clearAll()
                    resetCheckBoxList()
                }
            }
        }, delayDuration)
    }

    /**
     * Locations are loaded only when the property setting is true. Otherwise the section is hidden
     * and no query or request is made.
     */
    private fun initPackageLocation(v: View) {
        if (App.dataManager?.isRiseRecivePropertySetting() == true) {
            initLocationAdapter(App.dataManager?.propertyId, v)
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.clPickupLocation)?.gone()
        }
    }

    /**
     * Fills the labels from the inherited date strings. For example, if startDate is set and
     * endDate is empty, only tvStartDate is filled, and tvSelectedDate keeps its current text in
     * cement_gray.
     */
    private fun setPackageDates() {
        if (startDate.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tvStartDate).text =
                getConvertedDateWithTimeZone(startDate)
        }

        if (endDate.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tvEndDate).text =
                getConvertedDateWithTimeZone(endDate)
        }

        val selectedView: TextView = requireView().findViewById(R.id.tvSelectedDate)
        if (startDate.isNotEmpty() && endDate.isNotEmpty()) {
            selectedView.text =
                getConvertedDateWithTimeZone(startDate) + " - " + getConvertedDateWithTimeZone(
                    endDate
                )
            changeTextColor(selectedView, R.color.textColorSecondary)
        } else {
            changeTextColor(selectedView, R.color.cement_gray)
        }
    }

    /**
     * super runs first, then the controller is created on the package calendar. onDateSelected
     * turns dateFrom into the start of its day and dateTo into the end of its day in the property
     * time zone, stores both, and rewrites the label. An invalid selection leaves the previous
     * dates unchanged.
     */
    override fun initRangeCalendar(v: View) {
        super.initRangeCalendar(v)
        calendarMultiDayController = CalendarMultiDayController(
            requireView().findViewById(R.id.mcvPackageDateCalendar),
            v.context,
            null,
            object : CalendarMultiDayController.Listener {
                override fun onDateSelected() {
                    startDate = TimeUtilsPropertyTimeZone.getStartTimeOfDate(
                        calendarMultiDayController.dateFrom
                    )
                    endDate = TimeUtilsPropertyTimeZone.getEndTimeOfDate(
                        calendarMultiDayController.dateTo
                    )

                    val startDateText = getConvertedDateWithTimeZone(startDate)
                    val endDateText = getConvertedDateWithTimeZone(endDate)
                    requireView().findViewById<TextView>(R.id.tvSelectedDate).text =
                        "$startDateText - $endDateText"
                    changeTextColor(
                        requireView().findViewById(R.id.tvSelectedDate),
                        R.color.textColorSecondary
                    )
                }

                override fun onInvalidDateSelected() {
                }
            },
            false
        )
        // The calendar is initialised in package mode before its decorators are applied.
        calendarMultiDayController.initCalendar(v.context, "PACKAGE")
        calendarMultiDayController.setDatesDecorator()
    }

    override fun resetCheckBoxList() {
        clearPackageLocation()
        clearSelectedCarrier()
    }

    /**
     * Clears both the applied and the temporary location id and deselects every chip, so the list
     * and the fields stay in step.
     */
    private fun clearPackageLocation() {
        packageLocationId = ""
        tempPackageLocationId = ""
        for (item in locationList) {
            item.isSelected = false
        }

        locationAdapter?.notifyDataSetChanged()
    }

    private fun clearSelectedCarrier() {
        carrier = ""
        for (item in carrierList) {
            item.isSelected = false
        }
        carrierAdapter?.notifyDataSetChanged()
    }

    /**
     * The adapter is bound to locationList before any data arrives. The click handler deselects
     * every chip first, so at most one stays selected, and the bounds check stops positions such
     * as -1 from indexing the list.
     */
    private fun initLocationAdapter(propertyId: String?, v: View) {
        locationAdapter = FilterDateAdapter(locationList, v.context, "PACKAGE_LOCATION")
        val flexboxLayoutManager = FlexboxLayoutManager(
            v.context
        )
        requireView().findViewById<RecyclerView>(R.id.rvPickupLocation).adapter = locationAdapter
        requireView().findViewById<RecyclerView>(R.id.rvPickupLocation).layoutManager =
            flexboxLayoutManager
        val onItemClick: RvItemClickSupport = RvItemClickSupport.addTo(
            requireView().findViewById<RecyclerView>(
                R.id.rvPickupLocation
            )
        )
        onItemClick.setOnItemClickListener { recyclerView: RecyclerView?, position: Int, v1: View ->
            for (item in locationList) {
                item.isSelected = false
            }
            if (position >= 0 && locationList.size > position) {
                locationList[position].isSelected = true
                packageLocationId = locationList[position].id
                tempPackageLocationId = packageLocationId
                locationAdapter?.notifyDataSetChanged()
            }
        }

        // The local query starts before the network request. Whichever result is delivered later
        // decides the shown list, because showPackageLocations rebuilds it each time.
        getLocalLocationList()

        getPackageLocations(propertyId)
    }

    /**
     * The ViewModel is scoped to this fragment. A null propertyId sends no request, and the
     * observer is tied to the fragment's lifecycle.
     */
    private fun getPackageLocations(propertyId: String? = null) {
            val packageLocationViewModel = ViewModelProvider(this)[PackageLocationViewModel::class.java]
            propertyId?.let {
                val callResult: MutableLiveData<PackageRoomResponse>? =
                    packageLocationViewModel.getPackageLocations(it)
                callResult?.observe(this, packageLocationObserver)
            }
    }

    /**
     * The results are delivered to onDBDataLoaded, because this fragment is passed as the
     * listener.
     */
    private fun getLocalLocationList() {
        dbHelper.getObjectListByClassAndFieldsAsync(
            "",
            0,
            "",
            "",
            PackageRoom(), this
        )
    }

    /**
     * A null response or a null result is ignored. Otherwise the rooms are saved to the database
     * asynchronously and shown right away.
     */
    private val packageLocationObserver = Observer { response: PackageRoomResponse? ->
        if (response != null && response.getResult() != null) {
            dbHelper.updateArrayToDBAsync(response.getResult())
            response.getResult()?.let { showPackageLocations(it) }
        }
    }

    /**
     * An empty list keeps the current chips. Otherwise the list is rebuilt, skipping rooms that
     * have no name or id, and only the room whose id equals packageLocationId is marked selected.
     * For example, with packageLocationId "B" and rooms A, B and a nameless C, the result is A
     * unselected and B selected.
     */
    private fun showPackageLocations(list: List<PackageRoom>) {
        if (list.isNotEmpty()) {
            locationList.clear()
            for (item in list) {
                if (item.getName() != null && item.getId() != null) {
                    if (packageLocationId.isNotEmpty()) {
                        if (item.getId() == packageLocationId) {
                            locationList.add(
                                FilterDateItem(
                                    item.getName()!!,
                                    item.getId()!!,
                                    true
                                )
                            )
                        } else {
                            locationList.add(
                                FilterDateItem(
                                    item.getName()!!,
                                    item.getId()!!,
                                    false
                                )
                            )
                        }
                    } else {
                        locationList.add(
                            FilterDateItem(
                                item.getName()!!,
                                item.getId()!!,
                                false
                            )
                        )
                    }
                }
            }

            locationAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Rebuilds the carrier chips on each call. The preselected chip is the one matching carrier,
     * ignoring case. Colours are looked up by the same index, so CARRIER_COLOR needs at least as
     * many entries as AVAILABLE_CARRIERS.
     */
    private fun initPackageCarrier(v: View) {
        carrierList.clear()
        for (i in Constants.AVAILABLE_CARRIERS.indices) {
            val isSelected =
                carrier.equals(Constants.AVAILABLE_CARRIERS[i], ignoreCase = true)
            carrierList.add(
                FilterDateItem(
                    Constants.AVAILABLE_CARRIERS[i],
                    "",
                    isSelected,
                    "DEFAULT",
                    Constants.CARRIER_COLOR[i]
                )
            )
        }

        carrierAdapter = FilterDateAdapter(carrierList, v.context, "PACKAGE_CARRIER")
        val flexboxLayoutManager = FlexboxLayoutManager(
            v.context
        )
        requireView().findViewById<RecyclerView>(R.id.rvCarrier).adapter = carrierAdapter
        requireView().findViewById<RecyclerView>(R.id.rvCarrier).layoutManager =
            flexboxLayoutManager
        val onItemClick: RvItemClickSupport = RvItemClickSupport.addTo(
            requireView().findViewById<RecyclerView>(
                R.id.rvCarrier
            )
        )
        // Single selection, the same as for locations. The carrier's display name is stored in
        // carrier rather than an id.
        onItemClick.setOnItemClickListener { recyclerView: RecyclerView?, position: Int, v1: View ->
            for (item in carrierList) {
                item.isSelected = false
            }

            if (position >= 0 && carrierList.size > position) {
                carrierList[position].isSelected = true
                carrier = carrierList[position].name
                carrierAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * If any entry is not a PackageRoom, the whole result is ignored. An empty result passes the
     * check, but showPackageLocations then leaves the current chips untouched.
     */
    override fun onDBDataLoaded(realmObject: RealmResults<RealmObject>) {
        // Only use the loaded results when every entry is a PackageRoom
        val list: List<PackageRoom>? = if (realmObject.all { it is PackageRoom }) {
            realmObject.filterIsInstance<PackageRoom>()
        } else {
            null
        }

        if (list != null) {
            showPackageLocations(list)
        }
    }

    /**
     * Clears location, carrier and the inherited search text. The selected dates are left
     * unchanged.
     */
    fun removeSearchOnTypeChange() {
        clearPackageLocation()
        clearSelectedCarrier()
        clearSearchValue()
    }

    /**
     * Clearing the unit also clears the selected resident.
     */
    fun clearSelectedUnit() {
        unitId = ""
        unitNumber = ""
        tempUnitId = ""
        clearSelectedResident()
    }

    fun clearSelectedResident() {
        residentId = ""
        residentName = ""
    }
}
