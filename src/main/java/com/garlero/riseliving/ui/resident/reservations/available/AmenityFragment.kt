/*
 * Shows a two-column grid of reservable amenities for a resident: either the top-level list, or
 * the amenities of one category when the arguments carry a category id. On view creation it sets
 * up pull-to-refresh and builds the adapter over the shared availableItems list. It then starts a
 * server load and fills the grid from the local database cache in the meantime. Server responses
 * replace the list on page 1 or append to it on later pages, update the local cache and advance
 * numberOfPages. Only category lists load further pages, through the endless scroll listener.
 * Tapping an item opens another screen with request code 1024; a successful result either notifies
 * the update listener or finishes the host activity with RESULT_OK.
 */
package com.garlero.riseliving.ui.resident.reservations.available

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.getScreenWidthPixel
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.interfaces.OnContentUpdateListener
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.models.resident.reservations.ListAmenityResponse
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.burbank.list.BurbankListActivity
import com.garlero.riseliving.ui.resident.reservations.ReservationCategoryAmenityListActivity
import com.garlero.riseliving.ui.resident.reservations.amenityDetails.SlotAndHourlyAmenityDetailsActivity
import com.garlero.riseliving.ui.staff.reservations.availableSubcategory.AvailableSubcategoryActivity
import com.garlero.riseliving.ui.staff.reservations.fullDayBooking.FullDayBookingDetailsActivity
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.EndlessRecyclerViewScrollListener
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.TimeUtil

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_amenity.*

import retrofit2.Call

import timber.log.Timber

class AmenityFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    @Inject
    lateinit var serverAPIResident: ServerResidentAPI

    var onContentUpdateCallback: OnContentUpdateListener? = null
    /**
     * A null or empty value selects the top-level list; any other value selects the paged category
     * endpoint, category caching and the load-more listener.
     */
    var amenityCategoryId: String? = ""
    var adapter: AmenityAdapter? = null
    private var scrollListener: EndlessRecyclerViewScrollListener? = null
    /**
     * The next page number sent to the category endpoint. A value of 1 means the next non-empty
     * response replaces the list. It goes up after every response with a non-null result and is
     * reset by clearList.
     */
    private var numberOfPages: Int = 1
    /**
     * Set true after any server response, even a null one, and false on failure. setMenuVisibility
     * reads it to retry a load when the fragment becomes visible.
     */
    private var isServerDataFetched: Boolean = false
    /**
     * Holds the latest response; its count is the server total that stops paging in the scroll
     * listener.
     */
    var listAmenityResponse: ListAmenityResponse? = null
    /**
     * The adapter receives this same list instance, so it is only changed in place with clear and
     * addAll, each change followed by notifyDataSetChanged.
     */
    var availableItems: ArrayList<AvailableReservationsItem> = arrayListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_amenity, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The field is filled from the application's resident component here, before anything
        // below can call getList.
        serverAPIResident = App.appResidentComponent.getServerResidentAPI()
        // Category mode is used only when IS_CATEGORY_AMENITIES is true; otherwise the id stays
        // empty.
        if (arguments != null && requireArguments().getBoolean("IS_CATEGORY_AMENITIES")) {
            amenityCategoryId = arguments?.getString("CATEGORY_ID")
        }
        refreshLayout.setColorSchemeColors(
                ContextCompat.getColor(
                        view.context,
                        R.color.colorAccent
                )
        )
        refreshLayout.setOnRefreshListener(this)
        refreshLayout.isRefreshing = true
        // The adapter and scroll listener must exist before loading starts, and the listener is
        // added only if the category id was read above.
        initAdapter()
        onContentLoadStart()
        setDataFromLocal()
    }

    fun getList() {
        refreshLayout.isRefreshing = true
        // The top-level call sends no page parameters, so each response is the whole list; the
        // category call asks for page numberOfPages with 30 items per page.
        val call = if (amenityCategoryId.isNullOrEmpty()) {
            serverAPIResident.getListAmenity("bearer ${dataManager.getAuthToken()}", dataManager.getPropertyId())
        } else {
            serverAPIResident.getCategoryAmenityList("bearer ${dataManager.getAuthToken()}",
                    numberOfPages, 30, dataManager.getPropertyId(), amenityCategoryId)
        }
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<ListAmenityResponse> {
            override fun onResponse(response: ListAmenityResponse?) {
                if (response != null) {
                    listAmenityResponse = response
                    // A response without a result shows an alert and leaves the list and page
                    // counter unchanged.
                    if (response.result == null) {
                        showDialogAlert(getString(R.string.common_unexpected_error), getString(R.string.common_alert))
                    } else {
                        val items = arrayListOf<AvailableReservationsItem>()
                        // indexInList restarts at 0 for each response, so items of page 2 are
                        // numbered 0 to 29 again, not 30 to 59.
                        var index = 0
                        response.result?.forEach { item ->
                            item.created?.let {
                                item.createdMs = TimeUtil.getTimeMsFromServerTime(it)
                            }
                            item.indexInList = index
                            items.add(item)
                            index++
                        }

                        if (!items.isNullOrEmpty()) {
                            // Page 1 replaces the list and later pages append: a first response of
                            // 30 items leaves 30 shown with numberOfPages at 2, and the next page
                            // of 30 brings the list to 60.
                            if (numberOfPages == 1) {
                                if (amenityCategoryId.isNullOrEmpty()) {
                                    // The top-level cache is written only from page 1 items.
                                    dbHelper.updateAmenitiesDBAsync(items)
                                }
                                availableItems.clear()
                            }
                            availableItems.addAll(items)
                            if (!amenityCategoryId.isNullOrEmpty()) {
                                // The category cache receives the whole accumulated list, not just
                                // this page.
                                dbHelper.updateCategoryAmenitiesDBAsync(amenityCategoryId, availableItems)
                            }
                            adapter?.notifyDataSetChanged()
                        } else {
                            // An empty first page clears items shown from the cache so the
                            // no-results text appears; an empty later page leaves the list as it
                            // is.
                            if (numberOfPages == 1) {
                                availableItems.clear()
                                adapter?.notifyDataSetChanged()
                            }
                        }
                        // The counter also advances when the page was empty.
                        ++numberOfPages
                    }
                } else {
                    // A null body still hides the spinner below and counts as fetched.
                    handleError()
                }
                onContentLoadEnd()
                isServerDataFetched = true
                Timber.d("Final, availableItems: ${availableItems.size}")
            }

            override fun onFailure(call: Call<ListAmenityResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                onContentLoadEnd()
                displayErrorFromErrorModel(errorModel)
                // Leaving this false lets setMenuVisibility try again when the fragment is shown.
                isServerDataFetched = false
            }
        })
    }


    // Shows the amenities cached in the local database while nothing is loaded yet
    private fun setDataFromLocal(): Boolean {
        var isDataReturned = false
        dbHelper.getObjectListByClass(AvailableReservationsItem())?.let { localList ->
            if (availableItems.size == 0 && numberOfPages == 1) {
                localList.filterIsInstance<AvailableReservationsItem>().let { listTypeFilterItems ->
                    var filterList = when {
                        // The cache is used only if every stored object is an
                        // AvailableReservationsItem; otherwise nothing is copied.
                        listTypeFilterItems.size == localList.size -> listTypeFilterItems
                        else -> null
                    }
                    if (filterList != null) {
                        // copyFromRealm returns unmanaged copies, which the adapter list can hold
                        // apart from the Realm.
                        filterList = mRealm.copyFromRealm(filterList)
                        if (filterList != null) {
                            val localAmenitiesFilteredList =
                                    if (amenityCategoryId.isNullOrEmpty()) {
                                        // Top-level mode keeps cached items with no category id;
                                        // category mode keeps only items of this category.
                                        filterList.filter { it.amenityCategoryId.isNullOrEmpty() }
                                    } else {
                                        filterList.filter { it.amenityCategoryId == amenityCategoryId }
                                    }
                            // Items are shown in ascending order of their order field.
                            val returnedList = ArrayList<AvailableReservationsItem>(localAmenitiesFilteredList.sortedBy {
                                it.order
                            })
                            if (returnedList.isNotEmpty()) {
                                availableItems.clear()
                                availableItems.addAll(returnedList)
                                adapter?.notifyDataSetChanged()
                            }
                        }
                    }
                    if (availableItems.isEmpty() && numberOfPages == 1) {
                        adapter?.notifyDataSetChanged()
                    }
                }
                // Hides the spinner as soon as cached items are shown. onViewCreated ignores the
                // returned flag.
                if (availableItems.isNotEmpty()) {
                    isDataReturned = true
                    onContentLoadEnd()
                }
            }
        }
        return isDataReturned
    }

    fun initAdapter() {
        // Two columns, each item sized to half the screen width.
        val linearLayoutManager = GridLayoutManager(context, 2)
        rvData.layoutManager = linearLayoutManager
        activity?.let {
            val size = getScreenWidthPixel(it) / 2
            // If no activity is attached, the adapter stays null and the grid has no adapter.
            adapter = AmenityAdapter(it.baseContext, availableItems, size)
        }
        rvData.adapter = adapter
        rvData.isNestedScrollingEnabled = false
        // Routing is checked in order: the special item at position 0, category items, then
        // calendar or amenityType 3 items, and any other item goes to the subcategory screen.
        RvItemClickSupport.addTo(rvData as RecyclerView).setOnItemClickListener { _, position, _ ->
            try {
                if (position == 0 && availableItems[position].isSBLifeStart) {
                    BaseUtil.startActivity(
                            context, BurbankListActivity::class.java, null
                    )
                } else if (!availableItems[position].type.isNullOrEmpty() && availableItems[position].type == "category") {
                    val bundle = Bundle().apply {
                        putBoolean("IS_CATEGORY_AMENITIES", true)
                        putString("CATEGORY_ID", availableItems[position].id)
                    }
                    val intent = Intent(context, ReservationCategoryAmenityListActivity::class.java)
                    intent.putExtras(bundle)
                    startActivityForResult(intent, 1024)
                } else if (availableItems[position].isCalendar == true ||
                        availableItems[position].amenityType == 3) {
                    val bundle = Bundle()
                    bundle.putString("service_id", availableItems[position].id)
                    // Day-wise or amenityType 3 items open full-day booking; other calendar items
                    // open slot or hourly details.
                    if (availableItems[position].bookingType == "daywise" ||
                            availableItems[position].amenityType == 3) {
                        val intent = Intent(context, FullDayBookingDetailsActivity::class.java)
                        intent.putExtras(bundle)
                        startActivityForResult(intent, 1024)
                    } else {
                        val intent = Intent(context, SlotAndHourlyAmenityDetailsActivity::class.java)
                        intent.putExtras(bundle)
                        startActivityForResult(intent, 1024)
                    }
                } else {
                    val intent = Intent(context, AvailableSubcategoryActivity::class.java)
                    intent.putExtra("amenity_id", availableItems[position].id.toString())
                    startActivityForResult(intent, 1024)
                }
            } catch (e: Exception) {
            }
        }

        // Only category lists are paged.
        if (!amenityCategoryId.isNullOrEmpty()) {
            scrollListener = object : EndlessRecyclerViewScrollListener(linearLayoutManager) {
                override fun onLoadMore(page: Int, totalItemsCount: Int) {
                    Timber.d("onLoadMore, totalItemsCount: $totalItemsCount")
                    listAmenityResponse?.count?.let { totalItemCount ->
                        if (page <= numberOfPages && totalItemsCount < totalItemCount) {
                            getList()
                        }
                    }
                }
            }
            rvData.addOnScrollListener(scrollListener as EndlessRecyclerViewScrollListener)
        }
    }

    override fun onRefresh() {
        // A pull-to-refresh restarts from page 1 through clearList.
        onContentLoadStart()
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // Retries the load when the page becomes visible, if the last fetch failed or never ran
        // and paging has not started.
        if (menuVisible && !isServerDataFetched && numberOfPages == 1) {
            onContentLoadStart()
        }
    }

    override fun onContentLoadStart() {
        // When offline, the list is not cleared, so cached items stay visible and only the spinner
        // is hidden.
        if (checkConnection(context)) {
            clearList()
            getList()
        } else {
            onContentLoadEnd()
        }
    }

    fun clearList() {
        availableItems.clear()
        numberOfPages = 1
        adapter?.notifyDataSetChanged()
        // Resets the scroll listener's page tracking so that load-more starts again alongside
        // numberOfPages = 1.
        scrollListener?.clearPage()
    }

    override fun onContentLoadEnd() {
        // Responses can arrive after the fragment is detached or the activity is finishing, so the
        // views are touched only while the activity is alive.
        if (activity != null && !requireActivity().isFinishing) {
            refreshLayout?.isRefreshing = false
            if (availableItems.isEmpty()) {
                tvNoResults?.visible()
            } else {
                tvNoResults?.gone()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A missing intent or extra counts as false.
        val isReservationBookingScreenClosed = data?.getBooleanExtra(
                "RESERVATION_BOOKING_SCREEN_CLOSED", false) ?: false
        // Results are ignored when the booking screen reports itself closed and this fragment is
        // hosted by ReservationCategoryAmenityListActivity.
        if (requestCode == 1024 && resultCode == Activity.RESULT_OK &&
                (!isReservationBookingScreenClosed || activity !is ReservationCategoryAmenityListActivity)) {

            // Without an update listener the hosting screen is closed with a result instead
            if (onContentUpdateCallback != null) {
                // With a listener present, it is notified only when the booking screen did not
                // report itself closed.
                if (!isReservationBookingScreenClosed && onContentUpdateCallback != null) {
                    onContentUpdateCallback!!.onContentUpdate()
                }
            } else {
                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()
            }
        }
    }

    /**
     * Has the same effect as assigning onContentUpdateCallback directly.
     */
    fun setOnContentUpdateListener(onContentUpdateListener: OnContentUpdateListener) {
        onContentUpdateCallback = onContentUpdateListener
    }
}
