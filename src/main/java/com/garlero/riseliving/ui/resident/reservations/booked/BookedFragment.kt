/*
 * Shows the resident's booked reservations in a two-column grid, filled first from cached rows
 * whose catSlug is "rsvt" and then from paged server requests. onContentLoadStart clears the list
 * and calls getList when there is a connection, and each successful page is appended and advances
 * numberOfPages. Scrolling near the end requests further pages through the endless scroll
 * listener. Tapping an item opens the details screen and subscribes to its Realm object, so later
 * changes come back through updateOneItem. bookedItems is the same list the adapter shows, so each
 * change to it is followed by a notify call.
 */
package com.garlero.riseliving.ui.resident.reservations.booked

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.NotificationsResidentItem
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.common.NotificationsRequest
import com.garlero.riseliving.models.resident.common.NotificationsResponse
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.reservations.details.view.ReservationsDetailsActivity
import com.garlero.riseliving.utils.EndlessRecyclerViewScrollListener
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.TimeUtil

import io.realm.ObjectChangeSet

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_booked_reservations.*

import retrofit2.Call

class BookedFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Both injected fields are reassigned from App.appResidentComponent in onViewCreated, so they
     * are only usable after that point.
     */
    @Inject
    lateinit var serverAPIResident: ServerResidentAPI

    @Inject
    lateinit var notificationsRequest: NotificationsRequest

    /**
     * Count of pages received with code 200; it is sent as the next pageNumber, and zero means no
     * server page has arrived yet.
     */
    private var numberOfPages: Int = 0
    var adapter: BookedAdapter? = null
    /**
     * The adapter holds this same instance, so it must be changed in place and never reassigned.
     */
    var bookedItems: ArrayList<NotificationsResidentItem> = arrayListOf()
    /**
     * Last tapped Realm item; its change listener is removed in onDestroy.
     */
    var selectedItem: NotificationsResidentItem? = null
    /**
     * Set true after any response callback and false after a failure; setMenuVisibility uses it to
     * decide whether to reload.
     */
    private var isServerDataFetched = false
    private var scrollListener: EndlessRecyclerViewScrollListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_booked_reservations, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        serverAPIResident = App.appResidentComponent.getServerResidentAPI()
        notificationsRequest = App.appResidentComponent.getNotificationsRequest()

        refreshLayout.setColorSchemeColors(ContextCompat.getColor(view.context, R.color.colorAccent))
        refreshLayout.setOnRefreshListener(this)

        initAdapter()

        // Without a connection, onContentLoadStart ends in onContentLoadEnd, which hides this
        // spinner again.
        refreshLayout.isRefreshing = true

        onContentLoadStart()

        // Runs after the request is enqueued, so numberOfPages is normally still zero and the
        // cache is shown; server items with the same id are later skipped rather than duplicated.
        setDataFromLocal()

    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)

        // Reloads when the fragment becomes visible but no server page has been loaded yet, for
        // example after a failed first request.
        if (menuVisible && !isServerDataFetched && numberOfPages == 0){
            onContentLoadStart()
            setDataFromLocal()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops Realm from calling updateOneItem after the fragment is destroyed.
        selectedItem?.removeAllChangeListeners()
    }

    fun getList() {
        refreshLayout?.let {
            refreshLayout.isRefreshing = true
        }

        // After two successful pages, for example, this asks for page "2".
        notificationsRequest.pageNumber = numberOfPages.toString()
        notificationsRequest.servicesCategoryId = "5629c5583949c780667d5c5f"

        val authToken = "Bearer ${getDataManager().getAuthToken()}"
        val response = serverAPIResident.getServices(authToken, notificationsRequest)

        ApiHelper.enqueueWithRetry(response, object : OnCallbackListener<NotificationsResponse> {
            override fun onResponse(response: NotificationsResponse?) {
                if (response != null) {
                    // A non-200 code adds nothing and leaves numberOfPages unchanged, but
                    // isServerDataFetched still becomes true below.
                    if (response.code != null && response.code == 200) {
                        response.results?.let {
                            it.map { item ->
                                val countNotifications = response.countData?.find {
                                    it.id == item.id
                                }

                                if (countNotifications != null) {
                                    item.countUnreadNotifications = countNotifications.count
                                }

                                item.created?.let { created ->
                                    item.createdMs = TimeUtil.getTimeMsFromServerTime(created)
                                }

                                // Only items from the first page are written to the local cache.
                                if (numberOfPages == 0) {
                                    dbHelper.saveObjectToDB(item)
                                }

                                // An id already in the list, such as a cached row, is skipped, so
                                // that entry keeps its place and its old fields.
                                if (bookedItems.find { it.id == item.id } == null) {
                                    bookedItems.add(item)

                                    adapter?.notifyItemInserted(bookedItems.size-1)
                                }
                            }
                        }
                        // Advances even when results is null, as long as the code is 200.
                        numberOfPages++
                    }
                } else {
                    handleError()
                }

                // The callback can arrive after the view is gone, so view access here swallows any
                // exception.
                try {
                    refreshLayout?.let {
                        refreshLayout.isRefreshing = false
                    }
                } catch (e : Exception) {}

                try {
                    if (bookedItems.isEmpty()) {
                        tvNoResults?.visible()
                    } else {
                        tvNoResults?.gone()
                    }
                } catch (e : Exception) {}
                isServerDataFetched = true
            }

            override fun onFailure(call: Call<NotificationsResponse>?, errorModel: ErrorModel, isRetryOption: Boolean) {
                try {
                    refreshLayout?.let {
                        refreshLayout.isRefreshing = false
                    }
                } catch (e : Exception) {}
                try {
                    if (bookedItems.isEmpty()) {
                        tvNoResults?.visible()
                    } else {
                        tvNoResults?.gone()
                    }
                } catch (e : Exception) {}

                displayErrorFromErrorModel(errorModel)

                // Allows setMenuVisibility to retry, but only while numberOfPages is still zero.
                isServerDataFetched = false
            }
        })
    }

    fun initAdapter() {
        // Two columns, despite the variable name.
        val linearLayoutManager = GridLayoutManager(context, 2)

        rvData.setNestedScrollingEnabled(false)
        rvData.layoutManager = linearLayoutManager
        context?.let {
            adapter = BookedAdapter(it, bookedItems, dbHelper)
        }
        rvData.adapter = adapter
        rvData.itemAnimator?.changeDuration = 0
        RvItemClickSupport.addTo(rvData).setOnItemClickListener(
            RvItemClickSupport.OnItemClickListener { _, position, _ ->
                val itemSearch = mRealm.where(NotificationsResidentItem::class.java)
                    ?.equalTo("id", bookedItems[position].id)?.findFirst()
                // Holds the managed Realm copy looked up by id, not the list element, so the
                // listener sees database changes.
                selectedItem = itemSearch

                selectedItem?.addChangeListener { notification: NotificationsResidentItem, _: ObjectChangeSet? ->
                    updateOneItem(
                        notification
                    )
                }

                val intent = Intent(context, ReservationsDetailsActivity::class.java)
                // Only the id is passed; the details screen loads the rest itself.
                intent.putExtra("service_id", bookedItems[position].id)

                startActivityForResult(intent, 1)
            })

        scrollListener = object : EndlessRecyclerViewScrollListener(linearLayoutManager) {
            override fun onLoadMore(currentPage: Int, totalItemsCount: Int) {
                // Loads more only while currentPage does not exceed the pages received; with one
                // page loaded and currentPage 2, the listener's page state is reset instead.
                if (currentPage <= numberOfPages) {
                    getList()
                } else {
                    scrollListener?.clearPage()
                }
            }
        }
        rvData.addOnScrollListener(scrollListener as EndlessRecyclerViewScrollListener)
    }


    /**
     * Synchronized on the fragment, because Realm listeners and the list code both change
     * bookedItems.
     */
    @Synchronized
    fun updateOneItem(item: NotificationsResidentItem?) {
        if (!isAdded) return

        // A deleted or invalid Realm object drops all its listeners and changes nothing.
        if (item?.isValid == false || item == null) {
            item?.removeAllChangeListeners()
            return
        }

        // Changes are applied only while the host activity has no window focus
        if (activity?.hasWindowFocus() != false) return

        // A new id is inserted at the top, and an existing one is replaced at its current index.
        if (bookedItems.find { it.id == item.id } == null) {
            bookedItems.add(0, item)

            adapter?.notifyItemInserted(0)
        } else {
            val index = bookedItems.indexOfFirst { it.id == item.id }
            bookedItems[index] = item

            adapter?.notifyItemChanged(index)
        }
    }


    private fun setDataFromLocal() {

        // The cache is read only before any server page has been counted.
        if (numberOfPages == 0) {

            // Cached rows are used only if all of them are NotificationsResidentItem
            (dbHelper.getObjectListByClassForCacheList(
                NotificationsResidentItem(),
                "catSlug",
                "rsvt"
            ))?.let { results ->
                results.filterIsInstance<NotificationsResidentItem>()
                    .takeIf { it.size == results.size }
                    ?.let { bookedItems.addAll(it) }
            }

            if (bookedItems.size > 0) {
                // Calls the base class version, not this class's override.
                super.onContentLoadEnd()
            }

            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Pull-to-refresh restarts from page zero, clearing the current list.
     */
    override fun onRefresh() {
        onContentLoadStart()
    }


    /**
     * Resets the page counter and the scroll listener together, so paging starts over in step with
     * the emptied list.
     */
    fun clearList() {
        numberOfPages = 0
        scrollListener?.clearPage()

        bookedItems.clear()
        adapter?.notifyDataSetChanged()
    }

    override fun onContentLoadStart() {
        when {
            // Without a connection the existing items stay and only the spinner and empty state
            // are updated.
            checkConnection(context) -> {
                clearList()
                getList()
            }
            else -> onContentLoadEnd()
        }
    }

    override fun onContentLoadEnd() {
        // Skips view updates when the fragment is detached or its activity is finishing.
        if (activity != null && !requireActivity().isFinishing) {
            refreshLayout?.let {
                refreshLayout.isRefreshing = false
            }
            if (bookedItems.isEmpty()) {
                tvNoResults?.visible()
            } else {
                tvNoResults?.gone()
            }
        }
    }
}
