/*
 * Names one piece of equipment; its _id is the Realm primary key, so Realm holds at most one
 * Equipment per id.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Equipment : RealmObject() {

    @SerializedName("_id")
    @PrimaryKey
    @Expose
    var id: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

}
