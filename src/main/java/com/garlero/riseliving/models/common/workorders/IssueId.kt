/*
 * Holds only the issue's id and name, filled from JSON and kept by Realm with no primary key of
 * its own.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

/**
 * An issue that can be picked for a work order problem.
 */
open class IssueId : RealmObject() {

    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

}
