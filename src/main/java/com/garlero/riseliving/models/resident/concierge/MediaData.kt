/*
 * Nested Realm object holding just a path, reached as Media.media.path.
 */
package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

open class MediaData : RealmObject() {
    @SerializedName("path")
    @Expose
    var path: String? = null
}
