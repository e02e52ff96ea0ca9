/*
 * Realm-stored model that Gson fills from a work order category object, keeping the category and
 * its nested problem list together.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmList
import io.realm.RealmObject

/**
 * A work order category with the problems that can be reported under it.
 */
open class WorkOrderProblemCategory : RealmObject() {

    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("problems")
    @Expose
    var problems: RealmList<WorkOrderProblem>? = null

}
