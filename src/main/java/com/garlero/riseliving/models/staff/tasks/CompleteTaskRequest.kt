/*
 * Request body for completing a staff task: identifiers, who completed it, effort and cost, and
 * attached image and document strings.
 */
package com.garlero.riseliving.models.staff.tasks

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CompleteTaskRequest {

    @SerializedName("tasks_id")
    @Expose
    var tasksId: String? = null

    @SerializedName("service_id")
    @Expose
    var serviceId: String? = null

    @SerializedName("firstname")
    @Expose
    var firstname: String? = null

    @SerializedName("lastname")
    @Expose
    var lastname: String? = null

    @SerializedName("task_complete_date")
    @Expose
    var taskCompleteDate: String? = null

    @SerializedName("priority")
    @Expose
    var priority: String? = null

    @SerializedName("details")
    @Expose
    var details: String? = null

    /**
     * Time and cost are sent as strings, so 2 hours and 30 minutes go out as "2" and "30", with no
     * numeric check here.
     */
    @SerializedName("logged_hours")
    @Expose
    var loggedHours: String? = null

    @SerializedName("logged_minutes")
    @Expose
    var loggedMinutes: String? = null

    @SerializedName("hours_effort")
    @Expose
    var hoursEffort: String? = null

    @SerializedName("parts_used")
    @Expose
    var partsUsed: String? = null

    @SerializedName("cost")
    @Expose
    var cost: String? = null

    /**
     * Starts as an empty ArrayList, so it is sent as [] when nothing is added, whereas a null
     * documents list is left out.
     */
    @SerializedName("imagesa")
    @Expose
    var imagesa = ArrayList<String>()

    @SerializedName("documents")
    @Expose
    var documents: List<String>? = null
}
