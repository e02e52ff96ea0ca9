/*
 * Shows a horizontal list of featured events: cached events fill the list first, then paged server
 * results replace them, and tapping an event opens its details screen. onViewCreated registers the
 * refresh and event-update observers and then loads the cache, while getListData requests a page
 * that featuredEventListObserver merges into featureEventList. featureEventList,
 * isServerDataLoaded and numberOfPages are shared by all these paths. Once any server response
 * arrives, isServerDataLoaded stops later cache emissions from overwriting the list, and a refresh
 * signal clears that flag again.
 */
package com.garlero.riseliving.ui.common.events.list.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.common.events.detail.view.EventDetailsFragment
import com.garlero.riseliving.ui.common.events.list.model.EventItem
import com.garlero.riseliving.ui.common.events.list.model.EventsListResponse
import com.garlero.riseliving.ui.common.events.list.model.GetEventsListRequest
import com.garlero.riseliving.ui.common.events.list.view.adapter.FeaturedEventAdapter
import com.garlero.riseliving.ui.common.events.list.viewModel.EventCacheViewModel
import com.garlero.riseliving.ui.common.events.list.viewModel.EventListViewModel
import com.garlero.riseliving.ui.common.events.list.viewModel.FeaturedEventViewModel
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.common.recyclerViewDecorator.SpacingItemDecoration
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.utils.DateUtils
import com.garlero.riseliving.utils.TimeUtilsPropertyTimeZone
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.utils.views.InnerHorizontalRecyclerView
import kotlinx.android.synthetic.main.fragment_featured_events.*
import timber.log.Timber

class FeaturedEventFragment : BaseFragmentWithScrollRecyclerView() {

    /**
     * Set by dateReset when the adapter is built and sent unchanged with every page request.
     */
    private var startDate: String = ""
    private var endDate: String = ""
    /**
     * Activity-scoped, so the featured count and refresh signal are shared with other screens of
     * the same activity.
     */
    private var featuredEventViewModel: FeaturedEventViewModel? = null
    private var eventListViewModel: EventListViewModel? = null
    private var eventCacheUpdateViewModel: EventCacheViewModel? = null

    /**
     * Loader placeholder appended at the end of the list while a page loads; removeLoadMoreLoader
     * drops it along with every other item that has showLoading set.
     */
    private val loadingItem = EventItem()
    /**
     * Updated only when the tapped event has a non-null id.
     */
    private var clickedEventId = ""
    var featureEventList: ArrayList<EventItem> = arrayListOf()
    /**
     * Stays false until the first server response; while false, cache data is applied and
     * isLoadMoreInProgress reports true.
     */
    var isServerDataLoaded = false

    companion object {
        fun newInstance() = FeaturedEventFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        activity?.let {
            featuredEventViewModel = ViewModelProvider(it).get(FeaturedEventViewModel::class.java)
            eventCacheUpdateViewModel = ViewModelProvider(it).get(
                EventCacheViewModel::class.java
            )
            // The observer in observeEventDataUpdate skips empty ids, so this reset starts the
            // fragment without reacting to an earlier event id.
            eventCacheUpdateViewModel?.mutableEventClick?.postValue("")
        }
        // Fragment-scoped, so its requests and cache LiveData belong to this screen only.
        eventListViewModel = ViewModelProvider(this).get(EventListViewModel::class.java)
        return inflater.inflate(R.layout.fragment_featured_events, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingItem.showLoading = true
        context?.let { context ->
            view.findViewById<InnerHorizontalRecyclerView>(R.id.rvData)?.addItemDecoration(
                SpacingItemDecoration(
                    context.resources.getDimensionPixelSize(R.dimen.dimen_15dp),
                    0, true, false, false
                )
            )
        }

        // Observers are registered before the cache load so its first emission already finds them
        // active.
        observeOnEventRefresh()
        observeEventDataUpdate()
        loadCacheData()
    }

    override fun getLayoutManager(): WrapContentLinearLayoutManager =
        WrapContentLinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)

    override fun getDataListSize(): Int {
        return featureEventList.size
    }

    override fun initAdapter() {
        context?.let {
            dateReset()
            // A fresh list goes to the adapter; the other paths change it in place with
            // clear/addAll, so the adapter keeps seeing the same instance.
            featureEventList = arrayListOf()
            recyclerViewAdapter = FeaturedEventAdapter(it, featureEventList,
                object : OnRecyclerItemClickListener {
                    override fun onItemClick(position: Int) {
                        // Ignores stale positions, such as a click arriving after the list shrank.
                        if (position < 0 || featureEventList.size <= position)
                            return

                        val eventItem: EventItem = featureEventList[position]
                        val bundle = Bundle()
                        bundle.putString("toolbarType", "toolbarWithBackIcon")
                        bundle.putBoolean("isDefaultToolbarVisible", false)
                        bundle.putBoolean("isVisibleBottomTabs", false)
                        bundle.putString("CONTENT_ID", eventItem.id)
                        eventItem.id?.let { clickedEventId = it }
                        HandleBackStack.addFragmentAndBackStack(
                            HandleBackStack.activeMenu,
                            EventDetailsFragment.newInstance(bundle)
                        )
                    }

                }
            )
        }
    }

    override fun addLoaderInList() {
        // Prevents a second loader while one is already in the list or no server data has arrived
        // yet.
        if (!isLoadMoreInProgress()) {
            featureEventList.add(loadingItem)
        }
    }

    override fun isLoadMoreInProgress(): Boolean =
        (featureEventList.firstOrNull { it.showLoading }?.showLoading ?: false) || !isServerDataLoaded

    override fun getListData(page: Int) {
        Timber.d("getListData, page: $page")

        // Once cached or earlier items exist, the shimmer placeholder is hidden.
        if (!featureEventList.isNullOrEmpty()) {
            shimmerViewContainer?.gone()
        }

        // Without access to events no request is made and the loader is removed so loading ends.
        if (isServiceCategoryAccess("events"))
            eventListViewModel?.getEventList(getEventListRequest(page))
                ?.observe(viewLifecycleOwner, featuredEventListObserver)
        else
            removeLoadMoreLoader()
    }

    private val featuredEventListObserver = Observer<EventsListResponse?> {
        // Set even when the response carries an error, so cache emissions no longer replace the
        // list.
        isServerDataLoaded = true
        removeLoadMoreLoader()

        it?.let { eventResponse ->
            val eventList = eventResponse.eventData?.eventList
            val errorMsg = eventResponse.errorMessage
            if (errorMsg.isNullOrEmpty() && eventList != null) {
                when {
                    // A page with fewer than 10 items ends paging: 7 items marks the last page,
                    // while exactly 10 allows another request.
                    eventList.isNullOrEmpty() || eventList.size < 10 -> lastPage = true
                }
                // On the first page the list is replaced and the stored featured events are
                // rewritten with isFeatured set to true.
                if (numberOfPages == 1) {
                    featureEventList.clear()
                    dbHelper.updateArrayListDBAsync(
                        "isFeatured", true, EventItem(), eventList
                    )
                }
                featureEventList.addAll(eventList)
                recyclerViewAdapter?.notifyDataSetChanged()
                notifyFeaturedEventObserver()
                // Advances only after a successful page, so an error response leaves the page
                // count unchanged.
                numberOfPages++
            }
        }
    }

    private fun loadCacheData() {
        eventListViewModel?.getFeaturedEventListCache()?.observe(viewLifecycleOwner, Observer<List<EventItem>> { cacheList ->
            if (!isServerDataLoaded) {
                featureEventList.clear()
                featureEventList.addAll(cacheList)
                recyclerViewAdapter?.notifyDataSetChanged()
                notifyFeaturedEventObserver()
            }
        })
    }

    private fun observeOnEventRefresh() {
        featuredEventViewModel?.mutableFeaturedEventRefresh?.observe(viewLifecycleOwner, Observer<Boolean> {
            if (it) {
                // Resetting the flag lets cache data apply again and marks load-more as in
                // progress until the new response arrives.
                isServerDataLoaded = false
                eventListViewModel?.cancelRequest("2")
                onContentLoadStart()
            }
        })
    }

    private fun dateReset() {
        // The window runs from now in the property's timezone to the end of the day five years
        // after today.
        startDate = TimeUtilsPropertyTimeZone.getCurrentTimeWithDate(dataManager.getPropertyTimezone())
        endDate = TimeUtilsPropertyTimeZone.getEndTimeOfDate(
            DateUtils.getDateToFormat("yyyy-MM-dd", DateUtils.addYear(DateUtils.getTodayDate(), 5)),
            dataManager.getPropertyTimezone())
    }

    private fun getEventListRequest(page: Int): GetEventsListRequest {
        val request = GetEventsListRequest()
        request.pageNumber = page
        request.startDate = startDate
        request.endDate = endDate
        request.isFeatured = true
        return request
    }

    private fun removeLoadMoreLoader() {
        // The list is notified only when items remain; onContentLoadEnd runs in every case.
        featureEventList.removeAll { it.showLoading }
        if (!featureEventList.isNullOrEmpty())
            recyclerViewAdapter?.notifyDataSetChanged()
        onContentLoadEnd()
    }

    //check changes on event in existing list and update ui
    internal fun checkCacheUpdatedEvent(updatedEvent: EventItem) {
        try {
            if (updatedEvent.id == null)
                return

            // Matches by id; an event not in this list leaves it unchanged, and exceptions are
            // printed rather than thrown.
            val selectedEventPosition = featureEventList.indexOfFirst { it.id == updatedEvent.id }
            if (selectedEventPosition >= 0) {
                // Deleted events are removed with a full refresh, while other changes replace the
                // item and refresh only its position.
                if (updatedEvent.isDeleted == true) {
                    featureEventList.removeAt(selectedEventPosition)
                    recyclerViewAdapter?.notifyDataSetChanged()
                } else {
                    featureEventList[selectedEventPosition] = updatedEvent
                    recyclerViewAdapter?.notifyItemChanged(selectedEventPosition)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * listSize is read at call time; the server observer has already removed the loader, so that
     * count covers real events only.
     */
    private fun notifyFeaturedEventObserver(
        needToNotifyObserver: Boolean = true,
        listSize: Int = featureEventList.size
    ) {
        //post the featured event count to the shared view model on the first page
        if (needToNotifyObserver && numberOfPages == 1)
            featuredEventViewModel?.mutableFeaturedEvent?.postValue(listSize)
    }

    private fun observeEventDataUpdate() {
        eventCacheUpdateViewModel?.mutableEventClick?.observe(
            viewLifecycleOwner
        ) { newEventId ->
            if (!newEventId.isNullOrEmpty()) {
                eventCacheUpdateViewModel?.getCacheChangeUpdate(newEventId)?.observe(viewLifecycleOwner, Observer {
                    checkCacheUpdatedEvent(it)
                })
            }
        }

        // Deleted events take the same path and are removed when isDeleted is true.
        eventCacheUpdateViewModel?.getEventDeleted()?.observe(viewLifecycleOwner, Observer {
            checkCacheUpdatedEvent(it)
        })
    }

}
