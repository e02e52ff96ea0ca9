/*
 * Pairs a group's id and name with its property id; with no primary key, Realm does not merge rows
 * that share a group id.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

/**
 * A staff group that work orders and tasks can be assigned to, within one property.
 */
open class AssignmentGroups : RealmObject() {

    @SerializedName("assignment_group_id")
    @Expose
    var assignmentGroupId: String? = null

    @SerializedName("assignment_group_name")
    @Expose
    var assignmentGroupName: String? = null

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

}
