/*
 * Task list page: results holds the tasks, and listCount defaults to 0 rather than null when its
 * key is missing.
 */
package com.garlero.riseliving.models.staff.lists

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.tasks.ResultTasks

class TaskListResponse {

    @Expose
    @SerializedName("results")
    var results: ArrayList<ResultTasks>? = null

    @Expose
    @SerializedName("list_count")
    var listCount: Int = 0
}
