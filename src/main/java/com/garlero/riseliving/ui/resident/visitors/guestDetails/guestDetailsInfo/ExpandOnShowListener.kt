/*
 * A stateless singleton, so one instance can serve every sheet dialog; it finds the Material sheet
 * container and sets its behavior state.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo

import android.content.DialogInterface
import android.view.View

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.garlero.riseliving.R

// Opens the bottom sheet fully expanded as soon as it is shown
object ExpandOnShowListener : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface) {
        // The cast throws ClassCastException if this is set on a dialog that is not a
        // BottomSheetDialog.
        val bottomSheetDialog = di as BottomSheetDialog
        // If the container is not found, behaviour stays null and the sheet keeps its default
        // state.
        val parentLayout = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
        val behaviour = parentLayout?.let { BottomSheetBehavior.from(it) }
        behaviour?.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
