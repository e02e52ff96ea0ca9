/*
 * Bottom sheet that offers two ways to add a bank account and passes the choice to a Listener
 * supplied by the host. Clicking either option dismisses the sheet first and then calls the
 * listener. A null listener only closes the sheet. The host can call displayLoader and later
 * displayOptions to swap the progress bar for the option rows. Both calls need the view to exist,
 * since they use view!!.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible

class AddBankAccountFragment : BottomSheetDialogFragment() {
    var mListener: Listener? = null

    fun setListener(listener: Listener) {
        mListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Show the bottom sheet fully expanded
        dialog?.setOnShowListener { dialog ->
            (dialog as BottomSheetDialog).findViewById<View>(R.id.design_bottom_sheet)?.let {
                BottomSheetBehavior.from(it).run {
                    state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }
        return inflater.inflate(R.layout.fragment_add_bank_account, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
        this.view!!.findViewById<TextView>(R.id.tvInstantVerification).setOnClickListener {
            // Dismissal happens before the listener call in both option handlers.
            dismiss()
            mListener?.onClickPlaid()
        }
        this.view!!.findViewById<TextView>(R.id.tvEnterManual).setOnClickListener {
            dismiss()
            mListener?.onClickManual()
        }
    }

    /**
     * Only the progress bar changes here, and the option rows keep their layout visibility until
     * displayOptions runs.
     */
    fun displayLoader() {
        view!!.findViewById<ProgressBar>(R.id.progressBar)?.run {
            visible()
        }
    }

    /**
     * Shows the three text rows and two dividers and hides the progress bar, which reverses
     * displayLoader.
     */
    fun displayOptions() {
        view!!.findViewById<TextView>(R.id.tvInstantVerification)?.run {
            visible()
        }
        view!!.findViewById<ImageView>(R.id.instantDivider)?.run {
            visible()
        }
        view!!.findViewById<TextView>(R.id.tvEnterManual)?.run {
            visible()
        }
        view!!.findViewById<ImageView>(R.id.enterManualDivider)?.run {
            visible()
        }
        view!!.findViewById<TextView>(R.id.tvCancel)?.run {
            visible()
        }
        view!!.findViewById<ProgressBar>(R.id.progressBar)?.run {
            gone()
        }
    }

    /**
     * onClickPlaid answers the instant verification row and onClickManual answers the manual entry
     * row.
     */
    interface Listener {
        fun onClickPlaid()
        fun onClickManual()
    }

    companion object {
        const val TAG = "add_bank_account"
    }
}
