/*
 * Realm-storable, Java-serializable pair of id and problem name, parsed from the problem_id object
 * nested in a staff work order.
 */
package com.garlero.riseliving.models.staff.details

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

import java.io.Serializable

open class ProblemIdDetail : RealmObject(), Serializable {

    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("problem_name")
    @Expose
    var problemName: String? = null
}
