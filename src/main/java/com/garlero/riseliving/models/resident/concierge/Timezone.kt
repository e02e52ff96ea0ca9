/*
 * Nested Realm object naming the zone of a VendorService; name is its only field and is null when
 * absent.
 */
package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * name is a zone id such as "America/New_York", passed to TimeZone.getTimeZone.
 */
open class Timezone : RealmObject() {
    @SerializedName("name")
    @Expose
    var name: String? = null
}
