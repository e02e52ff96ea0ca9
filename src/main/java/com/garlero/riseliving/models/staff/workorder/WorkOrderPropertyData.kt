/*
 * Work-order feature switches of a property, stored in Realm and Serializable. Each Boolean stays
 * null when the reply omits it, so null means neither true nor false.
 */
package com.garlero.riseliving.models.staff.workorder

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

import java.io.Serializable

open class WorkOrderPropertyData : RealmObject(), Serializable {

    @SerializedName("enable_tasks")
    @Expose
    var enableTasks: Boolean? = null

    @SerializedName("is_complete_work_order_enabled")
    @Expose
    var isCompleteWorkOrderEnabled: Boolean? = null
}
