/*
 * Gson model of the assignee reply for a work order: a message plus data naming the assigned group
 * and staff member. Its backup field holds another WorkOrderAssigneeData of the same shape, so
 * backups can nest one inside another.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class WorkOrderAssigneeResponse {

    @SerializedName("msg")
    @Expose
    var msg: String? = null
    @SerializedName("data")
    @Expose
    var workOrderAssigneeData: WorkOrderAssigneeData? = null


    inner class WorkOrderAssigneeData {

        @SerializedName("assigned_to_group")
        @Expose
        var assignedToGroup: String? = null
        @SerializedName("assigned_to")
        @Expose
        var assignedToStaff: String? = null
        @SerializedName("backup")
        @Expose
        var workOrderAssigneeBackupData: WorkOrderAssigneeData? = null

    }

}
