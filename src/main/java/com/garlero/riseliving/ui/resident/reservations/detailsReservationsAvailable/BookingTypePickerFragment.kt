/*
 * Shows a bottom sheet offering single or multi booking, opened fully expanded, and reports the
 * user's choice through a Listener. The host sets the listener with setListener or mListener
 * before any option is tapped. Each option dismisses the sheet first and then calls the matching
 * callback. Cancel only dismisses.
 */
package com.garlero.riseliving.ui.resident.reservations.detailsReservationsAvailable

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.R

class BookingTypePickerFragment : BottomSheetDialogFragment() {
    /**
     * Callbacks for the two options; a tap on one option calls only its method, after the sheet
     * has been dismissed.
     */
    interface Listener {
        fun onClickSingle()

        fun onClickMulti()
    }

    companion object {
        const val TAG = "booking_type_picker"
    }

    var mListener: Listener? = null

    fun setListener(listener: Listener) {
        mListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.apply {
            // Runs each time the dialog appears. It finds the Material sheet container and forces
            // it to STATE_EXPANDED, so the whole layout shows without a drag.
            setOnShowListener { dialogInterface ->
                val bottomSheetDialog = dialogInterface as BottomSheetDialog
                val bottomSheet = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
                val behavior = bottomSheet?.let { BottomSheetBehavior.from(it) }
                behavior?.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        return inflater.inflate(R.layout.fragment_booking_type_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            this.dismiss()
        }
        // With no listener set, a tap still dismisses the sheet but notifies nothing.
        requireView().findViewById<LinearLayout>(R.id.llSingle).setOnClickListener {
            this.dismiss()
            mListener?.onClickSingle()
        }
        requireView().findViewById<LinearLayout>(R.id.llMulti).setOnClickListener {
            this.dismiss()
            mListener?.onClickMulti()
        }
    }
}
