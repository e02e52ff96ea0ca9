/*
 * Wraps a response whose code and list of WorkOrderProblemCategory entries Gson fills from the
 * "code" and "data" keys.
 */
package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.workorders.WorkOrderProblemCategory
import io.realm.RealmList

class WorkordersCategoriesResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("data")
    @Expose
    var data: RealmList<WorkOrderProblemCategory>? = null
}
