/*
 * Names the person who closed a task; userDisplayName joins the two names with one space, giving
 * "Ann" when lastname is null or empty and "Ann Lee" otherwise.
 */
package com.garlero.riseliving.models.common.tasks

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

open class ClosedBy : RealmObject() {

    @SerializedName("firstname")
    @Expose
    var firstname: String? = null

    @SerializedName("lastname")
    @Expose
    var lastname: String? = null

    val userDisplayName: String
        get() {
            return "${firstname}${if (lastname.isNullOrEmpty()) "" else " $lastname"}"
        }

}
