/*
 * Shows one of three bottom sheet layouts, chosen by a string key kept in the fragment arguments.
 * Each button tap dismisses the sheet and then sends an integer code to a FragmentListener.
 * onCreateView picks the layout and onViewCreated wires the buttons for the same key, so the two
 * must keep matching branches. Which marketplace buttons appear is read at view creation from the
 * companion's static visibility fields, so those fields must hold the wanted values by then.
 */
package com.garlero.riseliving.ui.common.bottomSheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.R

class BottomSheetFragment(): BottomSheetDialogFragment() {

    // The values are kept in the arguments, so the sheet that the system makes anew (a turned
    // phone, a restored app) shows the same; a listener is not kept there.
    constructor(bottomSheetEnums: String) : this() {
        arguments = Bundle().apply { putString("bottomSheetEnums", bottomSheetEnums) }
    }

    /**
     * The key is read from the arguments on each access. The no-argument constructor leaves the
     * arguments unset, and requireArguments then throws.
     */
    private val bottomSheetEnums: String get() = requireArguments().getString("bottomSheetEnums").orEmpty()

    companion object {
        // The values repeat across sheets (PAY_NOW, DELETE and AUTOMATICALLY are all 1), so a code
        // only has meaning once the listener knows which sheet sent it.
        const val PAY_NOW = 1
        const val PAY_LATER = 2
        const val DELETE = 1
        const val EDIT = 2
        const val SHARE = 3
        const val AUTOMATICALLY = 1
        const val MANUALLY = 2
        // These are static and shared by every instance, so a value set for one sheet carries over
        // to the next until it is changed; by default both buttons are hidden.
        var showDeleteButton: Int = View.GONE
        var showEditButton: Int = View.GONE

        // True when at least one button is visible; for example, showDeleteButton VISIBLE with
        // showEditButton GONE gives true.
        val bottomSheetVisibility get(): Boolean {
            return (showDeleteButton == View.VISIBLE) || (showEditButton == View.VISIBLE)
        }
    }


    /**
     * The listener is not saved in the arguments, so a sheet the system recreates has a null
     * listener and its taps only dismiss.
     */
    var fragmentListener: FragmentListener? = null

    fun setListener(listener: FragmentListener) {
        this.fragmentListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // An unknown or empty key falls back to the marketplace layout, but onViewCreated wires
        // nothing for it, so its buttons then do nothing.
        return inflater.inflate(
            when(bottomSheetEnums) {
                "RESIDENT_RESERVATION_CONFIRM" -> R.layout.fragment_bottom_sheet
                "MARKETPLACE_MORE_ACTION" -> R.layout.bottom_sheet_marcketplace_more_options
                "STAFF_CREATE_CHARGE_RESERVATION" -> R.layout.create_charge_bottomsheet
                else -> R.layout.bottom_sheet_marcketplace_more_options
            }, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        when (bottomSheetEnums) {
            "RESIDENT_RESERVATION_CONFIRM" -> {
                // dismiss() runs before the callback, so the listener is called while the sheet is
                // already closing.
                requireView().findViewById<Button>(R.id.btnPayNow).setOnClickListener {
                    dismiss()
                    fragmentListener?.onSetValue(PAY_NOW)
                }
                requireView().findViewById<Button>(R.id.btnPayLater).setOnClickListener {
                    dismiss()
                    fragmentListener?.onSetValue(PAY_LATER)
                }
            }
            "MARKETPLACE_MORE_ACTION" -> {
                // Visibility is set only here, when the view is made; later changes to the static
                // fields do not affect a sheet already on screen.
                requireView().findViewById<TextView>(R.id.btnDelete).visibility = showDeleteButton
                requireView().findViewById<TextView>(R.id.btnEdit).visibility = showEditButton
                requireView().findViewById<TextView>(R.id.btnDelete).setOnClickListener {
                    dismiss()
                    fragmentListener?.onSetValue(DELETE)
                }
                requireView().findViewById<TextView>(R.id.btnEdit).setOnClickListener {
                    dismiss()
                    fragmentListener?.onSetValue(EDIT)
                }
                requireView().findViewById<TextView>(R.id.btnShare).setOnClickListener {
                    dismiss()
                    fragmentListener?.onSetValue(SHARE)
                }
                // Cancel closes the sheet without calling the listener.
                requireView().findViewById<TextView>(R.id.btnCancel).setOnClickListener {
                    dismiss()
                }
            }

            "STAFF_CREATE_CHARGE_RESERVATION" -> {
                requireView().findViewById<TextView>(R.id.tvCreateAutomatically).setOnClickListener {
                    dismiss()
                    fragmentListener?.onSetValue(AUTOMATICALLY)
                }
                requireView().findViewById<TextView>(R.id.tvCreateManually).setOnClickListener {
                    dismiss()
                    fragmentListener?.onSetValue(MANUALLY)
                }
                requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                    dismiss()
                }
            }
        }
    }

    /**
     * Receives one of the companion's integer codes for the sheet that was opened.
     */
    interface FragmentListener {
        fun onSetValue(action: Int)
    }
}
