/*
 * Summarizes a task listed in a work order's details, filled from JSON and kept by Realm without a
 * primary key of its own.
 */
package com.garlero.riseliving.models.common.tasks

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.user.AssignedBy

import io.realm.RealmObject

/**
 * A task as listed in a work order's details. taskStatus 1 means in progress.
 */
open class TaskDatum : RealmObject() {

    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("assigned_by")
    @Expose
    var assignedBy: AssignedBy? = null

    @SerializedName("task_status")
    @Expose
    var taskStatus: Int? = null

    /**
     * Nullable here, unlike ResultTasks.isClosed, so a missing key reads as null rather than
     * false.
     */
    @SerializedName("is_closed")
    @Expose
    var isClosed: Boolean? = null

}
