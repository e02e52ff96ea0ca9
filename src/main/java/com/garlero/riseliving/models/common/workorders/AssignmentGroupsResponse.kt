/*
 * Unwraps the groups under the data key; the list is an unmanaged RealmList until it is copied
 * into Realm.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmList

class AssignmentGroupsResponse {

    @SerializedName("data")
    @Expose
    var assignmentGroupsList: RealmList<AssignmentGroups>? = null

}
