/*
 * Realm-stored, Gson-parsed opening window for one weekday; both Vendor and VendorService keep
 * lists of these.
 */
package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * Opening hours for one weekday; day holds the weekday name, e.g. "Monday".
 */
open class BusinessHour : RealmObject() {
    @SerializedName("day")
    @Expose
    var day: String? = null

    /**
     * timefrom and timeto stay raw strings; this class parses and checks neither.
     */
    @SerializedName("timefrom")
    @Expose
    var timefrom: String? = null

    @SerializedName("timeto")
    @Expose
    var timeto: String? = null

    /**
     * This flag is boxed, so null is distinct from false.
     */
    @SerializedName("is_holiday")
    @Expose
    var isHoliday: Boolean? = null
}
