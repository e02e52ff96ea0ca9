/*
 * Shows a non-cancellable bottom sheet confirming an elevator call, with a header message and the
 * source and destination floor names passed in through the constructor. onCreateView inflates the
 * binding, and onViewCreated then fills the texts and wires the done button. Tapping done closes
 * the sheet and then notifies the optional listener.
 */
package com.garlero.riseliving.ui.resident.schindler

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentElevatorSuccessBinding

class ElevatorSuccessFragment(
    private val message: String,
    private val terminalFloorName: String,
    private val onGoingFloorName: String,
    private val fragmentListener: FragmentListener?
) : BottomSheetDialogFragment() {

    /**
     * No-argument constructor with empty strings and no listener, so a sheet built this way shows
     * blank floors and notifies nobody on confirm.
     */
    constructor() : this("", "", "", null)

    var fragmentElevatorSuccessBinding : FragmentElevatorSuccessBinding? = null

    companion object {
        const val TAG = "ElevatorSuccessFragment"
    }

    interface FragmentListener{
        fun onConfirm()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentElevatorSuccessBinding = FragmentElevatorSuccessBinding.inflate(inflater,container,false)
        context?.let {
            return fragmentElevatorSuccessBinding?.root
        }
        return fragmentElevatorSuccessBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both calls are needed: back press and taps outside the sheet are each blocked, so done
        // is the only way to close it.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)

        initUi()
        onClick()
    }

    private fun initUi() {
        fragmentElevatorSuccessBinding?.tvSource?.setReferenceTextView(fragmentElevatorSuccessBinding?.tvDestination)
        // Header is the message, a line break, then the localized prompt followed by a colon.
        fragmentElevatorSuccessBinding?.tvHeader?.text = message + "\n" +context?.resources?.getString(R.string.elevator_please_use)+":"
        fragmentElevatorSuccessBinding?.tvSource?.text = terminalFloorName
        fragmentElevatorSuccessBinding?.tvDestination?.text = onGoingFloorName
    }

    private fun onClick() {
        fragmentElevatorSuccessBinding?.tvDone?.setOnClickListener {
            // Dismiss runs first, so onConfirm is called after the sheet has been asked to close.
            dismiss()
            fragmentListener?.onConfirm()
        }
    }
}
