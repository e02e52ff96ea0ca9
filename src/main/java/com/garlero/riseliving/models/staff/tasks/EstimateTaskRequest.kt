/*
 * Request body for a task estimate, like the completion request but without names, logged time or
 * documents.
 */
package com.garlero.riseliving.models.staff.tasks

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EstimateTaskRequest {

    @SerializedName("tasks_id")
    @Expose
    var tasksId: String? = null

    @SerializedName("service_id")
    @Expose
    var serviceId: String? = null

    @SerializedName("task_complete_date")
    @Expose
    var taskCompleteDate: String? = null

    @SerializedName("priority")
    @Expose
    var priority: String? = null

    @SerializedName("details")
    @Expose
    var details: String? = null

    @SerializedName("hours_effort")
    @Expose
    var hoursEffort: String? = null

    @SerializedName("parts_used")
    @Expose
    var partsUsed: String? = null

    /**
     * Unlike in the completion request, cost is a Double here, so 120 is sent as 120.0 and a null
     * cost is left out.
     */
    @SerializedName("cost")
    @Expose
    var cost: Double? = null

    /**
     * Empty list by default, serialized as [] when no image strings are added.
     */
    @SerializedName("imagesa")
    @Expose
    var imagesa = ArrayList<String>()
}
