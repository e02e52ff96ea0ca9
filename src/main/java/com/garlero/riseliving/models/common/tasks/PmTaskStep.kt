/*
 * Wraps one maintenance step's text so that Realm can keep the steps as a list of objects.
 */
package com.garlero.riseliving.models.common.tasks

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

open class PmTaskStep : RealmObject() {

    @SerializedName("step")
    @Expose
    var step: String? = null

}
