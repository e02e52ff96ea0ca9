/*
 * Runs an elevator-call screen where the user picks a starting terminal and a destination floor on
 * two number pickers, then sends a call request. When dbHelper.isSchindlerPhyicalPresence is
 * false, it also shows recent calls in a horizontal list that can be replayed. Data loads in
 * stages: the terminal list comes first, choosing a terminal loads that terminal's floors, and the
 * call button only sends once both picker positions are past the placeholder at index 0. Each
 * picker is backed by an id list and a name list of equal length, both starting with a "-1" id and
 * a prompt name. A "terminal_id" argument preselects the terminal, locks its picker and marks the
 * call as NFC.
 */
package com.garlero.riseliving.ui.resident.schindler

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentCallElevatorBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.resident.schindler.CallElevatorRequest
import com.garlero.riseliving.models.resident.schindler.CallElevatorResponse
import com.garlero.riseliving.models.resident.schindler.FloorResponse
import com.garlero.riseliving.models.resident.schindler.RecentElevatorItem
import com.garlero.riseliving.models.resident.schindler.RecentElevatorResponse
import com.garlero.riseliving.models.resident.schindler.TerminalResponse
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.GenericAdapter
import com.garlero.riseliving.ui.resident.schindler.viewmodel.SchindlerViewModel
import com.garlero.riseliving.utils.MaterialNumberPicker
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible

class ElevatorFragment : BaseFragment() {

    /**
     * Set in onCreateView, and every use below goes through a safe call on it.
     */
    var fragmentCallElevatorBinding: FragmentCallElevatorBinding? = null
    private var schindlerViewModel: SchindlerViewModel? = null

    /**
     * Separate dialog instances for the two pickers, so each keeps its own title, name list and
     * listener, and each can be checked on its own before showing.
     */
    private val currentFloorZoomFragment: CurrentFloorZoomFragment = CurrentFloorZoomFragment()
    private val gotoFloorZoomFragment: CurrentFloorZoomFragment = CurrentFloorZoomFragment()

    /**
     * Picker indexes into the paired id and name lists, where 0 is the placeholder that means
     * nothing has been chosen yet.
     */
    private var terminalPosition = 0
    private var onGoingFloorPosition = 0
    /**
     * Id and name lists are filled in step, so an index into one is valid for the other.
     */
    private var terminalIdList = ArrayList<String>()
    private var terminalNameList = ArrayList<String>()
    private var onGoingFloorIdList = ArrayList<String>()
    private var onGoingFloorNameList = ArrayList<String>()
    /**
     * Holds the same items that were handed to the adapter, so a clicked adapter position can be
     * looked up here.
     */
    var recentElevatorList : ArrayList<RecentElevatorItem> = arrayListOf()
    val recentElevatorAdapter = GenericAdapter<RecentElevatorItem>(R.layout.item_recent_elevator)


    companion object {

        // The bundle may carry a "terminal_id" string, which switches the screen to the
        // preselected, locked-terminal flow and the NFC flag.
        fun newInstance(bundle: Bundle?): ElevatorFragment {

            val fragment = ElevatorFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        fragmentCallElevatorBinding = FragmentCallElevatorBinding.inflate(inflater, container, false)
        return fragmentCallElevatorBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so its data is shared by every observer registered below.
        schindlerViewModel = ViewModelProvider(this)[SchindlerViewModel::class.java]
        initUi()
        onClick()
    }

    private fun initUi() {

        // The progress shown here is hidden by terminalListObserver, whatever the response.
        showProgress()

        if (!dbHelper.isSchindlerPhyicalPresence) {

            initRecentElevatorAdapter()
            // Reading this property is what starts observing the recent calls; its getter returns
            // Unit.
            recentElevator
        }

        currentTerminal
    }

    fun onClick(){

            /***
             * Implementing the OnClickListener
             */

            fragmentCallElevatorBinding?.tvCallElevator?.setOnClickListener {

                // The range starts at 1 so the "-1" placeholder id is never sent; e.g. with
                // terminalIdList ["-1","T1","T2"] and terminalPosition 2, "T2" is sent.
                if (terminalPosition in 1 until terminalIdList.size && onGoingFloorPosition in 1 until onGoingFloorIdList.size) {

                    callElevator(terminalIdList[terminalPosition], onGoingFloorIdList[onGoingFloorPosition])
                }
            }
    }

    /**
     * A getter with a side effect: each read asks the ViewModel for the recent-call data and
     * observes it with the view lifecycle.
     */
    private val recentElevator: Unit
        get() {

            schindlerViewModel?.getRecentElevatorRequestList()?.observe(viewLifecycleOwner, recentElevatorListObserver)
        }

    private val recentElevatorListObserver = Observer<RecentElevatorResponse> { response ->

        if (response != null && response.errorMessage.isNullOrEmpty()) {

            // An empty but successful response leaves the list, the adapter and both views as they
            // were.
            if (!response.data.isNullOrEmpty()) {

                recentElevatorList.clear()
                response.data?.let { recentElevatorList.addAll(it) }
                recentElevatorAdapter.addItems(recentElevatorList)

                fragmentCallElevatorBinding?.rvRecentElevatorView?.visible()
                fragmentCallElevatorBinding?.tvRecent?.visible()
            }

        } else {

            // A null response shows no error at all.
            response?.errorMessage?.let { displayError(it) }
        }
    }

    private val currentTerminal: Unit
        get() {

            schindlerViewModel?.getTerminalList()?.observe(viewLifecycleOwner, terminalListObserver)
        }

    private val terminalListObserver = Observer<TerminalResponse>{ response ->

        hideProgress()

        // hideProgress runs first, so both a success and a failure end the progress started in
        // initUi.
        if (response != null && response.errorMessage.isNullOrEmpty()) {

            terminalIdList.clear()
            terminalNameList.clear()

            if (!response.data?.terminalList.isNullOrEmpty()) {

                // Index 0 becomes the placeholder, with the prompt string as its name, which the
                // range checks elsewhere treat as "not chosen".
                terminalIdList.add("-1")
                context?.resources?.getString(R.string.elevator_access_select_current_floor)?.let { terminalNameList.add(it) }
                response.data?.terminalList?.forEach { result ->
                    // An entry is added to the id and name lists only when it has both an id and
                    // a name. The two lists then stay in step, so a picker position points at a
                    // name whose id sits at the same index.
                    result.id?.let { id -> result.name?.let { name -> terminalIdList.add(id); terminalNameList.add(name) } }
                }

                // Starting at 0 keeps the placeholder reachable, so picker values line up one to
                // one with list indexes.
                fragmentCallElevatorBinding?.mvpCurrentFloor?.minValue = 0

                if (arguments != null && requireArguments().containsKey("terminal_id")) {

                    // indexOf gives -1 when the id is absent and 0 only for "-1", and both fail
                    // the check below; e.g. "T2" in ["-1","T1","T2"] gives 2 and loads T2's
                    // floors.
                    terminalPosition = terminalIdList.indexOf(arguments?.getString("terminal_id"))
                    // The preset terminal cannot be changed by the user in this flow.
                    fragmentCallElevatorBinding?.mvpCurrentFloor?.isEnabled = false

                    if (terminalPosition in 1 until terminalIdList.size) {

                        showProgress()
                        // The destination is reset to the placeholder because any floors loaded
                        // earlier belonged to a different terminal.
                        onGoingFloorPosition = 0
                        getOnGoingFloorList(terminalIdList[terminalPosition])

                    } else {

                        fragmentCallElevatorBinding?.let {

                            it.mvpGoingTo.gone()
                            it.tvGoingTo.gone()
                            it.tvEmptyOngoingFloor.gone()
                        }
                    }

                } else {

                    // Scrolling the picker opens the zoom dialog instead, and the position chosen
                    // there is written back to the picker.
                    fragmentCallElevatorBinding?.mvpCurrentFloor?.setOnScrollListener { picker, scrollState ->

                        if (!currentFloorZoomFragment.isAdded && !currentFloorZoomFragment.isVisible) {

                            currentFloorZoomFragment.setListener(context?.resources?.getString(R.string.elevator_access_current_floor), terminalNameList,
                                object : CurrentFloorZoomFragment.SelectedFloorListener {
                                    override fun onSetValue(value: String, position: Int) {

                                        fragmentCallElevatorBinding?.mvpCurrentFloor?.value = position
                                        // The dialog was given terminalNameList, so this position
                                        // also indexes terminalIdList.
                                        terminalPosition = position

                                        // Choosing the placeholder again hides the destination
                                        // picker, its label and its empty-message view.
                                        if (terminalPosition in 1 until terminalIdList.size) {

                                            showProgress()
                                            onGoingFloorPosition = 0
                                            getOnGoingFloorList(terminalIdList[terminalPosition])

                                        } else {

                                            fragmentCallElevatorBinding?.let {

                                                it.mvpGoingTo.gone()
                                                it.tvGoingTo.gone()
                                                it.tvEmptyOngoingFloor.gone()
                                            }
                                        }
                                    }
                                })

                            currentFloorZoomFragment.show(childFragmentManager, "CurrentFloorZoomFragment")
                        }
                    }
                }


                fragmentCallElevatorBinding?.let {

                    // maxValue is size minus one so the picker covers exactly the list indexes;
                    // e.g. the prompt plus 2 terminals gives the range 0..2.
                    it.mvpCurrentFloor.maxValue = terminalNameList.size - 1
                    it.mvpCurrentFloor.value = terminalPosition
                    // The formatter shows the name at each index instead of the number.
                    it.mvpCurrentFloor.setFormatter(object : MaterialNumberPicker.Formatter {
                        override fun format(value: Int): String {
                            return terminalNameList[value]
                        }
                    })
                    it.tvEmptyCurrentFloor.gone()
                    it.mvpCurrentFloor.visible()
                    it.tvCurrentFloor.visible()
                }

            } else {

                // A successful response with no terminals shows the server's msg, or a fallback
                // text when msg is null or empty.
                currentFloorNotFound(response.msg)
            }

        } else {

            currentFloorNotFound(response?.errorMessage)
        }
    }

    /**
     * Each call observes the data returned for this terminal id with onGoingFloorListObserver.
     */
    private fun getOnGoingFloorList(terminalId: String) {

        schindlerViewModel?.getOnGoingFloorList(terminalId)?.observe(viewLifecycleOwner, onGoingFloorListObserver)
    }

    private val onGoingFloorListObserver = Observer<FloorResponse> { response ->

        hideProgress()
        // The lists are cleared before the checks, so after a failed load both are empty and the
        // call button's range check cannot pass.
        onGoingFloorIdList.clear()
        onGoingFloorNameList.clear()

        if (response != null && response.errorMessage.isNullOrEmpty()) {

            if (!response.floorList.isNullOrEmpty()) {

                onGoingFloorIdList.add("-1")
                context?.resources?.getString(R.string.elevator_select_going_to_floor)?.let { onGoingFloorNameList.add(it) }
                response.floorList?.forEach { result ->
                    result.id?.let { id -> result.name?.let { name -> onGoingFloorIdList.add(id); onGoingFloorNameList.add(name) } }
                }

                // Setting the listener on each successful load replaces the previous one, so the
                // dialog always gets the current name list.
                fragmentCallElevatorBinding?.mvpGoingTo?.setOnScrollListener { picker, scrollState ->

                    if (!gotoFloorZoomFragment.isAdded && !gotoFloorZoomFragment.isVisible) {

                        gotoFloorZoomFragment.setListener(context?.resources?.getString(R.string.elevator_access_going_to), onGoingFloorNameList,
                            object : CurrentFloorZoomFragment.SelectedFloorListener {
                                override fun onSetValue(value: String, position: Int) {

                                    onGoingFloorPosition = position
                                    fragmentCallElevatorBinding?.mvpGoingTo?.value = onGoingFloorPosition
                                    // The call button shows only for a real floor, and choosing
                                    // the placeholder at position 0 hides it.
                                    fragmentCallElevatorBinding?.tvCallElevator?.setVisible(position != 0)
                                }
                            })

                        gotoFloorZoomFragment.show(childFragmentManager, "CurrentFloorZoomFragment")
                    }
                }


                try {

                    fragmentCallElevatorBinding?.let {

                        // onGoingFloorPosition is 0 right after a terminal change, so the picker
                        // starts on the prompt.
                        it.mvpGoingTo.value = onGoingFloorPosition
                        it.mvpGoingTo.maxValue = onGoingFloorNameList.size - 1
                        it.mvpGoingTo.setFormatter(object : MaterialNumberPicker.Formatter {
                            override fun format(value: Int): String {

                                // Any index outside 1..size-1 falls back to the prompt at index 0.
                                return if (value in 1 until onGoingFloorNameList.size) onGoingFloorNameList[value] else onGoingFloorNameList[0]
                            }
                        })
                    }

                } catch (ex: Exception) {

                    // Exceptions thrown while setting up the picker are printed, and the views
                    // below are still shown.
                    ex.printStackTrace()
                }

                fragmentCallElevatorBinding?.let {

                    it.tvEmptyOngoingFloor.gone()
                    it.mvpGoingTo.visible()
                    it.tvGoingTo.visible()
                }

            } else {

                onGoingFloorNotFound(response.msg)
            }

        } else {

            onGoingFloorNotFound(response?.errorMessage)
        }
    }

    /**
     * Recent replays pass isRecentRequest as true, which skips setting isNFC, so the request keeps
     * whatever value CallElevatorRequest starts with.
     */
    private fun callElevator(terminalId: String?, onGoingFloorId: String?, isRecentRequest: Boolean = false) {

        showProgress()
        val stateRequest = CallElevatorRequest()

        stateRequest.terminalId = terminalId
        stateRequest.floorId = onGoingFloorId

        if (!isRecentRequest) {

            // True exactly when the fragment was opened with a "terminal_id" argument.
            stateRequest.isNFC = arguments != null && requireArguments().containsKey("terminal_id")
        }

        schindlerViewModel?.callElevatorRequest(stateRequest)?.observe(viewLifecycleOwner, callElevatorObserver)
    }

    private val callElevatorObserver = Observer<CallElevatorResponse> { response ->

        hideProgress()

        if (response != null && response.errorMessage.isNullOrEmpty()) {

            // msg, currentFloor and destinationFloor must all be non-null; if any one is null the
            // observer returns early with no dialog, though progress is already hidden.
            ElevatorSuccessFragment(
                response.msg ?: return@Observer,
                response.callElevator?.currentFloor ?: return@Observer,
                response.callElevator?.destinationFloor ?: return@Observer,
                object : ElevatorSuccessFragment.FragmentListener {
                    override fun onConfirm() {
                        // Confirming success reads the getter again, which requests the recent
                        // calls anew.
                        recentElevator
                    }
                }
            ).show(childFragmentManager, "ElevatorSuccessFragment")

        } else {

            response?.errorMessage?.let { displayError(it) }
        }
    }

    private fun initRecentElevatorAdapter() {

        // A horizontal layout manager, so the recent calls scroll sideways inside the screen.
        val mLayoutManagerHorizontal: LinearLayoutManager =
            WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        fragmentCallElevatorBinding?.rvRecentElevatorView?.adapter = recentElevatorAdapter
        // Nested scrolling is off, so the list does not take part in the parent's scrolling.
        fragmentCallElevatorBinding?.rvRecentElevatorView?.isNestedScrollingEnabled = false
        fragmentCallElevatorBinding?.rvRecentElevatorView?.layoutManager = mLayoutManagerHorizontal

        recentElevatorAdapter.setOnListItemViewClickListener(object : GenericAdapter.OnListItemViewClickListener {
            override fun onClick(view: View, position: Int) {

                // Bounds are checked against recentElevatorList, which holds the same items the
                // adapter shows.
                if (position in 0 until recentElevatorList.size) {

                    recentElevatorConfirmation(recentElevatorList[position])
                }
            }
        })
    }

    /**
     * Asks the user to confirm a replay of a recent call; the message is built from the item's
     * current floor name and destination displayName.
     */
    private fun recentElevatorConfirmation(recentElevatorData: RecentElevatorItem) {

        val dialogBuilder = AlertDialog.Builder(context)
        dialogBuilder.setMessage("${context?.resources?.getString(R.string.elevator_access_recent_elevator_call_message)} " +
                "${recentElevatorData.currentFloor?.name} → ${recentElevatorData.destinationFloor?.displayName}")
            .setTitle(context?.resources?.getString(R.string.elevator_access_confirm_request))
            .setPositiveButton(context?.resources?.getString(R.string.common_yes)) { dialog, _ ->

                dialog.dismiss()
                // The item's own floor ids are sent directly, without going through the pickers or
                // their positions.
                callElevator(recentElevatorData.currentFloor?.id, recentElevatorData.destinationFloor?.id, true)
            }
            .setNegativeButton(context?.resources?.getString(R.string.common_no)) { dialog, _ ->
                dialog.dismiss()
            }

        val alert = dialogBuilder.create()
        alert.show()
    }

    /**
     * The picker is hidden but its label stays visible, and the empty-message view shows msg or a
     * fallback text when msg is null or empty.
     */
    private fun currentFloorNotFound(msg: String?) {

        fragmentCallElevatorBinding?.let {

            it.mvpCurrentFloor.gone()
            it.tvCurrentFloor.visible()
            it.tvEmptyCurrentFloor.text = if (msg.isNullOrEmpty()) context?.resources?.getString(R.string.elevator_access_no_floor_found) else msg
            it.tvEmptyCurrentFloor.visible()
        }
    }

    /**
     * Same pattern as currentFloorNotFound, applied to the destination picker and its views.
     */
    private fun onGoingFloorNotFound(msg: String?) {

        fragmentCallElevatorBinding?.let {

            it.mvpGoingTo.gone()
            it.tvGoingTo.visible()
            it.tvEmptyOngoingFloor.text = if (msg.isNullOrEmpty()) context?.resources?.getString(R.string.elevator_access_no_floor_found) else msg
            it.tvEmptyOngoingFloor.visible()
        }
    }
}
