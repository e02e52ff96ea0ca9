/*
 * Work order details parsed by Gson and stored by Realm: a code, message and email status, the
 * service data, and lists of thread and task entries.
 */
package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.ThreadDatum
import com.garlero.riseliving.models.common.tasks.TaskDatum
import com.garlero.riseliving.models.staff.details.ServiceDataWorkorderStaff

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.io.Serializable

/**
 * Kept open because Realm builds subclasses of its model classes.
 */
open class WorkorderDetailsResponse : RealmObject(), Serializable  {
    /**
     * Carries no Gson annotation, so no JSON key is bound to it by name; as the Realm primary key
     * it must be unique among stored objects of this class.
     */
    @PrimaryKey
    var id: String = ""

    @Expose
    @SerializedName("code")
    var code: Int? = null

    @Expose
    @SerializedName("message")
    var message: String = ""

    @Expose
    @SerializedName("emailsent")
    var emailsent: String = ""

    @Expose
    @SerializedName("service_data")
    var serviceData: ServiceDataWorkorderStaff? = null

    @Expose
    @SerializedName("thread_data")
    var threadData: RealmList<ThreadDatum>? = null

    @Expose
    @SerializedName("task_data")
    var taskData: RealmList<TaskDatum>? = null
}
