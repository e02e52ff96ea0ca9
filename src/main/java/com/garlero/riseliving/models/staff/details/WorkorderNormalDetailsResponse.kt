/*
 * Maps one work order's detail response so Gson can fill it from JSON and Realm can store it,
 * hence the open class and RealmList fields.
 */
package com.garlero.riseliving.models.staff.details

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.ThreadDatum
import com.garlero.riseliving.models.common.tasks.TaskDatum
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable

open class WorkorderNormalDetailsResponse: RealmObject(), Serializable {

    @PrimaryKey
    var id = ""

    @Expose
    @SerializedName("code")
    var code: Int? = null

    @Expose
    @SerializedName("task_data")
    var taskData: RealmList<TaskDatum>? = null

    @Expose
    @SerializedName("thread_data")
    var threadData: RealmList<ThreadDatum>? = null

    @Expose
    @SerializedName("service_data")
    var serviceData: ServiceDataWorkorderStaff? = null
}
