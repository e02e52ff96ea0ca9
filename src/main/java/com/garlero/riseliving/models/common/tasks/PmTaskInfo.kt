/*
 * Groups a maintenance task's step list with its location text, both filled from JSON and kept by
 * Realm within the task.
 */
package com.garlero.riseliving.models.common.tasks

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmList
import io.realm.RealmObject

/**
 * Extra details of a preventive maintenance task (priority 3): its steps and where it is done.
 */
open class PmTaskInfo : RealmObject() {

    /**
     * A RealmList keeps the steps in the order the server sent them.
     */
    @SerializedName("steps")
    @Expose
    var steps: RealmList<PmTaskStep>? = null

    @SerializedName("location")
    @Expose
    var location: String? = null

}
