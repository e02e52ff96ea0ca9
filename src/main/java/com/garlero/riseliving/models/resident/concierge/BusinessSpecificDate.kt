/*
 * Realm-stored date override that VendorService keeps in businessSpecificDates; each field stays
 * null when the server omits it.
 */
package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * An exception to the weekly hours: one day, or a range up to endDate when it is set.
 */
open class BusinessSpecificDate : RealmObject() {
    @SerializedName("date")
    @Expose
    var date: String? = null

    @SerializedName("end_date")
    @Expose
    var endDate: String? = null

    /**
     * This flag is boxed, so a missing value reads as null, not false.
     */
    @SerializedName("is_holiday")
    @Expose
    var isHoliday: Boolean? = null
}
