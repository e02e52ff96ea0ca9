/*
 * Dialog with a heading and a number picker that shows floor names from floorNameList. Touching
 * the main layout or scrolling the picker restarts a 1.5 s timer. When the timer fires while the
 * dialog is still showing, the dialog dismisses itself and sends the shown floor's name and index
 * to the listener. Closing through ivClose dismisses without reporting anything.
 */
package com.garlero.riseliving.ui.resident.schindler

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.garlero.riseliving.databinding.FragmentLargeElevatorBinding
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.utils.MaterialNumberPicker

import java.util.ArrayList

class CurrentFloorZoomFragment : BaseDialogFragment() {

    private var fragmentLargeElevatorBinding: FragmentLargeElevatorBinding? = null
    private var selectedFloorListener: SelectedFloorListener? = null
    private var myRunnable: Runnable? = null
    private var handler: Handler? = null
    private var floorNameList: ArrayList<String>? = null
    private var headerName: String? = null

    /**
     * Must be called before the view is created, because onViewCreated reads the header and list.
     * If no list is set, the picker is left unconfigured.
     */
    fun setListener(
        headerValue: String?, floorNameList: ArrayList<String>, selectedFloorListener: SelectedFloorListener
    ) {
        this.selectedFloorListener = selectedFloorListener
        this.floorNameList = floorNameList
        this.headerName = headerValue
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentLargeElevatorBinding = FragmentLargeElevatorBinding.inflate(inflater, container, false)
        return when {
            context != null -> fragmentLargeElevatorBinding?.root
            else -> fragmentLargeElevatorBinding?.root
        }
    }

    /**
     * initHandler must run before initUi, since initUi starts the timer and screenTimer does
     * nothing while the handler or runnable is null.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initHandler()
        initUi()
        onClick()
    }

    private fun initUi() {
        fragmentLargeElevatorBinding?.tvHeading?.text = headerName
        initCurrentFloorPicker()
        screenTimer()
    }

    private fun onClick() {
        fragmentLargeElevatorBinding?.ivClose?.setOnClickListener {
            dismiss()
        }

        fragmentLargeElevatorBinding?.mainLayout?.setOnTouchListener { _, _ ->
            screenTimer()
            // Returning false leaves the touch unconsumed, so it still reaches child views.
            false
        }

        fragmentLargeElevatorBinding?.mvpCurrentFloor?.setOnScrollListener { _, _ ->
            screenTimer()
        }
    }

    private fun initHandler() {
        // The no-argument Handler binds to the calling thread's looper, and onViewCreated runs on
        // the main thread, so the runnable touches views on that thread.
        handler = Handler()
        // Auto-closes the dialog and reports the floor currently shown in the picker
        myRunnable = Runnable {
            // If the user already closed the dialog, a pending run reports nothing.
            if (dialog != null && dialog!!.isShowing) {
                dismiss()
                fragmentLargeElevatorBinding?.mvpCurrentFloor?.value?.let { value ->
                    floorNameList?.get(value)?.let { floorName ->
                        selectedFloorListener?.onSetValue(floorName, value)
                    }
                }
            }
        }
    }

    private fun initCurrentFloorPicker() {
        floorNameList?.let {
            fragmentLargeElevatorBinding?.mvpCurrentFloor?.minValue = 0
            // Five floors give a range of 0 to 4, so the picker value is always a valid index into
            // the list. The formatter shows each floor's name in place of its number.
            fragmentLargeElevatorBinding?.mvpCurrentFloor?.maxValue = it.size - 1
            fragmentLargeElevatorBinding?.mvpCurrentFloor?.formatter = MaterialNumberPicker.Formatter { value -> it[value] }

        }
    }

    private fun screenTimer() {
        if (myRunnable != null && handler != null) {
            // Removing before posting keeps a single pending run, so the dialog closes 1500 ms
            // after the last interaction.
            handler?.removeCallbacks(myRunnable!!)
            handler?.postDelayed(myRunnable!!, 1500L)
        }
    }

    companion object {

        const val TAG = "CurrentFloorZoomFragment"

    }

    interface SelectedFloorListener {
        /**
         * Receives the floor name and its index in the list given to setListener.
         */
        fun onSetValue(value: String, position: Int)
    }
}
