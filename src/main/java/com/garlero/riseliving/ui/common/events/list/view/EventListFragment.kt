/*
 * Shows a paged list of events for the type passed through the "type" argument, filling it first
 * from a cached copy and then from server pages. The list view model is scoped to this fragment,
 * while the filter and cache view models are scoped to the activity, so their LiveData is shared
 * with other fragments of that activity. Server pages arrive in eventListObserver: the first page
 * replaces the list, and later pages append to it. Filter changes reset the dates and restart
 * loading. Cache-update events replace or remove single rows by id. A placeholder item flagged
 * showLoading marks a load-more in progress.
 */
package com.garlero.riseliving.ui.common.events.list.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.databinding.FragmentEventsBinding
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.common.events.detail.view.EventDetailsFragment
import com.garlero.riseliving.ui.common.events.list.model.EventFilter
import com.garlero.riseliving.ui.common.events.list.model.EventItem
import com.garlero.riseliving.ui.common.events.list.model.EventsListResponse
import com.garlero.riseliving.ui.common.events.list.model.GetEventsListRequest
import com.garlero.riseliving.ui.common.events.list.view.adapter.EventListAdapter
import com.garlero.riseliving.ui.common.events.list.viewModel.EventCacheViewModel
import com.garlero.riseliving.ui.common.events.list.viewModel.EventFilterViewModel
import com.garlero.riseliving.ui.common.events.list.viewModel.EventListViewModel
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.utils.DateUtils
import com.garlero.riseliving.utils.TimeUtilsPropertyTimeZone
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

import timber.log.Timber

class EventListFragment : BaseFragmentWithScrollRecyclerView() {

    private var eventListViewModel : EventListViewModel? = null
    private var eventFilterViewModel : EventFilterViewModel? = null
    private var eventCacheUpdateViewModel : EventCacheViewModel? = null
    private var fragmentListEventsBinding: FragmentEventsBinding? = null
    private var isFilterApplied = false
    /**
     * True only when a filter is applied and both its dates are empty; it is then sent as the
     * request's past-events flag.
     */
    private var isPastEvents = false
    /**
     * Set on the first successful server response, after which cached emissions in loadCacheData
     * are ignored.
     */
    var isServerDataLoaded = false
    /**
     * Placeholder row appended during load-more; its showLoading flag is set in onViewCreated so
     * isLoadMoreInProgress and removeLoadMoreLoader can recognise it.
     */
    private val loadingItem = EventItem()

    /**
     * Copy of the latest unfiltered first page, restored at once when the filter is cleared so the
     * list is not empty while reloading.
     */
    private val tempList = arrayListOf<EventItem>()
    /**
     * startDate and endDate are copied into every request; dateReset fills them with the default
     * window, and the filter observer overwrites them.
     */
    private var startDate = ""
    private var endDate = ""
    /**
     * Holds the id of the event last opened in details, and is cleared after a cache update is
     * handled.
     */
    private var clickedEventId = ""
    var eventItemList: ArrayList<EventItem> = arrayListOf()

    companion object {
        // The type is read back with a default of 0; getEventListRequest maps 0, 1 and 3 to
        // request flags.
        fun newInstance(type: Int): EventListFragment {
            val fragment = EventListFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        eventListViewModel = ViewModelProvider(this)[EventListViewModel::class.java]
        activity?.let {
            eventFilterViewModel = ViewModelProvider(it)[EventFilterViewModel::class.java]
            eventCacheUpdateViewModel = ViewModelProvider(it)[EventCacheViewModel::class.java]
            // Clears any click id left from an earlier screen, so observeEventCacheUpdate does not
            // refetch a stale event, since empty values are skipped there.
            eventCacheUpdateViewModel?.mutableEventClick?.postValue("")
        }
        fragmentListEventsBinding = FragmentEventsBinding.inflate(inflater, container, false)
        // Both branches return the same root view.
        return if (context != null) {
            fragmentListEventsBinding?.root
        } else {
            fragmentListEventsBinding?.root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingItem.showLoading = true
        setSpaceItemDecoration()
        // Observers are attached before the cache load so filter and cache updates from the shared
        // view models apply to this view.
        observeOnEventFilter()
        observeEventCacheUpdate()
        loadCacheData()
    }

    override fun getLayoutManager(): WrapContentLinearLayoutManager {
        return WrapContentLinearLayoutManager(activity)
    }

    override fun getDataListSize() = eventItemList.size

    override fun initAdapter() {
        // The adapter keeps this list instance, so later code mutates it in place with clear,
        // addAll and removeAt rather than reassigning it.
        eventItemList = arrayListOf()
        dateReset()
        recyclerViewAdapter = EventListAdapter(
            context,
            eventItemList,
            object : OnRecyclerItemClickListener {
                override fun onItemClick(position: Int) {
                    // Ignores click positions that no longer exist after the list has changed.
                    if (position in 0 until eventItemList.size) {
                        redirectOnEventsDetailsScreen(eventItemList[position].id, eventItemList[position])
                    }
                }
            }
        )
    }

    private fun redirectOnEventsDetailsScreen(id: String?, eventItem: EventItem? = null) {
        val bundle = Bundle()
        bundle.putString("toolbarType", "toolbarWithBackIcon")
        bundle.putBoolean("isDefaultToolbarVisible", false)
        bundle.putBoolean("isVisibleBottomTabs", false)
        bundle.putString("CONTENT_ID", id)
        // A selected occurrence date is passed only for filtered past events that carry a
        // recurringEventStartTime.
        if (isFilterApplied && isPastEvents) {
            if (!eventItem?.recurringEventStartTime.isNullOrEmpty()) bundle.putString("SELECTED_DATE", eventItem?.recurringEventStartTime)
        }
        id?.let { clickedEventId = it }
        //Load Fragment
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.getActiveMenu(), EventDetailsFragment.newInstance(bundle))
    }

    override fun getListData(page: Int) {
        Timber.d("getListData, page: $page")
        // Without "events" access no request is made, but the loader is still removed so the list
        // does not keep spinning.
        if(isServiceCategoryAccess("events")){
            eventListViewModel?.let {
                // Each call observes a fresh LiveData with the fragment as owner, so every page
                // request adds its own observation.
                it.getEventList(getEventListRequest(page))?.observe(this, eventListObserver)
            }
        }else{
            removeLoadMoreLoader()
        }
    }

    private val eventListObserver = Observer<EventsListResponse> { it ->
        removeLoadMoreLoader()
        it?.let { item ->
            val eventList = item.eventData?.eventList
            // An error message or a missing list shows the snackbar and leaves paging state
            // untouched.
            if(!item.errorMessage.isNullOrEmpty() || eventList == null){
                showSnackBarWithAction(item.errorMessage)
            }else {
                isServerDataLoaded = true
                // A page shorter than 10 items ends paging; for example, 7 results set lastPage.
                if (eventList.isEmpty() || eventList.size < 10) lastPage = true
                // The first page replaces cached or previous rows, but it is saved to tempList and
                // the database under "eventType" and the fragment type only when no filter is
                // applied.
                if(numberOfPages == 1){
                    eventItemList.clear()
                    if(!isFilterApplied){
                        tempList.clear()
                        tempList.addAll(eventList)
                        dbHelper.updateArrayListDBAsync("eventType", arguments?.getInt("type") ?: 0, EventItem(), eventList)
                    }
                }
                numberOfPages++
                eventItemList.addAll(eventList)
                recyclerViewAdapter?.notifyDataSetChanged()
                checkDataExistOrNot()
            }
        }
    }


    override fun addLoaderInList() {
        // Guards against stacking a second placeholder while one is already last.
        if (!isLoadMoreInProgress()) eventItemList.add(loadingItem)
    }

    /**
     * This reads the last row, so it expects a non-empty list.
     */
    override fun isLoadMoreInProgress(): Boolean =
        eventItemList[eventItemList.size - 1].showLoading


    private fun loadCacheData(){
        eventListViewModel?.getEventListCache(arguments?.getInt("type") ?: 0)?.observe(viewLifecycleOwner) {
            // Cached rows are appended only until server data has arrived.
            if(!isServerDataLoaded) {
                eventItemList.addAll(it)
                recyclerViewAdapter?.notifyDataSetChanged()
            }
        }
    }

    private fun observeOnEventFilter() {
        eventFilterViewModel?.mutableEventFilter?.observe(viewLifecycleOwner, eventFilterObserver)
    }

    private val eventFilterObserver = Observer<EventFilter> { message ->
        Timber.d("eventFilterObserver, startDate: ${startDate}, endDate: ${endDate}, isFilterApplied : ${isFilterApplied}, EVENT_TYPE : ${arguments?.getInt("type")}")
        isFilterApplied = message.isFilterApplied
        startDate = message.startDate
        endDate = message.endDate
        isPastEvents = isFilterApplied && startDate.isEmpty() && endDate.isEmpty()
        // A cleared filter (no start date and not past events) goes back to the default window and
        // shows the saved unfiltered page immediately.
        if(startDate.isEmpty() && !isPastEvents) {
            dateReset()
            if(tempList.isNotEmpty()){
                eventItemList.clear()
                eventItemList.addAll(tempList)
                checkDataExistOrNot()
                recyclerViewAdapter?.notifyDataSetChanged()
            }
        }
        // Cancels the pending request keyed by the type string before loading restarts with the
        // new dates.
        eventListViewModel?.cancelRequest((arguments?.getInt("type") ?: 0).toString())
        onContentLoadStart()
        Timber.d("observeOnEventFilter, startDate: ${startDate}, endDate: ${endDate}, isFilterApplied : ${isFilterApplied}, EVENT_TYPE : ${arguments?.getInt("type")}")
    }

    private fun dateReset() {
        // The start is the current time in the property time zone, and the end is the end of the
        // day five years from today.
        startDate = TimeUtilsPropertyTimeZone.getCurrentTimeWithDate(dataManager.propertyTimezone)
        endDate = TimeUtilsPropertyTimeZone.getEndTimeOfDate(DateUtils.getDateToFormat("yyyy-MM-dd", DateUtils.addYear(DateUtils.getTodayDate(), 5)), dataManager.propertyTimezone)
    }

    private fun observeEventCacheUpdate() {
        eventCacheUpdateViewModel?.mutableEventClick?.observe(viewLifecycleOwner) {
            if(!it.isNullOrEmpty()){
                // A non-empty click id fetches that event's updated copy, and the row is then
                // patched through checkCacheUpdatedEvent.
                eventCacheUpdateViewModel?.getCacheChangeUpdate(it)?.observe(viewLifecycleOwner){ item ->
                    checkCacheUpdatedEvent(item)
                }
            }
        }
        eventCacheUpdateViewModel?.getEventDeleted()?.observe(viewLifecycleOwner) {
            checkCacheUpdatedEvent(it)
        }
    }

    private fun getEventListRequest(page: Int): GetEventsListRequest {
        val request = GetEventsListRequest()
        request.pageNumber = page
        request.startDate = startDate
        request.endDate = endDate
        request.isPastEvents = isPastEvents

        // Type 2 or any other value leaves both flags at their request defaults.
        when (arguments?.getInt("type")) {
            0 -> {
                request.myEvents = false
            }

            1 -> {
                request.myEvents = true
            }

            3 -> {
                request.isSelfAttendingEvents = true
            }

            else -> {}
        }
        return request
    }

    private fun removeLoadMoreLoader() {
        // Removes every placeholder, not just the last one, and refreshes the adapter only when
        // rows remain.
        eventItemList.removeAll { it.showLoading }
        if(eventItemList.isNotEmpty()) recyclerViewAdapter?.notifyDataSetChanged()
        onContentLoadEnd()
    }

    /**
     * Both empty-state views are hidden first, and then the search error or the no-results text is
     * shown for an empty list, depending on whether a filter is active.
     */
    private fun checkDataExistOrNot(){
        fragmentListEventsBinding?.clSearchError?.gone()
        fragmentListEventsBinding?.tvNoResults?.gone()
        if(isFilterApplied && eventItemList.size == 0) {
            fragmentListEventsBinding?.clSearchError?.visible()
        }
        else if(!isFilterApplied && eventItemList.size == 0) {
            fragmentListEventsBinding?.tvNoResults?.visible()
        }
    }

    internal fun checkCacheUpdatedEvent(updatedEvent: EventItem) {
        try {
            updatedEvent.id?.let {
                // Rows are matched by id; an update whose id is not in the list is ignored.
                val index : Int = eventItemList.indexOfFirst { it.id == updatedEvent.id }
                if (index >= 0) {
                    if (updatedEvent.isDeleted == true) {
                        eventItemList.removeAt(index)
                        recyclerViewAdapter?.notifyDataSetChanged()
                    }
                    else{
                        // Keep the occurrences of a recurring event while a filter is applied
                        var previousItem: EventItem? = null
                        // Under a filter, a recurring row's occurrence list is kept, because the
                        // updated copy replaces the whole item.
                        if(isFilterApplied && eventItemList[index].isRecurringEvent){
                            previousItem = eventItemList[index]
                        }
                        eventItemList[index] = updatedEvent
                        if (previousItem != null) eventItemList[index].eventOccurrenceList = previousItem.eventOccurrenceList
                        recyclerViewAdapter?.notifyItemChanged(index)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs even when the update threw or matched nothing, so the same click id is not
        // processed again.
        eventCacheUpdateViewModel?.mutableEventClick?.postValue("")
        clickedEventId = ""
    }


    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 4 with an OK result opens details by service_id alone; with no event item,
        // no selected date is passed.
        if(resultCode == Activity.RESULT_OK && requestCode == 4){
            redirectOnEventsDetailsScreen(data?.getStringExtra("service_id"))
        }
    }
}
