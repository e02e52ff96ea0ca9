/*
 * Closes the given AlertDialog when the attached view is clicked; which view was clicked is
 * ignored.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails

import android.app.AlertDialog
import android.view.View

class CloseOrderDismissListener(private val alertDialog: AlertDialog): View.OnClickListener {
    override fun onClick(p0: View?) {
        alertDialog.dismiss()
    }
}
