/*
 * Realm model of a unit with its id, unit number and package setting, mapped from JSON by Gson.
 */
package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

import java.io.Serializable

/**
 * Serializable because the owning UserContact is.
 */
open class ResidentUnitModel : RealmObject(), Serializable {

    @SerializedName("_id")
    @Expose
    var id: String? = null

    /**
     * Kept as a String, not a number; null when the JSON has no unit_number.
     */
    @SerializedName("unit_number")
    @Expose
    var unitNumber: String? = null

    /** Whether the unit takes its packages in the unit (a new package then goes to "In Unit"). */
    @SerializedName("is_unit_enable")
    @Expose
    var isUnitEnable: Boolean? = null

}
