/*
 * Identifies one unit by id and unit number, with a flag for a default unit; UsersData and
 * ResultTasks nest it, and Realm stores it with them.
 */
package com.garlero.riseliving.models.common.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

open class UnitData : RealmObject() {

    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("unit_number")
    @Expose
    var unitNumber: String? = null

    @SerializedName("is_default_unit")
    @Expose
    var isDefaultUnit: Boolean? = null

}
