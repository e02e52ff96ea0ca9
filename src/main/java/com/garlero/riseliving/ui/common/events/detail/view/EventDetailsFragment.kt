/*
 * Shows a single event and lets the user RSVP, see attendees, open documents, edit or delete the
 * event, and comment. On view creation it reads the arguments, takes the activity-scoped view
 * models, wires the views, adds the comments child fragment and loads the event. Every later
 * refresh goes through getEventDetails again: the shared refresh flag, a successful edit, and a
 * successful one-off RSVP. setEventDetails fills the views and, for a repeating event, resets and
 * pages the occurrence strip. The strip's paging fields and the addLoaderInList and
 * getEventOccurrence methods are used by EventOccurrenceScrollListener. updateRsvpViews is the one
 * place that turns the event or the chosen occurrence into the attendee text and the button state,
 * and each RSVP path ends by calling it.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentEventDetailsBinding
import com.garlero.riseliving.models.common.newsfeed.Document
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragmentWithComment
import com.garlero.riseliving.ui.common.bottomSheet.BottomSheet
import com.garlero.riseliving.ui.common.bottomSheet.BottomSheetActionListener
import com.garlero.riseliving.ui.common.comments.view.CommentsFragment
import com.garlero.riseliving.ui.common.events.detail.model.EventActionUpdateResponse
import com.garlero.riseliving.ui.common.events.detail.model.EventAttendanceUpdateStatusRequest
import com.garlero.riseliving.ui.common.events.detail.model.EventDetailResponse
import com.garlero.riseliving.ui.common.events.detail.model.EventOccurrenceAttendanceUpdateStatusRequest
import com.garlero.riseliving.ui.common.events.detail.view.adapter.AttachmentAdapter
import com.garlero.riseliving.ui.common.events.detail.view.adapter.EventOccurrenceAdapter
import com.garlero.riseliving.ui.common.events.detail.view.adapter.EventRsvpOccurrenceAdapter
import com.garlero.riseliving.ui.common.events.detail.viewModel.EventDetailViewModel
import com.garlero.riseliving.ui.common.events.list.model.EventItem
import com.garlero.riseliving.ui.common.events.list.model.EventOccurrence
import com.garlero.riseliving.ui.common.events.list.model.EventOccurrenceResponse
import com.garlero.riseliving.ui.common.events.list.viewModel.EventCacheViewModel
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.resident.events.addEvent.NewEventActivity
import com.garlero.riseliving.ui.staff.reservations.pdfView.PdfViewActivity
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

/**
 * One event: its title, time, place, description, documents and who is going, the RSVP button
 * (for a repeating event through the occurrence chosen in the strip and the one-or-all bottom
 * sheet), the attendee list, editing and deleting for its author, and its comments. Opened with
 * "CONTENT_ID" (the event id) and, for a past occurrence, "SELECTED_DATE".
 */
class EventDetailsFragment : BaseFragmentWithComment(), BottomSheetActionListener {

    companion object {
        /**
         * Fixed id passed to CommentsFragment together with the event id.
         */
        const val SERVICE_ID = "5b4dbdb17db7d2467366a86f"
        /**
         * Request code for the edit screen; onActivityResult reloads the event only for this code
         * together with RESULT_OK.
         */
        private const val EDIT_EVENT_REQUEST = 5

        /**
         * A null bundle leaves eventId empty, because onViewCreated reads the arguments with
         * orEmpty.
         */
        fun newInstance(bundle: Bundle?): EventDetailsFragment {
            val fragment = EventDetailsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set in onCreateView; view code reaches it with ?. so calls made while it is null change
     * nothing.
     */
    var binding: FragmentEventDetailsBinding? = null
    var eventCommentsFragment: CommentsFragment? = null
    private var eventDetailViewModel: EventDetailViewModel? = null
    private var eventCacheViewModel: EventCacheViewModel? = null
    private var eventId = ""
    private var selectedDate = ""
    private var eventItem: EventItem? = null
    private val attachmentList = ArrayList<Document>()

    /**
     * Backs the occurrence strip adapter; it holds the loaded occurrences plus the loader row
     * added by addLoaderInList while a page loads.
     */
    val eventOccurrenceList = ArrayList<EventOccurrence>()
    var eventOccurrenceAdapter: EventOccurrenceAdapter? = null
    /**
     * isEventOccurrenceLastPage turns true when a page returns fewer than 10 items; the
     * in-progress flag is true from getEventOccurrence until its observer runs.
     */
    var isEventOccurrenceLastPage = false
    var isEventOccurrenceFetchRequestInProgress = false
    /**
     * Derived from the list contents, not a separate flag: true while any item matches
     * ShowingLoaderPredicate.
     */
    val isEventOccurrenceLoadingInProgress: Boolean
        get() = eventOccurrenceList.any(ShowingLoaderPredicate)
    /**
     * Next page to request; starts at 1, goes up after each page that loads, and resets in
     * resetOccurrences.
     */
    private var occurrencePage = 1
    /**
     * The occurrence that the RSVP button, attendee text and attendee list act on; while it is
     * null the RSVP button is disabled.
     */
    private var selectedOccurrence: EventOccurrence? = null
    /**
     * A single instance reused as the loader row for every page.
     */
    private val occurrenceLoader = EventOccurrence().apply { showLoading = true }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentEventDetailsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments become empty strings; an empty selectedDate is passed on to the
        // occurrence request as it is.
        eventId = arguments?.getString("CONTENT_ID").orEmpty()
        selectedDate = arguments?.getString("SELECTED_DATE").orEmpty()
        activity?.let {
            // Shared with the attendee list, which reads the event and asks for a refresh here.
            eventDetailViewModel = ViewModelProvider(it).get(EventDetailViewModel::class.java)
            // Used only in confirmDelete, to hand over the deleted event.
            eventCacheViewModel = ViewModelProvider(it).get(EventCacheViewModel::class.java)
        }
        initUi()
        initComments()
        // Registered before the first load so that a true value triggers a reload; a false value
        // is ignored.
        eventDetailViewModel?.mutableEventRefreshLiveData?.observe(viewLifecycleOwner) { if (it) getEventDetails() }
        getEventDetails()
    }

    private fun initUi() {
        binding?.apply {
            ivBack.setOnClickListener { activity?.onBackPressed() }
            btnRsvp.setOnClickListener { onRsvpClick() }
            tvAttendingCount.setOnClickListener { showAttendees() }
            ivEditEvent.setOnClickListener {
                // The edit screen gets the event id under "service_id"; its result comes back in
                // onActivityResult with EDIT_EVENT_REQUEST.
                startActivityForResult(
                    Intent(activity, NewEventActivity::class.java).putExtra("service_id", eventId),
                    EDIT_EVENT_REQUEST
                )
            }
            ivDeleteEvent.setOnClickListener { confirmDelete() }
            rvAttachments.layoutManager = WrapContentLinearLayoutManager(context)
            rvAttachments.adapter = AttachmentAdapter(context, attachmentList, object : OnRecyclerItemClickListener {
                override fun onItemClick(position: Int) {
                    // getOrNull ignores a tap whose position is no longer in the list, for example
                    // after a reload cleared it.
                    val document = attachmentList.getOrNull(position) ?: return
                    val bundle = Bundle()
                    bundle.putString("pdf_url", document.url)
                    bundle.putString("name", document.pdfTitle)
                    // Opens the document's URL and title in PdfViewActivity; nothing happens once
                    // the fragment has no context.
                    context?.let { BaseUtil.startActivityWhithoutHistory(it, PdfViewActivity::class.java, bundle) }
                }
            })
            val layoutManager = WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            rvEventOccurrence.layoutManager = layoutManager
            eventOccurrenceAdapter = EventOccurrenceAdapter(context, eventOccurrenceList, object : OnRecyclerItemClickListener {
                override fun onItemClick(position: Int) {
                    // An out-of-range position clears the selection, which disables the RSVP
                    // button in updateRsvpViews.
                    selectedOccurrence = eventOccurrenceList.getOrNull(position)
                    updateRsvpViews()
                }
            })
            rvEventOccurrence.adapter = eventOccurrenceAdapter
            // Paging of the strip is driven by scrolling; the listener holds this fragment and the
            // horizontal layout manager.
            rvEventOccurrence.addOnScrollListener(EventOccurrenceScrollListener(this@EventDetailsFragment, layoutManager))
        }
    }

    private fun initComments() {
        // Shows zero until the shared comment view model reports a count.
        setCommentCount(0)
        eventCommentsFragment = CommentsFragment.newInstance(eventId, SERVICE_ID)
        eventCommentsFragment?.let {
            // replace rather than add, so a recreated view swaps out the comments fragment in
            // fcViewComment instead of stacking a second one.
            childFragmentManager.beginTransaction().replace(R.id.fcViewComment, it).commit()
        }
        commentSharedViewModel?.observeOnCommentCount()?.observe(viewLifecycleOwner) { setCommentCount(it) }
    }

    private fun setCommentCount(count: Int) {
        // The plural form is chosen by count, and count is also the format argument; for example,
        // 1 gives the singular text and 3 the plural one.
        binding?.tvComments?.text = resources.getQuantityString(R.plurals.common_comment_count, count, count)
    }

    /** Loads the event from the server; a push about this event calls it too. */
    fun getEventDetails() {
        // Each call re-inits the view model and then attaches the same observer object; if the
        // same LiveData comes back, LiveData ignores the repeat observe and values still arrive
        // through the first registration.
        eventDetailViewModel?.init(eventId)
        eventDetailViewModel?.getEventResponse()?.observe(viewLifecycleOwner, eventDetailObserver)
    }

    /**
     * Kept as a property so every getEventDetails call reuses the same observer instance.
     */
    private val eventDetailObserver = Observer<EventDetailResponse> { response ->
        val event = response?.eventData
        // An error text or missing data stops here; data together with an empty errorMessage is
        // shown.
        if (!response?.errorMessage.isNullOrEmpty() || event == null) {
            displayError(response?.errorMessage)
            return@Observer
        }
        setEventDetails(event)
    }

    private fun setEventDetails(event: EventItem) {
        eventItem = event
        // The shared view model gets the same object that this fragment keeps in eventItem.
        eventDetailViewModel?.mutableEventLiveData?.value = event
        val allDay = event.allDayEvent == true
        binding?.apply {
            tvEventTitle.text = event.title
            tvEventDate.text = eventTimeText(event)
            tvEventLocation.text = event.location
            tvEventLocation.setVisible(!event.location.isNullOrEmpty())
            tvEventDescription.text = event.description
            tvEventRepeat.setVisible(event.isRecurringEvent)
            // Shows the "repeats until" text when findEventRepeatEndDate returns a value and the
            // plain repeats text otherwise; the line is hidden for non-repeating events.
            tvEventRepeat.text = event.eventRepeatData?.findEventRepeatEndDate()
                ?.let { getString(R.string.event_repeats_until, it) } ?: getString(R.string.event_repeats)
            // The edit and delete icons show only when users_id matches the current user according
            // to DataManager.
            val isAuthor = dataManager.userIdEqualsCurrentUser(event.usersId)
            ivEditEvent.setVisible(isAuthor)
            ivDeleteEvent.setVisible(isAuthor)
            rvEventOccurrence.setVisible(event.isRecurringEvent)
        }
        attachmentList.clear()
        // Documents flagged as deleted are dropped; a null documents list leaves the attachment
        // list empty.
        event.documents?.filter { !it.isDeleted }?.let { attachmentList.addAll(it) }
        binding?.rvAttachments?.adapter?.notifyDataSetChanged()
        if (event.isRecurringEvent) {
            eventOccurrenceAdapter?.updateAllDayEvent(allDay)
            // Clearing before fetching restarts paging at page 1 with no selection.
            resetOccurrences()
            getEventOccurrence()
        }
        // For a repeating event this first call shows the no-attendees text, disables the button
        // and clears the date line until the first occurrence page arrives.
        updateRsvpViews()
    }

    /**
     * An all-day event gives "from" or "from - to". A timed event on one day gives "from, fromTime
     * - toTime", and one spanning days gives "from, fromTime - to, toTime". An empty end date
     * counts as the same day.
     */
    private fun eventTimeText(event: EventItem): String {
        val dateFormat = "EEEE, MMM d"
        val from = TimeUtil.getDateByFormat(dateFormat, event.timeFrom, context)
        val to = TimeUtil.getDateByFormat(dateFormat, event.timeTo, context)
        if (event.allDayEvent == true) return if (to.isEmpty() || to == from) from else "$from - $to"
        val timeFormat = TimeUtil.getTimePostfix(context)
        val fromTime = TimeUtil.getDateByFormat(timeFormat, event.timeFrom, context)
        val toTime = TimeUtil.getDateByFormat(timeFormat, event.timeTo, context)
        return if (to.isEmpty() || to == from) "$from, $fromTime - $toTime" else "$from, $fromTime - $to, $toTime"
    }

    private fun resetOccurrences() {
        eventOccurrenceList.clear()
        // The adapter is notified right after clearing so it stops binding removed positions.
        eventOccurrenceAdapter?.notifyDataSetChanged()
        selectedOccurrence = null
        occurrencePage = 1
        isEventOccurrenceLastPage = false
    }

    fun addLoaderInList() {
        // Adds the loader row unless an item already matches ShowingLoaderPredicate; no adapter
        // notify is made here.
        if (!isEventOccurrenceLoadingInProgress) eventOccurrenceList.add(occurrenceLoader)
    }

    /** The next page of the repeating event's occurrences, from the chosen date (now when none). */
    fun getEventOccurrence() {
        // Set before the request so a second fetch can be held off; it is cleared first thing in
        // the observer, on success or error.
        isEventOccurrenceFetchRequestInProgress = true
        eventDetailViewModel?.getEventOccurrences(eventId, selectedDate, eventItem?.allDayEvent == true, occurrencePage)
            ?.observe(viewLifecycleOwner, eventOccurrenceObserver)
    }

    private val eventOccurrenceObserver = Observer<EventOccurrenceResponse> { response ->
        isEventOccurrenceFetchRequestInProgress = false
        // The loader row is removed before anything else, so an error leaves no spinner in the
        // strip.
        eventOccurrenceList.removeAll(ShowingLoaderPredicate)
        val occurrences = response?.eventOccurrenceData?.eventOccurrenceList
        if (!response?.errorMessage.isNullOrEmpty() || occurrences == null) {
            eventOccurrenceAdapter?.notifyDataSetChanged()
            displayError(response?.errorMessage)
            return@Observer
        }
        // A page holds up to 10 items: for example, 7 items, or an empty page, mark the last page,
        // while exactly 10 allow another request.
        if (occurrences.size < 10) isEventOccurrenceLastPage = true
        // Formats each occurrence's date text with the event's all-day flag before the adapter
        // shows it.
        occurrences.forEach { it.setEventOccurrenceDateFormat(requireContext(), eventItem?.allDayEvent) }
        eventOccurrenceList.addAll(occurrences)
        // Advanced only on success, so after an error the next fetch asks for the same page again.
        occurrencePage++
        if (selectedOccurrence == null) selectedOccurrence = eventOccurrenceList.firstOrNull { it.isOccurrenceSelected }
        eventOccurrenceAdapter?.notifyDataSetChanged()
        updateRsvpViews()
    }

    /** The attendee line and the RSVP button, for the event or its chosen occurrence. */
    private fun updateRsvpViews() {
        val event = eventItem ?: return
        // A one-off event is wrapped in a throwaway EventOccurrence so both kinds of event share
        // the text and button code; for example, three rsvp users with is_attending 1 and one with
        // 2 give attendingCount 3.
        val attendance = if (event.isRecurringEvent) selectedOccurrence else EventOccurrence().apply {
            attendingCount = event.rsvpUsers?.count { it.isAttending == 1 } ?: 0
            isRsvp = event.isRsvp
        }
        // With no attendance at all, which means a repeating event with nothing chosen, the
        // no-attendees text is shown.
        binding?.tvAttendingCount?.text = attendance?.getEventAttendingText(context) ?: getString(R.string.event_no_attendees)
        // The button offers the opposite of the current state: not-going when the user has already
        // RSVPed, going otherwise.
        binding?.btnRsvp?.text = getString(if (attendance?.isRsvp == true) R.string.event_not_going else R.string.event_going)
        binding?.btnRsvp?.isEnabled = attendance != null
        if (event.isRecurringEvent) {
            // For a repeating event the header date follows the chosen occurrence instead of
            // eventTimeText.
            binding?.tvEventDate?.text = attendance?.getEventOccurrenceDisplayDate(context, event.allDayEvent == true)
        }
    }

    private fun onRsvpClick() {
        val event = eventItem ?: return
        // Nothing is sent when checkConnection reports no connection.
        if (!checkConnection(context)) return
        if (event.isRecurringEvent) {
            val occurrence = selectedOccurrence ?: return
            // The sheet is told whether this is a join (not yet RSVPed) and gets the occurrence's
            // start text; its choice comes back through onBottomSheetActionClick.
            val sheet = RecurringRsvpBottomSheetDialog.newInstance(
                occurrence.isRsvp != true,
                occurrence.getEventOccurrenceStartDayAndTime(context)
            )
            sheet.setActionListener(this)
            sheet.show(childFragmentManager, RecurringRsvpBottomSheetDialog.FRAGMENT_TAG)
        } else {
            val request = EventAttendanceUpdateStatusRequest()
            request.eventId = eventId
            // 2 leaves when the user is already going and 1 joins; on success the whole event is
            // reloaded to refresh the counts and the button.
            request.isAttending = if (event.isRsvp) 2 else 1
            eventDetailViewModel?.updateEventAttendanceStatus(request)?.observe(viewLifecycleOwner) { response ->
                if (response.errorMessage.isNullOrEmpty()) getEventDetails() else displayError(response.errorMessage)
            }
        }
    }

    /**
     * Both choices toggle from the chosen occurrence's current RSVP state: one date, or the whole
     * event.
     */
    override fun onBottomSheetActionClick(action: String) {
        val occurrence = selectedOccurrence ?: return
        // The same value goes into the all-occurrences request, so the chosen occurrence decides
        // whether "all" means joining or leaving.
        val isAttending = if (occurrence.isRsvp == true) 2 else 1
        when (action) {
            BottomSheet.RSVP_DATE -> {
                val request = EventOccurrenceAttendanceUpdateStatusRequest()
                request.eventId = eventId
                request.occurrenceId = occurrence.id.orEmpty()
                request.isAttending = isAttending
                // Marks the occurrence busy while the request runs; only the error branch clears
                // the flag here.
                occurrence.isRequestInProgress = true
                eventDetailViewModel?.updateEventOccurrenceAttendanceStatus(request)?.observe(viewLifecycleOwner) { response ->
                    val changed = eventOccurrenceList.firstOrNull { it.id == response.eventOccurrenceId }
                    // The reply names the changed occurrence by id, which is looked up in the
                    // current list; if the list was reset meanwhile, changed is null and only the
                    // views refresh.
                    if (response.errorMessage.isNullOrEmpty()) {
                        changed?.updateAttendingCount(response.eventAttendanceStatus)
                        updateRsvpViews()
                    } else {
                        changed?.isRequestInProgress = false
                        displayError(response.errorMessage)
                    }
                }
            }
            BottomSheet.RSVP_ALL_EVENT -> {
                val request = EventAttendanceUpdateStatusRequest()
                request.eventId = eventId
                request.isAttending = isAttending
                eventDetailViewModel?.updateEventAttendanceStatus(request)?.observe(viewLifecycleOwner) { response ->
                    if (response.errorMessage.isNullOrEmpty()) onAllOccurrencesRsvp(response) else displayError(response.errorMessage)
                }
            }
        }
    }

    /**
     * Takes the counts of the occurrences that changed; when fewer changed than the event has
     * upcoming (some are full), lists those that did.
     */
    private fun onAllOccurrencesRsvp(response: EventActionUpdateResponse) {
        // A null list counts as no changes.
        val changed = response.eventOccurrenceData?.eventOccurrenceList.orEmpty()
        changed.forEach { occurrence ->
            eventOccurrenceList.firstOrNull { it == occurrence }?.let {
                // Copies the count and RSVP state into the matching strip item, found with ==, so
                // the strip keeps its own objects.
                it.attendingCount = occurrence.attendingCount
                it.isRsvp = occurrence.isRsvp
            }
        }
        eventOccurrenceAdapter?.notifyDataSetChanged()
        updateRsvpViews()
        // A partial result: for example, occurrenceCount 5 with 3 changed lists those 3 in a
        // dialog titled with the server message; equal counts or a null count show nothing.
        if (changed.size < (response.eventOccurrenceData?.occurrenceCount ?: 0)) {
            val context = context ?: return
            // The changed items come straight from the reply, so they are formatted here before
            // the dialog adapter shows them.
            changed.forEach { it.setEventOccurrenceDateFormat(context, eventItem?.allDayEvent) }
            // Built in code and used as the dialog's whole content view.
            val list = RecyclerView(context)
            list.layoutManager = WrapContentLinearLayoutManager(context)
            list.adapter = EventRsvpOccurrenceAdapter(context, eventItem?.allDayEvent == true, ArrayList(changed))
            AlertDialog.Builder(context)
                .setTitle(response.message)
                .setView(list)
                .setPositiveButton(R.string.common_ok, PartialRsvpSuccessDismissListener)
                .show()
        }
    }

    private fun showAttendees() {
        val event = eventItem ?: return
        val fragment = EventAttendingUserFragment.newInstance(eventId)
        if (event.isRecurringEvent) {
            // For a repeating event the list is for the chosen occurrence; with none chosen, the
            // return leaves showAttendees and no list opens.
            fragment.arguments?.putString("EVENT_OCCURRENCE_ID", selectedOccurrence?.id ?: return)
        }
        fragment.show(childFragmentManager, EventAttendingUserFragment.TAG)
    }

    private fun confirmDelete() {
        val context = context ?: return
        AlertDialog.Builder(context)
            .setMessage(R.string.event_delete_confirm)
            .setNegativeButton(R.string.common_cancel, null)
            .setPositiveButton(R.string.common_ok) { _, _ ->
                eventDetailViewModel?.deleteEvent(eventId)?.observe(viewLifecycleOwner) { response ->
                    if (!response.errorMessage.isNullOrEmpty()) {
                        displayError(response.errorMessage)
                    } else {
                        // The event is flagged deleted and handed to the cache view model before
                        // the screen closes.
                        eventItem?.let {
                            it.isDeleted = true
                            eventCacheViewModel?.setEventDeleted(it)
                        }
                        activity?.onBackPressed()
                    }
                }
            }
            .show()
    }

    override fun scrollToCommentBlock() {
        // Posted to the view's queue so it runs after work already queued there, such as layout.
        binding?.nestedScroll?.post(ScrollToCommentBlockRunnable(this))
    }

    override fun scrollToView() {
        scrollToCommentBlock()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful edit reloads; cancelling the edit screen leaves the shown data as it
        // is.
        if (requestCode == EDIT_EVENT_REQUEST && resultCode == Activity.RESULT_OK) getEventDetails()
    }
}
