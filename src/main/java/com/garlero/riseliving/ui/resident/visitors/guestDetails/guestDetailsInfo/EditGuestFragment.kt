/*
 * Shows a bottom sheet of guest actions (edit info, edit schedule, delete, cancel). Each action
 * row dismisses the sheet and then hands the choice to the Listener set through setListener. The
 * listener lives only in a field, so when it is null a tap just closes the sheet. The edited-once
 * flag decides whether the edit-info row is shown.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.R
import com.garlero.riseliving.gone

class EditGuestFragment() : BottomSheetDialogFragment() {

    // The values are kept in the arguments, so the sheet that the system makes anew (a turned
    // phone, a restored app) shows the same; a listener is not kept there.
    constructor(isEditedOnce: Boolean) : this() {
        arguments = Bundle().apply { putBoolean("isEditedOnce", isEditedOnce) }
    }

    /**
     * Reads through requireArguments, so it throws IllegalStateException if the fragment was built
     * with the no-arg constructor and no arguments were set later.
     */
    val isEditedOnce: Boolean get() = requireArguments().getBoolean("isEditedOnce")

    interface Listener {
        fun onEditInfo()
        fun onEditSchedule()
        fun onDelete()
        // Has an empty default so implementers may skip it; nothing in this sheet calls it.
        fun onComplete() {}
    }

    var mListener: Listener? = null

    fun setListener(
        listener: Listener
    ) {
        this.mListener = listener
    }

    companion object {
        const val TAG = "edit_guest"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The show listener is set here so the sheet opens fully expanded instead of at its peek
        // height.
        dialog?.setOnShowListener(ExpandOnShowListener)
        return inflater.inflate(R.layout.fragment_edit_guest, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Once a guest has been edited, the info row is hidden, leaving only schedule, delete and
        // cancel.
        if (isEditedOnce) requireView().findViewById<LinearLayout>(R.id.llEditInfo).gone()
        requireView().findViewById<LinearLayout>(R.id.llCancel)
            .setOnClickListener { dismiss() }

        requireView().findViewById<LinearLayout>(R.id.llEditInfo)
            .setOnClickListener {
                // The sheet is dismissed before the listener runs, so it is already closing when
                // the next screen or alert opens.
                dismiss()
                mListener?.onEditInfo()
            }

        requireView().findViewById<LinearLayout>(R.id.llEditShedule)
            .setOnClickListener {
                dismiss()
                mListener?.onEditSchedule()
            }

        requireView().findViewById<LinearLayout>(R.id.llDelete)
            .setOnClickListener {
                dismiss()
                mListener?.onDelete()
            }
    }
}
