/*
 * Shows an approval confirmation on any click. Its message is the approve_wo string, and
 * ApproveAlertBuilder wires its buttons back to this listener's activity.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails

import android.view.View

import com.garlero.riseliving.R

import org.jetbrains.anko.alert

class ApproveClickListener(val activity: WorkorderNormalDetailStaffActivity): View.OnClickListener {
    override fun onClick(p0: View?) {
        val alertMessage = activity.resources.getString(R.string.approve_wo)
        activity.alert(alertMessage, null, ApproveAlertBuilder(this)).show()
    }

}
