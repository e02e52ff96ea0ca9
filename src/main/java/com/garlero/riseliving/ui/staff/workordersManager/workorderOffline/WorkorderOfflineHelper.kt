/*
 * Holds one Material and one Labor in companion-object fields. These are shared by the whole
 * process rather than per instance, and are read and replaced through static getter and setter
 * pairs. The same companion also defines the work-order action-type key and codes. Each set
 * overwrites the previous value, and passing null clears it.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderOffline

import android.content.Context

import com.garlero.riseliving.models.common.workorders.Labor
import com.garlero.riseliving.models.common.workorders.Material

class WorkorderOfflineHelper(context: Context) {
    val context: Context = context


    companion object {
        var material: Material? = null
        var labor: Labor? = null
        const val TYPE_ACTION_WORKORDER = "type_action_workorder"
        const val START_WORKORDER = 1
        const val CLOSE_WORKORDER = 2
        const val REOPEN_WORKORDER = 3

        fun getMaterialData(): Material? {
            return WorkorderOfflineHelper.material
        }

        fun setMaterialData(data: Material?) {
            WorkorderOfflineHelper.material = data
        }

        fun getLaborData(): Labor? {
            return WorkorderOfflineHelper.labor
        }

        fun setLaborData(data: Labor?) {
            WorkorderOfflineHelper.labor = data
        }

    }

}
