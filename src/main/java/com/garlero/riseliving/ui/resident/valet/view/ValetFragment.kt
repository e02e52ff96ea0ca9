/*
 * Shows the resident's valet requests in a swipe-to-refresh list and lets them ask for their
 * vehicle as soon as possible or in 10, 20 or 30 minutes. onViewCreated sets up the view models,
 * UI and adapter, then observes the assignment categories, the request list, the tapped item and
 * updates from the shared model. Each list response rewrites items in place, then refreshes the
 * adapter. A request button runs through displayCabSelectionBottomSheet, an optional cab picker, a
 * confirmation dialog and sendAddValetRequest, which reloads the list on success or offers a
 * retry. bookingCabList, isAssignmentListFetched, waitingForCabSelection and selectedTime let a
 * tap made before the categories arrive resume once they do.
 */
package com.garlero.riseliving.ui.resident.valet.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.garlero.riseliving.R
import com.garlero.riseliving.capitalizeFirstCharacter
import com.garlero.riseliving.databinding.ValetFragmentBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.models.common.DynamicTranslation
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.dialogs.ActionAlertDialog
import com.garlero.riseliving.ui.common.dialogs.ProgressAlertDialog
import com.garlero.riseliving.ui.common.dialogs.RetryAlertDialog
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.resident.valet.model.Assignments
import com.garlero.riseliving.ui.resident.valet.model.ValetAssignmentsCategoryResponse
import com.garlero.riseliving.ui.resident.valet.model.ValetItem
import com.garlero.riseliving.ui.resident.valet.model.ValetListResponse
import com.garlero.riseliving.ui.resident.valet.viewmodel.ValetListViewModel
import com.garlero.riseliving.ui.resident.valet.viewmodel.ValetSharedViewModel
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

import io.realm.RealmList

import java.util.ArrayList

class ValetFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    private var binding: ValetFragmentBinding? = null

    private var viewListViewModel: ValetListViewModel? = null
    private var valetSharedViewModel: ValetSharedViewModel? = null

    private var progressAlertDialog: ProgressAlertDialog? = null
    private var actionAlertDialog: ActionAlertDialog? = null
    private var retryAlertDialog: RetryAlertDialog? = null

    var valetAdapter: ValetAdapter? = null
    /**
     * The adapter gets this same list object, so it is cleared and refilled in place instead of
     * being replaced, keeping the adapter and the click bounds check in sync.
     */
    val valetRequestList = arrayListOf<ValetItem>()

    /**
     * One picker instance is built with the fragment and shown again on every request that needs
     * it.
     */
    private val cabSelectionFragment = CabSelectionFragment.newInstance()
    private val bookingCabList = arrayListOf<Assignments>()
    /**
     * Set when a request button is tapped before the assignment categories have arrived;
     * setBookingCabList reads it to resume that tap.
     */
    private var waitingForCabSelection = false
    /**
     * Becomes true on any categories response, including one with an error, so later taps no
     * longer wait.
     */
    private var isAssignmentListFetched = false
    /**
     * Minutes from the last tapped button (0 for as soon as possible), kept so a deferred tap can
     * be replayed.
     */
    private var selectedTime = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ValetFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.let {
            valetSharedViewModel = ViewModelProvider(it).get(ValetSharedViewModel::class.java)
            // The shared model is scoped to the activity, so it outlives this fragment; it is
            // reset each time this view is created.
            valetSharedViewModel?.resetPreviousInstances()
        }

        // The list model is scoped to this fragment, so its observers and data go away with it.
        viewListViewModel = ViewModelProvider(this).get(ValetListViewModel::class.java)

        // initUi and initAdapter run before any observer is registered, so the progress dialog and
        // adapter exist when the first response is handled.
        initUi()
        initAdapter()
        getValetAssignmentCategories()
        fetchValetRequestList()
        getClickedListItem()
        getOnItemDetailsUpdate()
    }

    companion object {
        fun newInstance(bundle: Bundle?): ValetFragment =
            ValetFragment().apply {
                arguments = bundle
            }
    }

    override fun onRefresh() {
        // Repeats the two subscriptions made in onViewCreated; the categories one is added only
        // when the association setting is on.
        getValetAssignmentCategories()
        fetchValetRequestList()
    }

    override fun onContentLoadStart() {
        super.onContentLoadEnd()
        // Shows the swipe-to-refresh spinner, as when the list is reloaded after an update or a
        // new request.
        binding?.refreshLayout?.isRefreshing = true
    }

    override fun onContentLoadEnd() {
        super.onContentLoadEnd()
        binding?.refreshLayout?.isRefreshing = false
    }

    /**
     *  Reloads the valet request list after a push notification.
     */
    fun refreshDataFromPushNotification() {
        // Hides the spinner first, then subscribes again to the request list so the pushed change
        // is shown.
        onContentLoadEnd()
        fetchValetRequestList()
    }

    private fun initUi() {
        // Set color for swipeToRefresh loader
        context?.let {
            binding?.refreshLayout?.setColorSchemeColors(
                ContextCompat.getColor(
                    it,
                    R.color.colorAccent
                )
            )
        }

        // Swipe to refresh listener
        binding?.refreshLayout?.setOnRefreshListener(this)

        // Button Click Listener
        binding?.buttonAsap?.setOnClickListener {
            // A time of 0 means as soon as possible; the confirmation and request messages switch
            // on that value.
            displayCabSelectionBottomSheet(0)
        }

        binding?.button10Min?.setOnClickListener {
            displayCabSelectionBottomSheet(10)
        }

        binding?.button20Min?.setOnClickListener {
            displayCabSelectionBottomSheet(20)
        }

        binding?.button30Min?.setOnClickListener {
            displayCabSelectionBottomSheet(30)
        }

        // Built once and reused for both the loading and the submitting states; each show call
        // passes its own message.
        progressAlertDialog = context?.let {
            ProgressAlertDialog.Builder(it)
                .setMessage(Utils.getStringWithEllipsize(context, R.string.common_submitting_request))
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .build()
        }

        binding?.newValetRequestTitle?.text =
            Utils.getStringLabelWithColon(context, R.string.valet_bring_vehicle_request)

        binding?.button10Min?.text =
            resources.getString(R.string.valet_number_of_minutes, "10").capitalizeFirstCharacter()

        binding?.button20Min?.text =
            resources.getString(R.string.valet_number_of_minutes, "20").capitalizeFirstCharacter()

        binding?.button30Min?.text =
            resources.getString(R.string.valet_number_of_minutes, "30").capitalizeFirstCharacter()
    }

    private fun initAdapter() {
        context?.let {
            valetAdapter = ValetAdapter(it, valetRequestList,
                object : OnItemClickListener {
                    override fun onClick(position: Int) {
                        // Positions are checked against the current list, so a click that arrives
                        // after the list has shrunk is ignored.
                        if (position >= 0 && valetRequestList.size > position) {
            //  Redirect on details screen
                            redirectOnDetailsScreen(valetRequestList[position])
                        }
                    }
                })
            binding?.rvData?.adapter = valetAdapter

            binding?.rvData?.layoutManager =
                WrapContentLinearLayoutManager(activity, RecyclerView.VERTICAL, false)

            // A zero change duration turns off the change animation when rows are redrawn after
            // notifyDataSetChanged.
            binding?.rvData?.itemAnimator?.changeDuration = 0
        }
    }

    private fun getValetAssignmentCategories() {
        // The setting is a nullable Boolean; comparing with true treats null as disabled, so no
        // categories are observed.
        if (dataManager.isEnableAssignmentValetAssociation() == true) {
            viewListViewModel?.valetAssignmentCategories?.observe(viewLifecycleOwner, {
                // Process response received from api.
                setBookingCabList(it)
            })
        }
    }

    /**
     * Get response of valet request list.
     */
    private fun fetchValetRequestList() {
        viewListViewModel?.valetRequestList?.observe(viewLifecycleOwner, {
            // Process response received from api.
            setValetRequestList(it)
        })
    }

//  Observe the clicked item and redirect the resident to the valet details screen
    private fun getClickedListItem() {
        viewListViewModel?.getSelectedItem()?.observe(viewLifecycleOwner, {
            redirectOnDetailsScreen(it)
        })
    }

//  Redirect user to the valet Details Screen
    private fun redirectOnDetailsScreen(selectedTicket: ValetItem?) {
        // The details screen reads these keys; service_id is null when no ticket is given.
        val bundle = Bundle()

        bundle.putString(
            "title", context?.resources?.getString(R.string.valet_request)
        )
        bundle.putString(
            "toolbarType",
            "toolbarWithBackIcon"
        )
        bundle.putBoolean("isVisibleBottomTabs", false)
        bundle.putString(
            "service_id",
            selectedTicket?.id
        )

        // The details screen is pushed onto the back stack of the currently active menu.
        HandleBackStack.addFragmentAndBackStack(
            HandleBackStack.activeMenu,
            ValetDetailsFragment.newInstance(bundle)
        )
    }

    private fun setBookingCabList(response: ValetAssignmentsCategoryResponse) {
        onContentLoadEnd()
        // Marked as fetched even on an error; then bookingCabList keeps its previous contents,
        // possibly none.
        isAssignmentListFetched = true

        if (response.errorMessage.isNullOrEmpty()) {
            bookingCabList.clear()
            response.data?.let { bookingCabList.addAll(it) }
        }

        // Replays the tap that arrived too early, using the saved minutes;
        // displayCabSelectionBottomSheet clears the waiting flag before deciding again.
        if (waitingForCabSelection) {
            progressAlertDialog?.dismiss()
            displayCabSelectionBottomSheet(selectedTime)
        }
    }

    private fun setValetRequestList(response: ValetListResponse) {
        binding?.progressBar?.gone()

        onContentLoadEnd()

        if (response.errorMessage.isNullOrEmpty()) {
            response.data?.let { data ->
                var isHeader = true
                var completedTicketHeader = true

                data.forEach {
                    it.messageKey?.let { messageKey ->
//  Get the notification message by key from response and show according to user language
                        val itemMessage =
                            getListItemMessage(
                                messageKey,
                                it.messageDynamicChars,
                                it.messageDynamicTranslationList
                            )

                        // An unknown key, or a detached context, yields null, and the server's own
                        // message is kept.
                        if (itemMessage != null)
                            it.message = itemMessage
                    }

                    // Show booking request info title
                    val created = it.created
                    // The title is built only when the creation time is present and the fragment
                    // is attached; otherwise the item keeps its existing title.
                    if (created != null) {
                        context?.let { ctx ->
                            it.title = context?.resources?.getString(
                                R.string.valet_at_time,
                                it.user?.userDisplayName, TimeUtil.getTimeFromServerTime(created, ctx)
                            ) ?: ""
                        }
                    }

//                Add header for completed and in-progress request
                    if (it.isSigned == false) {
                        if (isHeader) {
                            isHeader = false
                            it.isHeader = true

//                        Show status as in-progress text for in-progress request items.
                            it.valetStatus =
                                context?.resources?.getString(R.string.valet_status_in_progress) ?: ""
                        }
                    } else {
                        if (completedTicketHeader) {
                            completedTicketHeader = false
                            it.isHeader = true

//                        Show status as completed text for completed request items.
                            it.valetStatus =
                                context?.resources?.getString(R.string.common_completed) ?: ""
                        }
                    }
                }

                // Runs only when data is non-null; a null data field with no error leaves the
                // shown list untouched.
                valetRequestList.clear()
                valetRequestList.addAll(data)

                valetAdapter?.notifyDataSetChanged()
            }
        } else
            displayError(response.errorMessage)
    }

    private fun getOnItemDetailsUpdate() {
        valetSharedViewModel?.getOnItemUpdate()?.observe(viewLifecycleOwner, {
            // Shows the spinner, then subscribes again so the list reflects a change made on
            // another screen.
            onContentLoadStart()
            fetchValetRequestList()
        })
    }

    private fun displayCabSelectionBottomSheet(time: Int) {
        selectedTime = time
        // Cleared first, so a replayed tap does not stay marked as waiting unless the categories
        // are still missing.
        waitingForCabSelection = false

        if (dataManager.isEnableAssignmentValetAssociation() == true) {
            if (isAssignmentListFetched) {
                // The picker opens only for two or more cars; with one car, position 0 selects it.
                // With none, sendAddValetRequest's bounds check leaves the car null.
                if (bookingCabList.size > 1) {
                    cabSelectionFragment.show(childFragmentManager, "")
                    // Data and listener are set just after show, and every time, since the same
                    // picker instance is reused.
                    cabSelectionFragment.setData(bookingCabList)

                    cabSelectionFragment.setListener(object : OnItemClickListener {
                        override fun onClick(position: Int) {
                            displayConfirmationDialog(time, position)
                        }
                    })
                } else {
                    displayConfirmationDialog(time, 0)
                }
            } else {
                // Instead of a picker, a loading dialog is shown; setBookingCabList dismisses it
                // and repeats this call with selectedTime.
                waitingForCabSelection = true
                progressAlertDialog?.show(context?.resources?.getString(R.string.common_loading))
            }
        } else {
            displayConfirmationDialog(time, 0)
        }
    }

    private fun displayConfirmationDialog(time: Int, position: Int) {
        // For example, 20 gives the minutes message with "20"; 0 gives the as-soon-as-possible
        // message.
        val appMessage = if (time == 0)
            context?.resources?.getString(R.string.valet_vehicle_ready_asap_message)
        else
            context?.resources?.getString(R.string.valet_vehicle_ready_minutes_message, time.toString())

        // A new confirmation dialog is built on each call; only confirming sends the request, and
        // cancelling does nothing more.
        actionAlertDialog = context?.let {
            ActionAlertDialog.Builder(it)
                .setTitle(R.string.valet_app_confirm_request)
                .setMessage(appMessage)
                .setCancelBtnLabel(R.string.common_cancel)
                .setActionBtnLabel(R.string.common_confirm)
                .setActionBtnColor(R.color.dark_sky_blue)
                .setButtonTextStyle(R.style.alertDialogButtonTextStyle)
                .build()
        }

        actionAlertDialog?.show(object : ActionAlertDialog.OnActionClickListener {
            override fun onActionClick() {
                sendAddValetRequest(time, position)
            }
        })
    }

    private fun sendAddValetRequest(time: Int, position: Int) {
        // The shared progress dialog stays up until the request's first response arrives.
        progressAlertDialog?.show(Utils.getStringWithEllipsize(context, R.string.common_submitting_request))

        val appMessage = if (time == 0)
            context?.resources?.getString(R.string.valet_resident_new_asap_request_message)
        else
            context?.resources?.getString(R.string.valet_resident_new_minutes_request_message, time.toString())

        var bookedCar: Assignments? = null
        if (dataManager.isEnableAssignmentValetAssociation() == true) {
            // A car is attached only when the association setting is on and the position is in
            // range; otherwise the request is sent with a null car.
            if (position < bookingCabList.size && position >= 0) {
                bookedCar = bookingCabList[position]
            }
        }

        viewListViewModel?.addValetRequest(time, appMessage, bookedCar)?.observe(viewLifecycleOwner, {
            progressAlertDialog?.dismiss()
            if (it.errorMessage.isNullOrEmpty()) {
                // A response with no error message but code 400 is treated as a request already in
                // progress, and the server's message is shown instead of reloading.
                if (it.code == 400) {
                    requestInProgressAlertDialog(it.message)
                } else {
                    onContentLoadStart()
                    fetchValetRequestList()
                }
            } else {
                // Retries reuse the same minutes and car position, so the same request is sent
                // again.
                tryAgainAlertDialog(time, position)
            }
        })
    }

    private fun tryAgainAlertDialog(time: Int, position: Int) {
        // The retry dialog is built the first time it is needed and reused for later failures.
        if (retryAlertDialog == null) {
            retryAlertDialog = context?.let {
                RetryAlertDialog.Builder(it)
                    .setTitle(R.string.common_request_failed)
                    .setMessage(R.string.common_try_again_message)
                    .setActionBtnLabel(R.string.common_try_again)
                    .setButtonTextStyle(R.style.alertDialogButtonTextStyle)
                    .build()
            }
        }

        retryAlertDialog?.show(object : RetryAlertDialog.OnActionClickListener {
            override fun onActionClick() {
                sendAddValetRequest(time, position)
            }
        })
    }

    /**
     * Show alert when user request in progress.
     */
    private fun requestInProgressAlertDialog(message: String?) {
        // Built fresh for each call, with the server message as its title and only an OK button.
        context?.let {
            RetryAlertDialog.Builder(it)
                .setTitle(message)
                .setActionBtnLabel(R.string.common_ok)
                .setTitleTextStyle(R.style.alertDialogTitleTextStyleWhiteNormal)
                .setButtonTextStyle(R.style.alertDialogButtonTextStyle)
                .build()
                .show()
        }
    }

    /**
     * Maps a message key, in any letter case, to a local string filled with the dynamic values.
     * The result is null for an unknown key or when the fragment is detached from its context.
     */
    private fun getListItemMessage(
        messageKey: String, messageDynamicChars: ArrayList<String>?,
        translationList: RealmList<DynamicTranslation>?
    ): String? {
        var messageText: String? = null

        // Runs on the same values list before any case below reads from it.
        Utils.fetchUpdatedDynamicCharsArray(messageDynamicChars, translationList)

        // The key is lowercased with the app's locale before matching, so
        // "VALET_VEHICLE_READY_ASAP" picks the same case as its lowercase form.
        when (messageKey.lowercase(LocaleHelper.getAppLocale())) {
            "valet_resident_new_asap_request_message" -> {
                messageText = context?.resources?.getString(R.string.valet_resident_new_asap_request_message)
            }
            "valet_resident_new_minutes_request_message" -> {
                messageText = context?.resources?.getString(
                        R.string.valet_resident_new_minutes_request_message,
                        messageDynamicChars?.get(0)
                    )
            }
            "valet_vehicle_ready_asap" -> {
                messageText =
                    context?.resources?.getString(R.string.valet_vehicle_ready_asap, messageDynamicChars?.get(0))
            }
            "valet_vehicle_ready_at_time" -> {
                // This case and the vehicle-name completion case read two values, so the list must
                // hold at least two entries; the others read only the first.
                messageText =
                    context?.resources?.getString(
                        R.string.valet_vehicle_ready_at_time,
                        messageDynamicChars?.get(0), messageDynamicChars?.get(1)
                    )
            }
            "valet_resident_request_completed_message" -> {
                messageText =
                    context?.resources?.getString(
                        R.string.valet_resident_request_completed_message,
                        messageDynamicChars?.get(0)
                    )
            }
            "valet_resident_request_completed_vehicle_name_message" -> {
                messageText =
                    context?.resources?.getString(
                        R.string.valet_resident_request_completed_vehicle_name_message,
                        messageDynamicChars?.get(0), messageDynamicChars?.get(1)
                    )
            }
        }
        return messageText
    }
}
