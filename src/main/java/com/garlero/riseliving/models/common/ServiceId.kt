/*
 * Realm model holding only a service's _id, mapped from JSON by Gson.
 */
package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

open class ServiceId : RealmObject() {

    @SerializedName("_id")
    @Expose
    var id: String? = null

}
