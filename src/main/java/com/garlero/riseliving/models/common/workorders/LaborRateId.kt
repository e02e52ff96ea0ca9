/*
 * Holds only whether the rate was billable; without Serializable, Java serialization of the Labor
 * that contains it would fail.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

import java.io.Serializable

/**
 * The labor rate a labor entry was charged at. Serializable because the owning Labor is.
 */
open class LaborRateId : RealmObject(), Serializable {

    @SerializedName("is_billable")
    @Expose
    var isBillable: Boolean? = null

}
