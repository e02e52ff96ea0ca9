/*
 * Keeps the single rate value; it is nullable, so a reply without a rate reads as null rather than
 * zero.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

/**
 * A labor rate of the property, per hour.
 */
open class LaborRate : RealmObject() {

    @SerializedName("rate")
    @Expose
    var rate: Float? = null

}
