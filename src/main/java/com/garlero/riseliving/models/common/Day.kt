/*
 * Realm-stored Gson model of one day's schedule: the day, its from and to times, a holiday flag,
 * and its bookable slots.
 */
package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.reservations.SlotDetail

import io.realm.RealmList
import io.realm.RealmObject

open class Day : RealmObject() {

    /**
     * Nullable, so null means the JSON held no value rather than false.
     */
    @SerializedName("is_holiday")
    @Expose
    var isHoliday: Boolean? = null

    @SerializedName("day")
    @Expose
    var day: String = ""

    @SerializedName("timeto")
    @Expose
    var timeto: String? = null

    @SerializedName("timefrom")
    @Expose
    var timefrom: String? = null

    @SerializedName("_id")
    @Expose
    var id: String = ""

    /**
     * Null when the JSON has no "slots" array, which is different from an empty list.
     */
    @SerializedName("slots")
    @Expose
    var slotsList: RealmList<SlotDetail>? = null
}
