/*
 * Fetches guests page by page with getVisitorsListForProperty for the stored property and unit,
 * filtered by name when a query is set, and merges them into one list that GuestAdapter shares.
 * search stores the query and restarts at page 0 by resetting the endless scroll listener, which
 * then asks for later pages as the list is scrolled. Each new page cancels the previous call and
 * onDestroyView cancels the last one, while answers that arrive with no view are dropped. The
 * first unfiltered page is also handed to the host to cache.
 */
package com.garlero.riseliving.ui.resident.visitors.visitorsPager.preauthorized

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.visitors.Guest
import com.garlero.riseliving.models.staff.visitors.VisitorsListForPropertyRequest
import com.garlero.riseliving.models.staff.visitors.VisitorsListForPropertyResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseFragmentNew
import com.garlero.riseliving.ui.resident.visitors.guestList.GuestAdapter
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.VisitorsOwner
import com.garlero.riseliving.utils.EndlessRecyclerViewScrollListener
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible
import kotlinx.android.synthetic.main.fragment_guest_list.*
import retrofit2.Call

/**
 * The pre-authorized guests of the resident's unit, searchable by name, page by page; a tap opens
 * the guest's pass, the add button the ways to add a guest.
 */
class GuestListFragment : BaseFragmentNew() {

    /**
     * This list is shared with GuestAdapter, so it is changed in place and the adapter is told
     * through notifyDataSetChanged.
     */
    private val guests = ArrayList<Guest>()
    private var adapter: GuestAdapter? = null
    private var scrollListener: EndlessRecyclerViewScrollListener? = null
    /**
     * The query is kept so a pull-to-refresh and later pages reuse the last search. An empty query
     * means no name filter.
     */
    private var query = ""
    private var call: Call<VisitorsListForPropertyResponse>? = null

    /**
     * This is null when the host activity does not implement VisitorsOwner, and then taps and the
     * add button do nothing.
     */
    private val owner: VisitorsOwner?
        get() = activity as? VisitorsOwner

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_guest_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutManager = WrapContentLinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        rvGuests.layoutManager = layoutManager
        // The adapter calls back with a phone number to open the dialer. A device with no dialer
        // throws ActivityNotFoundException, which is only printed.
        adapter = GuestAdapter(requireContext(), guests) { phone ->
            try {
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
        rvGuests.adapter = adapter
        scrollListener = object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                loadPage(page)
            }
        }
        rvGuests.addOnScrollListener(scrollListener as EndlessRecyclerViewScrollListener)
        RvItemClickSupport.addTo(rvGuests).setOnItemClickListener(object : RvItemClickSupport.OnItemClickListener {
            override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
                // The guest detail is opened by the guest's scheduleId.
                guests.getOrNull(position)?.let { owner?.startGuestDetail(it.scheduleId) }
            }
        })
        guestsRefreshLayout.setOnRefreshListener { search(query, false) }
        btnAddGuest.setOnClickListener { owner?.onClickAddNewGuest() }

        search(query)
        // The flag is removed after use, so a recreated view does not open the add-guest choices
        // again.
        if (arguments?.getBoolean("showAddNewVisitor", false) == true) {
            arguments?.remove("showAddNewVisitor")
            owner?.onClickAddNewGuest()
        }
    }

    /**
     * Starts the list again from the first page for the given name; showRefreshing shows the
     * refresh indicator while it loads.
     */
    fun search(query: String, showRefreshing: Boolean = true) {
        this.query = query
        // When called before the view exists, search only stores the query, and the search(query)
        // in onViewCreated then loads with it.
        if (view == null) return
        scrollListener?.clearPage()
        guestsRefreshLayout.isRefreshing = showRefreshing
        loadPage(0)
    }

    private fun loadPage(page: Int) {
        val request = VisitorsListForPropertyRequest()
        request.propertyId = dataManager.propertyId
        request.unitsId = dataManager.unitsId
        request.pageNumber = page.toString()
        // An empty query is sent as null rather than as an empty name.
        request.guestName = query.ifEmpty { null }
        // Cancelling the previous call keeps an older, slower answer from mixing into the results
        // of a new search.
        call?.cancel()
        val apiCall = App.appComponent.serverAPI.getVisitorsListForProperty("Bearer ${dataManager.authToken}", request)
        call = apiCall
        ApiHelper.enqueueWithRetry(apiCall, object : OnCallbackListener<VisitorsListForPropertyResponse> {
            override fun onResponse(response: VisitorsListForPropertyResponse?) {
                if (view == null) return
                guestsRefreshLayout.isRefreshing = false
                // Page 0 replaces the list only when its answer arrives, so the old guests stay
                // visible while a search loads.
                if (page == 0) guests.clear()
                // A guest is treated as a duplicate only when both scheduleId and guestId match,
                // so one guest with two schedules appears twice.
                response?.results?.forEach { guest ->
                    if (guests.none { it.scheduleId == guest.scheduleId && it.guestId == guest.guestId }) guests.add(guest)
                }
                // Only the unfiltered first page is cached, so a search never replaces the cache
                // with a filtered list.
                if (page == 0 && query.isEmpty()) owner?.saveArrayToDbAsync(response?.results)
                adapter?.notifyDataSetChanged()
                if (guests.isEmpty()) tvNoGuests.visible() else tvNoGuests.gone()
            }

            override fun onFailure(call: Call<VisitorsListForPropertyResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                if (view == null) return
                guestsRefreshLayout.isRefreshing = false
                // A failure keeps the list that is shown, adding the empty message only when there
                // is nothing.
                if (guests.isEmpty()) tvNoGuests.visible()
            }
        })
    }

    override fun onDestroyView() {
        // The last request is cancelled so its answer does not reach views that are gone. The view
        // check in the callbacks covers any answer that still arrives.
        call?.cancel()
        call = null
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance() = GuestListFragment()
    }
}
