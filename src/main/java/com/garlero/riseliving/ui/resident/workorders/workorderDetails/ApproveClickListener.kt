/*
 * A click opens an Anko confirmation alert with the approve_wo message; ApproveDialogBuilder
 * supplies its yes and no buttons.
 */
package com.garlero.riseliving.ui.resident.workorders.workorderDetails

import android.view.View

import com.garlero.riseliving.R

import org.jetbrains.anko.alert

internal class ApproveClickListener(val activity: WorkorderDetailResidentActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.alert(activity.getString(R.string.approve_wo), null, ApproveDialogBuilder(this)).show()
    }
}
