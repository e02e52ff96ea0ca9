/*
 * Realm-stored Gson model of a count result with its message and id. Fields missing from the JSON
 * keep their defaults, so count stays 0.
 */
package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

open class CountData : RealmObject() {


    @SerializedName("message")
    @Expose
    var message: kotlin.String = ""

    @SerializedName("_id")
    @Expose
    var id: String = ""

    @SerializedName("count")
    @Expose
    var count: Int = 0

}
