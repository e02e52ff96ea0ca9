/*
 * Builds the answer to a work order estimate: who responds, the service and task ids, and the
 * accepted code. Every field is private and has no getter, so outside code can only write a field
 * through its setter, and Gson reads the fields directly by reflection when serializing. Any field
 * that is never set stays null.
 */
package com.garlero.riseliving.models.resident.workorder

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Filled through Java-style setters. accepted is 1 to approve the estimate and 2 to decline it.
 */
class ApproveEstimateRequest {
    @SerializedName("firstname")
    @Expose
    private var firstname: String? = null

    @SerializedName("lastname")
    @Expose
    private var lastname: String? = null

    @SerializedName("users_id")
    @Expose
    private var usersId: String? = null

    @SerializedName("service_id")
    @Expose
    private var serviceId: String? = null

    @SerializedName("tasks_id")
    @Expose
    private var tasksId: String? = null

    @SerializedName("accepted")
    @Expose
    private var accepted: Int? = null

    fun setFirstname(value: String?) {
        firstname = value
    }

    fun setLastname(value: String?) {
        lastname = value
    }

    fun setUsersId(value: String?) {
        usersId = value
    }

    fun setServiceId(value: String?) {
        serviceId = value
    }

    fun setTasksId(value: String?) {
        tasksId = value
    }

    fun setAccepted(value: Int?) {
        accepted = value
    }
}
