/*
 * A bottom sheet that offers ways to add a guest: pick from contacts, enter manually or add
 * several at once, plus a cancel row. Each choice is passed on to the Listener set by the host.
 * The listener is dropped whenever the sheet closes, so no choice reaches the host after that. The
 * contacts row is hidden unless DataManager reports that the user is a resident.
 */
package com.garlero.riseliving.ui.resident.visitors.guestList

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.util.data.DataManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import timber.log.Timber

@AndroidEntryPoint(BottomSheetDialogFragment::class)
class AddGuestFragment : Hilt_AddGuestFragment() {

    @Inject
    lateinit var dataManager: DataManager

    /**
     * Held only while the sheet is open and cleared in both onDismiss and dismiss, so the host
     * must set it again each time the sheet is shown.
     */
    var mListener: Listener? = null

    fun setListener(listener: Listener) {
        mListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Runs when the dialog appears and forces the sheet fully expanded, so every row is
        // visible instead of the sheet stopping at its peek height.
        dialog?.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            val bottomSheet: View? =
                bottomSheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet)
            val behavior: BottomSheetBehavior<View>? =
                bottomSheet?.let { BottomSheetBehavior.from(it) }
            behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
        return inflater.inflate(R.layout.fragment_add_guest, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Selecting from contacts is offered to residents only
        if(!dataManager.isResident){
            requireView().findViewById<LinearLayout>(R.id.llSelect)?.gone()
        }
        requireView().findViewById<LinearLayout>(R.id.btnCancel)?.setOnClickListener {
            dismiss()
        }
        // The click handler is still attached when the row is hidden, but a view that is gone
        // receives no clicks.
        requireView().findViewById<LinearLayout>(R.id.llSelect)?.setOnClickListener {
            mListener?.onSelectContacts()
        }
        requireView().findViewById<LinearLayout>(R.id.llAdd)?.setOnClickListener {
            mListener?.onEnterManually()
        }
        requireView().findViewById<LinearLayout>(R.id.llAddMultiply)?.setOnClickListener {
            mListener?.onAddMulti()
        }
    }

    /**
     * Drops the host reference whenever the dialog closes, by any route such as the back button or
     * a tap outside, not only through dismiss.
     */
    override fun onDismiss(dialog: DialogInterface) {
        mListener = null
        super.onDismiss(dialog)
        Timber.d( "onDismiss")
    }

    /**
     * Also clears the listener for closes started in code, such as the cancel row.
     */
    override fun dismiss() {
        Timber.d( "override dismiss")
        mListener = null
        super.dismiss()
    }

    interface Listener {
        fun onSelectContacts()
        fun onEnterManually()
        fun onAddMulti()
    }

    companion object {

        const val TAG: String = "add_guest_picker"
    }
}
