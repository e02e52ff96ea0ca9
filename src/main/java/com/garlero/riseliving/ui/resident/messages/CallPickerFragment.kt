/*
 * Shows a bottom sheet with cancel, email, call doorman and call management office rows, and
 * forwards each tap to a Listener set by the host. The sheet opens fully expanded. The listener is
 * held only in a plain field, so a recreated instance has none until setListener is called again,
 * and taps on the three action rows then do nothing.
 */
package com.garlero.riseliving.ui.resident.messages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.R

class CallPickerFragment : BottomSheetDialogFragment() {
    var mListener: Listener? = null

    fun setListener(listener: Listener) {
        mListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (dialog != null) {
            // onCreateView runs before the dialog is shown, so this listener is in place in time
            // to expand the sheet as it appears rather than leaving it at peek height.
            dialog!!.setOnShowListener { dialog ->
                val d = dialog as BottomSheetDialog
                // This is the container view that the Material bottom sheet dialog wraps around
                // the inflated layout, and its behavior controls the sheet state.
                val bottomSheetInternal = d.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                val behaviour = bottomSheetInternal?.let { BottomSheetBehavior.from(it) }
                if (behaviour != null) {
                    behaviour.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }
        return inflater.inflate(R.layout.fragment_call_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only cancel dismisses the sheet here; the action rows leave dismissing to the listener.
        requireView().findViewById<TextView>(R.id.btnCancel).setOnClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.tvEmail).setOnClickListener { mListener?.onClickEmail() }
        requireView().findViewById<TextView>(R.id.tvCallDorrman).setOnClickListener { mListener?.onCallDoorman() }
        requireView().findViewById<TextView>(R.id.tvCallMenagementOffice).setOnClickListener { mListener?.onCallManagement() }
    }

    interface Listener {
        fun onClickEmail()
        fun onCallDoorman()
        fun onCallManagement()
    }

    companion object {
        /**
         * MessagesFragment also uses this tag when it shows the type chat picker, so both sheets
         * share it in the fragment manager.
         */
        const val TAG = "call_picker"
    }
}
