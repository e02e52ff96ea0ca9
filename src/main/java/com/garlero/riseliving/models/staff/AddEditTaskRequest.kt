/*
 * Task payload that Gson writes out, made of description, title, creator names, property, priority
 * and type codes, deadline, assignee by staff id, name or group, service and private note.
 * Nullable fields that are never set are left out of the JSON under Gson's defaults.
 */
package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddEditTaskRequest {

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("users_id")
    @Expose
    var usersId: String? = null

    @SerializedName("firstname")
    @Expose
    var firstname: String? = null

    @SerializedName("lastname")
    @Expose
    var lastname: String? = null

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("priority")
    @Expose
    var priority: Int? = null

    @SerializedName("task_type")
    @Expose
    var taskType: Int? = null

    @SerializedName("finish_before")
    @Expose
    var finishBefore: String? = null

    @SerializedName("assigned_to_staff_id")
    @Expose
    var assignedToStaffId: String? = null

    @SerializedName("assigned_to")
    @Expose
    var assignedTo: String? = null

    /**
     * Non-null with an empty default, so assigned_by is always written, as "" when never set;
     * assignedByName behaves the same way.
     */
    @SerializedName("assigned_by")
    @Expose
    var assignedBy: String = ""

    @SerializedName("assigned_to_group")
    @Expose
    var assignedToGroup: String? = null

    @SerializedName("user_type_id")
    @Expose
    var userTypeId: String? = null

    @SerializedName("service_id")
    @Expose
    var serviceId: String? = null

    @SerializedName("private_note")
    @Expose
    var privateNote: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("assigned_by_name")
    @Expose
    var assignedByName: String = ""

}
