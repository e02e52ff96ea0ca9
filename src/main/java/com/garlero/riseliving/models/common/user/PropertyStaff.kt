/*
 * Holds one staff-side switch, whether completing work orders is enabled, filled from JSON and
 * stored by Realm.
 */
package com.garlero.riseliving.models.common.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

open class PropertyStaff : RealmObject() {

    @SerializedName("is_complete_work_order_enabled")
    @Expose
    var isCompleteWorkOrderEnabled: Boolean? = null

}
