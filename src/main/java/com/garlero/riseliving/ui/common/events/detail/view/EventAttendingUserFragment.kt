/*
 * Shows the users attending an event in a full-screen dialog, filling one list from either an
 * event item or a paged server call. With no occurrence id, the list comes from the event item,
 * loaded from the database or pushed by the activity-scoped view model, and keeps only users
 * marked as attending. With an occurrence id, a scroll listener appends a loading row and requests
 * the next page, and eventAttendingUserObserver removes that row, adds the attending users and
 * advances the page counter. attendingGuestList is the adapter's backing list, so every change to
 * it is followed by notifyDataSetChanged. numberOfPages, isLastPage and isPageRequestPending
 * together decide when another page may be requested.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentEventAttendingGuestsBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.interfaces.OnDBObjectLoadListener
import com.garlero.riseliving.models.common.UsersId
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.ui.common.events.detail.model.EventAttendingUserResponse
import com.garlero.riseliving.ui.common.events.detail.view.adapter.GuestListAdapter
import com.garlero.riseliving.ui.common.events.detail.viewModel.EventDetailViewModel
import com.garlero.riseliving.ui.common.events.list.model.EventItem
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import io.realm.RealmModel
import timber.log.Timber

class EventAttendingUserFragment : BaseDialogFragment(),
    SwipeRefreshLayout.OnRefreshListener, OnDBObjectLoadListener {

    private var binding: FragmentEventAttendingGuestsBinding? = null
    private var eventDetailViewModel: EventDetailViewModel? = null
    private lateinit var layoutManager: WrapContentLinearLayoutManager

    /**
     * Set true when a page returns fewer than 20 rows or none, and cleared only by
     * resetPagination, so it stops scroll loading until the next refresh.
     */
    var isLastPage = false
    /**
     * Page number sent with the next request, starting at 1; it goes up after each successful
     * response, and a response for page 1 replaces the list instead of appending to it.
     */
    private var numberOfPages = 1
    /**
     * Set when scrolling asks for a page and cleared on any response, so the scroll events that
     * follow cannot send the same request again.
     */
    private var isPageRequestPending = false

    private var eventId: String = ""
    /**
     * Empty means the list is built from the event item; non-empty switches to paged server
     * loading and also enables the scroll listener.
     */
    private var eventOccurrenceId: String = ""

    /**
     * One shared footer row with showLoading set in initUI; addLoaderInList adds it at most once,
     * and removeLoadMoreLoader removes it by that flag.
     */
    private val loadingItem: UsersId = UsersId()
    val attendingGuestList = arrayListOf<UsersId>()
    var guestListAdapter: GuestListAdapter? = null

    private val eventDetailObserver: Observer<EventItem> =
        Observer<EventItem> {
            Timber.d("$TAG, EventDetailObserver, eventDetail: $it")
            it?.let { eventItem ->
                if (!eventItem.isRecurringEvent) {
                    setEventAttendingGuestDetails(eventItem)
                } else{
                    // A recurring event restarts at page 1, so the response replaces whatever list
                    // is shown.
                    resetPagination()
                    getAttendingUserList()
                }
            }
        }

    private val eventAttendingUserObserver: Observer<EventAttendingUserResponse?> =
        Observer<EventAttendingUserResponse?> { eventAttendingUserResponse ->
            Timber.d("$TAG, eventAttendingUserObserver, eventAttendingUserResponse: $eventAttendingUserResponse")
            // The footer row is removed first, so new guests are appended after the real rows and
            // not after the loader.
            removeLoadMoreLoader()
            isPageRequestPending = false
            binding?.refreshLayout?.isRefreshing = false
            if (eventAttendingUserResponse?.errorMessage.isNullOrEmpty()) {
                when {
                    !eventAttendingUserResponse?.attendingGuestData?.attendingGuestList.isNullOrEmpty() -> {
                        // Twenty rows are taken as a full page: a page of 20 keeps paging open,
                        // and a page of 13 marks the last page.
                        if ((eventAttendingUserResponse?.attendingGuestData?.attendingGuestList?.size ?: 0) < 20) isLastPage =
                            true
                    }
                    else -> {
                        isLastPage = true
                    }
                }
                if (numberOfPages == 1) {
                    attendingGuestList.clear()
                }
                // Only users with isAttending 1 and a non-null rsvpUserInfo are added, so a full
                // page of 20 can add fewer than 20 rows and still not be the last page.
                eventAttendingUserResponse?.attendingGuestData?.attendingGuestList?.filter { it.isAttending == 1 }
                    ?.forEach { user ->
                        user.rsvpUserInfo?.let { attendingGuestList.add(it) }
                    }

                guestListAdapter?.notifyDataSetChanged()
                // Raised only on success; after an error the page number stays the same, so the
                // next request asks for that page again.
                numberOfPages++
            } else {
                displayError(eventAttendingUserResponse?.errorMessage)
            }
            // The empty-state text is updated after both success and error.
            checkGuestExistOrNot()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            // Scoped to the activity, so it is shared with the screen that opened this dialog; if
            // there is no activity it stays null and every call through it is skipped.
            eventDetailViewModel = ViewModelProvider(it).get(EventDetailViewModel::class.java)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentEventAttendingGuestsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        eventId = arguments?.getString("CONTENT_ID").orEmpty()
        // When an occurrence id different from the stored one arrives, the old guests are cleared
        // first, because fields outlive a recreated view.
        arguments?.getString("EVENT_OCCURRENCE_ID")?.let { occurrenceId ->
            if (eventOccurrenceId.isNotEmpty() && occurrenceId != eventOccurrenceId) {
                attendingGuestList.clear()
                guestListAdapter?.notifyDataSetChanged()
            }
            eventOccurrenceId = occurrenceId
        }

        Timber.d("occurrenceId: $eventOccurrenceId")

        // LiveData delivers its current value only once the view lifecycle has started, which
        // happens after initUI has created the adapter.
        observeOnEventDetails()
        initUI()
        // For a recurring event no request is sent here, because eventDetailObserver sends it when
        // it receives that event, which avoids a duplicate first request.
        if (eventOccurrenceId.isEmpty()) {
            loadCacheData()
        } else if (eventDetailViewModel?.mutableEventLiveData?.value?.isRecurringEvent != true) {
            getAttendingUserList()
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.let { dialog ->
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            context?.let {
                dialog.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(it, R.color.themeBackgroundColor)))
            }
            dialog.window?.setWindowAnimations(0)
        }
    }

    override fun onRefresh() {
        if (eventOccurrenceId.isEmpty()) {
            // In cached mode a refresh is only requested through the view model; the spinner stops
            // when the new event item rebuilds the list.
            eventDetailViewModel?.mutableEventRefreshLiveData?.postValue(true)
        } else {
            resetPagination()
            getAttendingUserList()
        }
    }

    override fun onDBObjectLoad(realmModel: RealmModel) {
        // Works on a copy made by clone(), and ignores items that have no id or are recurring.
        val eventItem = (realmModel as? EventItem)?.clone()
        if (!eventItem?.id.isNullOrEmpty() && eventItem != null && !eventItem.isRecurringEvent) {
            setEventAttendingGuestDetails(eventItem)
        }
    }

    /*
     * Init View
     * */
    private fun initUI() {
        resetPagination()
        loadingItem.showLoading = true
        // The adapter holds this same list instance, so it reflects every change made to
        // attendingGuestList.
        guestListAdapter = GuestListAdapter(context, attendingGuestList)
        layoutManager = WrapContentLinearLayoutManager(context)
        binding?.rvData?.adapter = guestListAdapter
        binding?.rvData?.layoutManager = layoutManager
        binding?.rvData?.isNestedScrollingEnabled = false
        context?.let {
            binding?.refreshLayout?.setColorSchemeColors(ContextCompat.getColor(it, R.color.colorAccent))
        }
        binding?.refreshLayout?.setOnRefreshListener(this)
        binding?.ivBack?.setOnClickListener { dismiss() }
        setScrollListener()
    }

    private fun resetPagination() {
        isLastPage = false
        numberOfPages = 1
    }

    /*
     * Scroll Listener to handle pagination
     * */
    private fun setScrollListener() {
        // Called from initUI after eventOccurrenceId is set, so the paging listener is attached
        // only in server mode.
        if (eventOccurrenceId.isNotEmpty()) {
            binding?.rvData?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val pastVisibleItem = layoutManager.findFirstVisibleItemPosition()
                    val totalItemCount = layoutManager.itemCount
                    val visibleItemCount = layoutManager.findLastVisibleItemPosition() + 1 - pastVisibleItem
                    val visibleThreshold = visibleItemCount + pastVisibleItem
                    // Loads the next page only when the last row is visible, the list is not
                    // empty, nothing is loading and the last page has
                    // not been reached. For example, rows 5 to 24 visible gives 20 + 5 = 25 and
                    // matches a total of 25.
                    if (visibleThreshold == totalItemCount && attendingGuestList.size > 0 && !isLoadingInProgress() && !isPageRequestPending && !isLastPage) {
                        // The loader is added in a posted runnable so the list is not changed
                        // inside RecyclerView's scroll callback; the flag and the request run at
                        // once, so later scroll events are blocked before it runs.
                        binding?.rvData?.post {
                            addLoaderInList()
                            guestListAdapter?.notifyDataSetChanged()
                        }
                        isPageRequestPending = true
                        getAttendingUserList()
                    }
                }
            })
        }
    }

    /*
    * Check if loading is in progress
    * */
    private fun isLoadingInProgress(): Boolean {
        return attendingGuestList.any { it.showLoading }
    }

    /*
    * Add loader for scroll loading
    * */
    private fun addLoaderInList() {
        if (!isLoadingInProgress()) {
            attendingGuestList.add(loadingItem)
        }
    }

    /*
    * Get User Event Attending API Call
    * */
    private fun getAttendingUserList() {
        // The full-screen progress bar shows only for an empty list; otherwise the footer row
        // signals loading.
        binding?.pbLoader?.setVisible(attendingGuestList.isEmpty())
        // Each call observes the LiveData the view model returns, using the shared observer and
        // the view's lifecycle.
        eventDetailViewModel?.getEventAttendingUserList(eventId, eventOccurrenceId, numberOfPages)?.observe(viewLifecycleOwner, eventAttendingUserObserver)
    }

    /*
    * Load data from cache
    * */
    private fun loadCacheData() {
        // The result arrives through onDBObjectLoad because this fragment is passed as the
        // listener.
        dbHelper.getObjectById("id", eventId, EventItem(), this)
    }

    /*
    * Handle event detail observer
    * */
    private fun observeOnEventDetails() {
        // Removing the observer before observing again prevents LiveData from throwing when the
        // same observer is added with a new view lifecycle owner.
        eventDetailViewModel?.mutableEventLiveData?.removeObserver(eventDetailObserver)
        eventDetailViewModel?.mutableEventLiveData?.observe(viewLifecycleOwner, eventDetailObserver)
    }

    /*
     *  Set Event Details & Set in adapter
     * */
    private fun setEventAttendingGuestDetails(eventDetail: EventItem) {
        binding?.refreshLayout?.isRefreshing = false
        // Cached mode replaces the whole list and does not page.
        attendingGuestList.clear()
        eventDetail.rsvpUsers?.filter { it.isAttending == 1 }?.forEach { user ->
            user.rsvpUserInfo?.let { attendingGuestList.add(it) }
        }
        guestListAdapter?.notifyDataSetChanged()
        checkGuestExistOrNot()
    }

    /*
    * Check Guest Exist Or Not
    * */
    private fun checkGuestExistOrNot() {
        binding?.tvNoResults?.setVisible(attendingGuestList.isEmpty())
    }

    /*
    * Remove loading items from the list
    * */
    private fun removeLoadMoreLoader() {
        binding?.pbLoader?.gone()
        // Removes every loader row; the adapter is notified only if rows remain.
        attendingGuestList.removeAll { it.showLoading }
        if (attendingGuestList.isNotEmpty())
            guestListAdapter?.notifyDataSetChanged()
    }

    companion object {
        const val TAG = "EventAttendingUserFragment"
        /**
         * Sets only CONTENT_ID, so a fragment made here starts in cached mode unless an occurrence
         * id is added to its arguments.
         */
        fun newInstance(contentId: String): EventAttendingUserFragment {
            val fragment = EventAttendingUserFragment()
            val args = Bundle()
            args.putString("CONTENT_ID", contentId)
            fragment.arguments = args
            return fragment
        }
    }
}
