/*
 * Holds a location's id and name, filled from JSON and stored by Realm; with no primary key, rows
 * that share an id are not merged.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

/**
 * A location in the property that a work order can be raised for.
 */
open class Location : RealmObject() {

    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

}
