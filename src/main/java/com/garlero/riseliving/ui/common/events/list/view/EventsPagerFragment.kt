package com.garlero.riseliving.ui.common.events.list.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentEventsPagerBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.events.list.model.EventFilter
import com.garlero.riseliving.ui.common.events.list.model.FilterChipItem
import com.garlero.riseliving.ui.common.events.list.view.adapter.EventPagerAdapter
import com.garlero.riseliving.ui.common.events.list.view.adapter.FilterChipsAdapter
import com.garlero.riseliving.ui.common.events.list.viewModel.EventFilterViewModel
import com.garlero.riseliving.ui.common.events.listener.DateSelectListener
import com.garlero.riseliving.ui.resident.events.addEvent.NewEventActivity
import com.garlero.riseliving.utils.DateUtils
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.TimeUtilsPropertyTimeZone
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import timber.log.Timber


/**
 * Tab positions for the events pager, counted from zero.
 */
const val EVENTS_ALL = 0
const val EVENTS_MY = 1
const val EVENTS_FEATURED = 2
const val EVENTS_ATTENDING = 3

const val IS_ATTENDING_EVENT = "IS_ATTENDING_EVENT"


class EventsPagerFragment : BaseFragment(), TabLayout.OnTabSelectedListener{

    var binding: FragmentEventsPagerBinding? = null
    /**
     * The integers passed to newInstance select which list each page loads. The same instances are
     * reused whenever the pager is rebuilt.
     */
    private val allEventsListFragment = EventListFragment.newInstance(0)
    private val myEventsListFragment = EventListFragment.newInstance(1)
    private val attendingListFragment = EventListFragment.newInstance(3)
    private val featuredEventFragment = FeaturedEventFragment.newInstance()
    private var eventFilterViewModel: EventFilterViewModel? = null

    private var eventsPagerAdapter: EventPagerAdapter? = null
    private var filterAdapter: FilterChipsAdapter? = null
    private val filterList: ArrayList<FilterChipItem> = ArrayList()
    private val dateChooseFragment = DateChooseFragment()

    // Chip shown while no date range is selected
    private val chooseDateFilterItem = FilterChipItem("CHOOSE_DATE")
    // Chip showing the chosen date range
    private val selectedDateFilterItem = FilterChipItem("SELECTED_DATE")
    // Chip that clears the chosen date range
    private val clearDateFilterItem = FilterChipItem("CLEAR_DATE")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        binding = FragmentEventsPagerBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.let {
            eventFilterViewModel = ViewModelProvider(it).get(EventFilterViewModel::class.java)
            // The view model is scoped to the activity and shared with the child list fragments,
            // so state left from an earlier instance is reset before any filter is posted.
            eventFilterViewModel?.resetPreviousInstances()
        }
        initUi()
        // The adapter must exist before initAdapter and initAttendingListAdapter run, because both
        // add pages to it. If context is null, no pages are added.
        eventsPagerAdapter = context?.let { EventPagerAdapter(it, childFragmentManager) }
        // In attending mode a single page is shown and the tab strip is never wired to the pager.
        if (arguments?.getBoolean("IS_ATTENDING_EVENT", false) == true) initAttendingListAdapter()
        else initAdapter()
        initDateFilterAdapter()
    }

    override fun onResume() {
        super.onResume()
        if (arguments?.getBoolean("IS_ATTENDING_EVENT", false) == true) {
            if (dataManager.isResident())
                sendFirebaseAnalyticsScreenView(analyticsNames.residentAttendingEvents)
            else sendFirebaseAnalyticsScreenView(analyticsNames.staffAttendingEvents)
        } else {
            if (dataManager.isResident())
                sendFirebaseAnalyticsScreenView(analyticsNames.residentEventsListActivity)
            else sendFirebaseAnalyticsScreenView(analyticsNames.staffEventsListActivity)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 4){
            // Only a successful result from the create-event screen (request code 4, the one
            // passed in initUi) resets the chips. Every chip is deselected and Choose Date
            // restored, so the new event is listed without any date restriction.
            filterList.map { it.isSelected = false }
            updateFilter()
            applyFilter()
            filterAdapter?.notifyDataSetChanged()
            // The result is forwarded by hand to the page currently shown, defaulting to page 0
            // when the pager is absent, so that list can react to the new event too.
            eventsPagerAdapter?.getFragment(binding?.vpPager?.currentItem ?: 0)?.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        /**
         * To create instance of this fragment we need to pass [Bundle] parameter.
         *
         * @param args it is [Bundle] describe the needed argument to be passed.
         *
         * @return return instance of [EventsPagerFragment].
         */
        fun newInstance(args: Bundle?): EventsPagerFragment {
            val eventsPagerFragment = EventsPagerFragment()
            eventsPagerFragment.arguments = args
            return eventsPagerFragment
        }
    }

    private fun initUi() {
        binding?.ivBack?.setOnClickListener {
            this.activity?.onBackPressed()
        }
        // The create button appears only outside attending mode, for residents, and when the
        // property setting allows resident posts. A missing setting hides it.
        if (arguments?.getBoolean("IS_ATTENDING_EVENT", false) == false &&
            dataManager.isResident() && dbHelper.getValidateSettingPropertyData()?.isResidentEventPostAllowed == true
        ) {
            binding?.ivCreateEvent?.visible()
            binding?.ivCreateEvent?.setOnClickListener {
                // Request code 4 must match the check in onActivityResult.
                this.startActivityForResult(
                    Intent(
                        activity,
                        NewEventActivity::class.java
                    ),
                    4
                )
            }
        } else binding?.ivCreateEvent?.gone()

    }

    private fun initAttendingListAdapter() {
        eventsPagerAdapter?.addFragment(resources.getString(R.string.events_all), attendingListFragment)
        binding?.vpPager?.adapter = eventsPagerAdapter
    }

    /**
     * Method used to initialize list adapter
     *
     */
    private fun initAdapter() {
        // if user is resident then we'll show All Events and My Events both tab, otherwise only All Events.
        if (dataManager.isResident()) {
            binding?.tlEventTabs?.visible()
            eventsPagerAdapter?.addFragment(resources.getString(R.string.events_all), allEventsListFragment)
            eventsPagerAdapter?.addFragment(resources.getString(R.string.event_my_events), myEventsListFragment)
            eventsPagerAdapter?.addFragment(resources.getString(R.string.event_featured), featuredEventFragment)

            // set text color in tabs from selected state to unselected state
            context?.let {
                binding?.tlEventTabs?.setTabTextColors(ContextCompat.getColor(it, R.color.inactiveTabTextColor),
                                                     ContextCompat.getColor(it, R.color.activeTabTextColor))
            }
            binding?.tlEventTabs?.addOnTabSelectedListener(this)
        } else {
            eventsPagerAdapter?.addFragment(resources.getString(R.string.events_all), allEventsListFragment)
            binding?.tlEventTabs?.gone()
            // Non-residents see a single page with the tab strip hidden, so reselect callbacks are
            // detached.
            binding?.tlEventTabs?.removeOnTabSelectedListener(this)
        }
        binding?.vpPager?.adapter = eventsPagerAdapter
        // This is called in both branches. For non-residents it links the hidden tab strip to the
        // single page.
        binding?.tlEventTabs?.setupWithViewPager(binding?.vpPager)
    }

    /**
     *  Method used to initialize horizontal recyclerview to show Date shortcut
     *  Description - In this filter we have Today, This Week, Past and Choose Date.
     *  Choose Date opens the date chooser; after a date is chosen its chip is replaced
     *  by the selected date chip followed by a clear chip.
     *
     *  Note- Clicking the clear chip removes the selected date and resets the filter.
     */
    private fun initDateFilterAdapter() {
        chooseDateFilterItem.name = resources.getString(R.string.common_choose_date)
        selectedDateFilterItem.name = resources.getString(R.string.common_select)
        clearDateFilterItem.name = resources.getString(R.string.event_clear_date)

        filterList.clear()
        filterList.add(FilterChipItem("TODAY", resources.getString(R.string.common_today)))
        filterList.add(FilterChipItem("THIS_WEEK", resources.getString(R.string.common_this_week)))
        filterList.add(FilterChipItem("PAST", resources.getString(R.string.event_past)))
        // The Choose Date chip must stay last, because updateFilter always re-appends the date
        // chips at the end.
        filterList.add(chooseDateFilterItem)

        filterAdapter = context?.let { FilterChipsAdapter(it, filterList) }
        val layoutManager = WrapContentLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding?.rvDateFilterChipView?.adapter = filterAdapter
        binding?.rvDateFilterChipView?.isNestedScrollingEnabled = false
        binding?.rvDateFilterChipView?.layoutManager = layoutManager
        binding?.rvDateFilterChipView?.visible()

        RvItemClickSupport.addTo(binding?.rvDateFilterChipView).setOnItemClickListener { _, position, _ ->
            if (position >= 0 && filterList.size > position) {
                val clickedFilterItem = filterList[position]
                Timber.d("setOnItemClickListener clickedFilterItem: $clickedFilterItem")
                when (clickedFilterItem.id) {
                    // Events from now until the end of today
                    "TODAY" -> {
                        // updateFilter() with no argument swaps the selected-date and clear chips
                        // back to Choose Date, so any custom range is dropped when a shortcut is
                        // chosen.
                        updateFilter()
                        // Without a property timezone nothing is applied, but the chip list change
                        // from updateFilter still takes effect.
                        if (dataManager.getPropertyTimezone() != null) {
                            val endDate = TimeUtilsPropertyTimeZone.getEndTimeOfDate(TimeUtil.getCurrentDateInPropertyTimeZone(), dataManager.getPropertyTimezone())
                            updateDataOnFilterSelection(clickedFilterItem, TimeUtilsPropertyTimeZone.getCurrentTimeWithDate(dataManager.getPropertyTimezone()),
                                                        endDate,false)
                        }
                    }
                    // Events from now until the end of the current week
                    "THIS_WEEK" -> {
                        updateFilter()
                        // Both checks must pass. If either value is null the tap only resets the
                        // date chips, and no filter is applied.
                        if (TimeUtil.getCurrentDateInPropertyTimeZone() != null && dataManager.getPropertyTimezone() != null) {
                            // Last day of the current week
                            val endDate = DateUtils.getDataByNumberWeekAndNumberDay(
                                DateUtils.getWeekNumberOfDate(DateUtils.getTodayDate()), 7)
                            updateDataOnFilterSelection(clickedFilterItem, TimeUtilsPropertyTimeZone.getCurrentTimeWithDate(dataManager.getPropertyTimezone()),
                                                        TimeUtilsPropertyTimeZone.getEndTimeOfDate(DateUtils.getDateToFormat("yyyy-MM-dd", endDate), dataManager.getPropertyTimezone()),
                                                        false)
                        }
                    }
                    "PAST" -> {
                        updateFilter()
                        updateDataOnFilterSelection(clickedFilterItem, "", "",true)
                    }
                    "CHOOSE_DATE" -> {
                        dateChooseFragment.show(childFragmentManager, "DateChooseFragment")
                    }
                    // when user clicks on the selected date item, reopen the date chooser
                    "SELECTED_DATE" -> {
                        dateChooseFragment.show(childFragmentManager, "DateChooseFragment")
                    }
                    // This is the last item of this recyclerview, clicking it clears the selected date and the filter
                    "CLEAR_DATE" -> {
                        filterList.map { it.isSelected = false }
                        updateFilter()
                        applyFilter()
                    }
                }
            }
            // This refresh runs on every click, including ignored positions, because updateFilter
            // may have changed the list size.
            filterAdapter?.notifyDataSetChanged()
        }

        dateChooseFragment.setDateSelectListener(object : DateSelectListener {
            override fun onClickConfirm(startDate: String, endDate: String) {
                // A confirm with both dates empty is ignored, and the current filter stays in
                // place.
                if (startDate.isNotEmpty() || endDate.isNotEmpty()) {
                    filterList.map { it.isSelected = false }
                    Timber.d("onClickConfirm, startDate: $startDate, endDate: $endDate")
                    // Set Name of Selected Date Filter
                    selectedDateFilterItem.name = TimeUtil.getDateByFormat("MMM d", startDate, context)
                    val secondDate = TimeUtil.getDateByFormat("MMM d", endDate, context)
                    // The end date is appended only when it differs from the start. For example, a
                    // range from Mar 3 to Mar 3 shows "Mar 3", while Mar 3 to Mar 9 shows "Mar 3 -
                    // Mar 9".
                    if (secondDate.isNotEmpty() && secondDate != selectedDateFilterItem.name) {
                        selectedDateFilterItem.name = "${selectedDateFilterItem.name} - $secondDate"
                    }
                    // The chips are rebuilt before notifyDataSetChanged, so the adapter sees the
                    // final list with the selected-date and clear chips at the end.
                    updateFilter(true)
                    filterAdapter?.notifyDataSetChanged()
                    applyFilter(startDate, endDate)
                }
            }
        })
    }

    /**
     * updateFilter will add or remove filter according to selection
     *
     * @param isDateSelected
     */
    private fun updateFilter(isDateSelected: Boolean = false) {
        // All three date chips are removed first, so repeated calls never duplicate them. The
        // re-added chips always end up at the tail of the list, after the fixed shortcut chips.
        filterList.remove(chooseDateFilterItem)
        filterList.remove(selectedDateFilterItem)
        filterList.remove(clearDateFilterItem)
        if (isDateSelected) {
            // Only the selected-date chip is marked selected here. A caller wanting the other
            // chips cleared must reset them before calling, as onClickConfirm does.
            selectedDateFilterItem.isSelected = true
            filterList.add(selectedDateFilterItem)
            filterList.add(clearDateFilterItem)
        } else filterList.add(chooseDateFilterItem)
    }

    /**
     * updateDataOnFilterSelection we pass selected filter item and date of for filtering data
     * @param clickedFilterItem pass selected date chip recyclerview filter item to get data accordingly
     * @param startDate pass filter from date  to get data from accordingly
     * @param endDate pass filter to date  to get data accordingly
     * @param isPastEvent true when past events should be shown
     */
    private fun updateDataOnFilterSelection(clickedFilterItem: FilterChipItem, startDate: String, endDate: String, isPastEvent: Boolean = false) {
        filterList.forEach {
            // Tapping the chip that is already selected toggles it off. Every other chip is
            // cleared, so at most one shortcut chip stays selected.
            if (it.id == clickedFilterItem.id) it.isSelected = !clickedFilterItem.isSelected
            else it.isSelected = false
        }
        // If filter was selected then load data with respect to that filter, other wise show all events
        if (clickedFilterItem.isSelected) applyFilter(startDate, endDate, isPastEvent)
        else applyFilter()
    }

    /**
     * Posts the new filter to the shared view model.
     *
     * @param startDate start date of the filter, empty for none
     * @param endDate end date of the filter, empty for none
     * @param isPastEvent will reflect true when we need to show past event
     */
    private fun applyFilter(startDate: String = "", endDate: String = "", isPastEvent: Boolean = false) {
        Timber.d("applyFilter called")
        // The third field is true when a start date exists or past events are wanted. TODAY,
        // THIS_WEEK and a chosen range set it through their start date, while PAST sets it only
        // through isPastEvent because it sends empty dates. A call with all defaults posts an
        // empty filter, which means all events.
        eventFilterViewModel?.mutableEventFilter?.postValue(EventFilter(startDate, endDate, startDate.isNotEmpty() || isPastEvent))
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
        val selectedPosition = tab?.position ?: binding?.vpPager?.currentItem
        // The position falls back to the pager's current page when tab is null. The fragment is
        // notified only when that index is valid for the adapter, so an empty or missing adapter
        // does nothing.
        if (selectedPosition in 0 until (eventsPagerAdapter?.count ?: 0)) {
            eventsPagerAdapter?.getFragment(selectedPosition ?: 0)?.onTabReselected()
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
    }
}
