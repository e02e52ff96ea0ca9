/*
 * Gson-mapped request body for editing an existing guest schedule. It names the schedule and
 * resident by id and carries the new dates, times, recurrence and access settings.
 */
package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class EditGuestSchedulingRequest {

    @Expose
    @SerializedName("category")
    var category: String? = null

    @Expose
    @SerializedName("days")
    var days: ArrayList<String> = ArrayList()

    @Expose
    @SerializedName("end_date")
    var endDate: String? = null

    @Expose
    @SerializedName("end_time")
    var endTime: String? = null

    @Expose
    @SerializedName("start_date")
    var startDate: String? = null

    @Expose
    @SerializedName("start_time")
    var startTime: String? = null

    @Expose
    @SerializedName("specific_date")
    var specificDate: String? = null

    @Expose
    @SerializedName("notes")
    var notes: String? = null

    @Expose
    @SerializedName("option")
    var option: Int = 0

    @Expose
    @SerializedName("unit_lock_access")
    var unitLockAccess: Boolean? = null

    @Expose
    @SerializedName("permission_to_enter")
    var permissionToEnter: Boolean? = null

    @Expose
    @SerializedName("guest_schedule_id")
    var guestScheduleId: String? = null

    @Expose
    @SerializedName("resident_id")
    var residentId: String? = null

    @Expose
    @SerializedName("scheduling_type")
    var schedulingType: Int? = null

    @Expose
    @SerializedName("day_of_month")
    var dayOfMonth: String? = null
}
