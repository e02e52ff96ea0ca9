/*
 * Builds the JSON body for a paged staff task list query. The string filters default to empty and
 * are always sent. priority and taskStatus stay null and, under default Gson, are omitted until
 * assigned. The two lists are sent as [] when empty.
 */
package com.garlero.riseliving.models.staff.lists

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.CreatedBy
import com.garlero.riseliving.models.common.user.AssignedTo

class TaskListRequest {

    @Expose
    @SerializedName("token")
    var token = ""

    @Expose
    @SerializedName("property_id")
    var propertyId = ""

    @Expose
    @SerializedName("users_id")
    var usersId = ""

    @Expose
    @SerializedName("services_category_id")
    var servicesCategoryId = ""

    @Expose
    @SerializedName("staff_roles_id")
    var staffRolesId = ""

    /**
     * The page is sent as a JSON string, not a number, so callers must format it, e.g. "2".
     */
    @Expose
    @SerializedName("page_number")
    var pageNumber = ""

    @Expose
    @SerializedName("units_id")
    var unitsId = ""

    @Expose
    @SerializedName("startdate")
    var startdate = ""

    @Expose
    @SerializedName("enddate")
    var enddate = ""

    @Expose
    @SerializedName("assigned_to")
    var assignedTo: ArrayList<AssignedTo> = ArrayList()

    @Expose
    @SerializedName("priority")
    var priority: Int? = null

    @Expose
    @SerializedName("service_number")
    var serviceNumber = ""

    /**
     * A list of status codes; null drops the key, while an empty list sends [].
     */
    @Expose
    @SerializedName("task_status")
    var taskStatus: List<Int>? = null

    @Expose
    @SerializedName("created_by")
    var createdBy: ArrayList<CreatedBy> = ArrayList()
}
