/*
 * Models a staff task received from the server and cached in Realm by its _id. Its assignees,
 * unit, property name, work order, closure and estimation records, maintenance info, meter
 * readings and equipment are nested as Realm objects. Gson fills the @Expose fields from
 * snake_case keys, while showLoading and closed are app-side additions. The two date functions
 * turn stored date strings into display text through TimeUtil, and getFormattedDate picks its path
 * by comparing the date with finishBefore.
 */
package com.garlero.riseliving.models.common.tasks

import android.content.Context
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.user.AssignedTo
import com.garlero.riseliving.models.common.user.UnitData
import com.garlero.riseliving.utils.TimeUtil

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A staff task, cached by id. taskStatus is 1 in progress, 2 completed, 3 closed; priority 3 marks
 * a preventive maintenance task and taskType 2 an estimate task. The JVM setter of taskStatus is
 * renamed so that setTaskStatus() can also be declared for callers that use it.
 */
open class ResultTasks : RealmObject() {

    /**
     * Realm primary key taken from _id; the separate taskId below comes from the task_id key.
     */
    @SerializedName("_id")
    @PrimaryKey
    @Expose
    var id: String? = null

    @SerializedName("task_id")
    @Expose
    var taskId: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("private_note")
    @Expose
    var privateNote: String? = null

    @SerializedName("priority")
    @Expose
    var priority: Int? = null

    @SerializedName("task_type")
    @Expose
    var taskType: Int? = null

    @SerializedName("task_status")
    @Expose
    @set:JvmName("taskStatusValue")
    var taskStatus: Int? = null

    /**
     * Non-null with default false, so a task whose JSON has no is_closed reads as open; closed
     * below reads and writes this same field.
     */
    @SerializedName("is_closed")
    @Expose
    var isClosed: Boolean = false

    @SerializedName("assigned_to")
    @Expose
    var assignedTo: String? = null

    @SerializedName("assigned_to_user")
    @Expose
    var assignedToUser: AssignedTo? = null

    @SerializedName("assigned_to_group")
    @Expose
    var assignedToGroup: AssignedTo? = null

    @SerializedName("assigned_by_user")
    @Expose
    var assignedByUser: AssignedTo? = null

    @SerializedName("created")
    @Expose
    var created: String? = null

    @SerializedName("finish_before")
    @Expose
    var finishBefore: String? = null

    @SerializedName("task_complete_date")
    @Expose
    var taskCompleteDate: String? = null

    @SerializedName("task_close_date")
    @Expose
    var taskCloseDate: String? = null

    @SerializedName("service_id")
    @Expose
    var serviceId: String? = null

    @SerializedName("service_request_id")
    @Expose
    var serviceRequestId: String? = null

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("units_id")
    @Expose
    var unitsId: String? = null

    @SerializedName("unit")
    @Expose
    var unit: UnitData? = null

    @SerializedName("property")
    @Expose
    var property: TaskPropertyInfo? = null

    @SerializedName("work_order")
    @Expose
    var workOrder: ServiceIdTasks? = null

    /**
     * Starts as an empty unmanaged RealmList, so when Gson builds the task through its no-argument
     * constructor and the key is absent, the list is empty rather than null; estimation and the
     * other lists start null.
     */
    @SerializedName("closure")
    @Expose
    var closure: RealmList<Closure> = RealmList()

    @SerializedName("estimation")
    @Expose
    var estimation: RealmList<Estimation>? = null

    @SerializedName("pm_task_info")
    @Expose
    var pmTaskInfo: PmTaskInfo? = null

    @SerializedName("meter_readings")
    @Expose
    var meterReadings: RealmList<MeterReading>? = null

    @SerializedName("equipment")
    @Expose
    var equipment: EquipmentId? = null

    /**
     * File names of the task's photos, relative to the server's base URL.
     */
    @SerializedName("images")
    @Expose
    var images: RealmList<String>? = null

    var showLoading: Boolean = false

    /**
     * Same value as isClosed; it has no field of its own. Its JVM setter is renamed because
     * isClosed's setter is already setClosed().
     */
    @set:JvmName("closedValue")
    var closed: Boolean
        get() = isClosed
        set(value) {
            // Writing closed sets isClosed, so both names always read the same value.
            isClosed = value
        }

    /**
     * Writes through the property, whose setter is taskStatusValue, so this call does not recurse
     * into itself.
     */
    fun setTaskStatus(taskStatus: Int?) {
        this.taskStatus = taskStatus
    }

    /**
     * A date as shown on the task details, e.g. "Mar 5, 2021 at 10:30 AM". The finish-before time is
     * the phone's local time with a literal 'Z' (as AddEditTaskFragment writes it) and is read back
     * without a zone shift; the server's times are UTC. The details' binding (FragmentTaskDetailsBindingImpl)
     * reads both its times through this.
     */
    fun getFormattedDate(context: Context?, date: String?): String {
        // The date is compared by value with finishBefore, so any other date string equal to it
        // also takes this branch. A null date matches when finishBefore is null as well.
        if (date == finishBefore) return TimeUtil.convertFormatToFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM d, yyyy 'at' ${TimeUtil.getTimePostfix(context)}", date
        )
        // Any date not equal to finishBefore goes to TimeUtil.getDateFromTaskDetails with the same
        // context.
        return TimeUtil.getDateFromTaskDetails(date, context)
    }

    /**
     * The finish-before time (local, with a literal 'Z') as day of week and dd/MM/yyyy, e.g. "Fri, 05/03/2021".
     */
    @Suppress("UNUSED_PARAMETER")
    fun getDateInDDDMMYYYSlashFormat(context: Context?, date: String?): String {
        // Parses the date passed in, not finishBefore, with the same literal-'Z' pattern; context
        // is taken but unused. Day comes before month, so 5 March gives 05/03.
        return TimeUtil.convertFormatToFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "EEE, dd/MM/yyyy", date)
    }

}
