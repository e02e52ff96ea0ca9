/*
 * Body of the staff task-list request. It sends the token and the property, user, role and
 * services-category ids as strings, and task_status as a list of status numbers. Every field
 * starts as null.
 */
package com.garlero.riseliving.models.staff.tasks

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TasksStaffRequest {

    @SerializedName("token")
    @Expose
    var token: String? = null

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("users_id")
    @Expose
    var usersId: String? = null

    @SerializedName("staff_roles_id")
    @Expose
    var staffRolesId: String? = null

    @SerializedName("services_category_id")
    @Expose
    var servicesCategoryId: String? = null

    @SerializedName("task_status")
    @Expose
    var taskStatus: List<Int>? = null
}
