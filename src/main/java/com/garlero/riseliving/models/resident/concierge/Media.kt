/*
 * Realm-stored media entry with its own _id and a nested MediaData holding the path; products,
 * vendors and services keep lists of these.
 */
package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

open class Media : RealmObject() {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("media")
    @Expose
    var media: MediaData? = null
}
