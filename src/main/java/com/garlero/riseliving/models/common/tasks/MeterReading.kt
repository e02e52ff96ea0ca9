/*
 * Realm-stored pair of a server id and a reading kept as text, filled by Gson from the "_id" and
 * "reading" keys.
 */
package com.garlero.riseliving.models.common.tasks

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

open class MeterReading : RealmObject() {

    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("reading")
    @Expose
    var reading: String? = null
}
