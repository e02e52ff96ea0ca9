/*
 * Bottom sheet that asks whether to turn an RSVP on or off, either for one date or for all
 * occurrences of a recurring event. newInstance stores the mode and an optional date in the
 * arguments, and onViewCreated fills the title and date labels from them and wires the three rows.
 * Each choice is reported as a string action key through the listener, which must be set with
 * setActionListener before a tap, or the choice is dropped.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.common.bottomSheet.BottomSheetActionListener
import com.garlero.riseliving.utils.BaseUtil

class RecurringRsvpBottomSheetDialog : BottomSheetDialogFragment() {

    companion object {
        const val FRAGMENT_TAG = "RecurringRsvpBottomSheetDialog"
        /**
         * Arguments survive fragment re-creation. rsvpDate may be null, and the date row then
         * shows a generic prompt.
         */
        fun newInstance(turnOnRsvp: Boolean, rsvpDate : String?): RecurringRsvpBottomSheetDialog {
            val fragment = RecurringRsvpBottomSheetDialog()
            val args = Bundle()
            args.putBoolean("TURN_ON_RSVP", turnOnRsvp)
            args.putString("RSVP_DATE", rsvpDate)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Not kept in the arguments, so it is lost when the system re-creates the fragment and must be
     * set again.
     */
    private var bottomSheetActionListener: BottomSheetActionListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottom_sheet_recurring_rsvp, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
        requireView().findViewById<TextView>(R.id.tvCancel)?.setOnClickListener {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tvDate)?.setOnClickListener {
            // Only the single-date choice checks connectivity. Without a connection the tap does
            // nothing and the sheet stays open.
            if (BaseUtil.checkConnection(context)) {
                dismiss()
                bottomSheetActionListener?.onBottomSheetActionClick("RSVP_DATE")
            }
        }

        requireView().findViewById<TextView>(R.id.tvAllEvent)?.setOnClickListener {
            // Dismisses before notifying, so the listener runs while the sheet is already closing.
            dismiss()
            bottomSheetActionListener?.onBottomSheetActionClick("RSVP_ALL_EVENT")
        }
    }

    private fun initUI() {
        requireView().findViewById<TextView>(R.id.tvTitle)?.let {
            // Missing arguments or a missing flag count as false and show the remove-RSVP title.
            it.text = if (arguments?.getBoolean("TURN_ON_RSVP") == true) {
                context?.resources?.getString(R.string.event_mark_rsvp)
            } else {
                context?.resources?.getString(R.string.event_remove_rsvp)
            }
        }

        requireView().findViewById<TextView>(R.id.tvDate)?.let {
            val rsvpDate = arguments?.getString("RSVP_DATE")
            it.text = if (arguments == null || rsvpDate == null) {
                context?.resources?.getString(R.string.common_choose_date)
            } else {
                rsvpDate
            }
        }
    }

    fun setActionListener(listener: BottomSheetActionListener) {
        bottomSheetActionListener = listener
    }
}
