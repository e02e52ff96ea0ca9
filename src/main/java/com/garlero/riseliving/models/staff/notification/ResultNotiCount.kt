/*
 * Holds one count record read by Gson from JSON keys and stored as an open Realm object, whose _id
 * is the primary key.
 */
package com.garlero.riseliving.models.staff.notification

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class ResultNotiCount: RealmObject() {

    /**
     * Realm keeps one row per _id value.
     */
    @PrimaryKey
    @Expose
    @SerializedName(value = "_id")
    var _id: String = ""

    @Expose
    @SerializedName(value = "count")
    var count: Int = 0

    @Expose
    @SerializedName(value = "services_category_id")
    var servicesCategoryId: String? = null
}
