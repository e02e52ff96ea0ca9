/*
 * Realm object holding an event's repeat rule as the server returns it; every field is nullable.
 */
package com.garlero.riseliving.models.resident.events

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject

/**
 * When an event repeats: every repeatinDay days, on repeatinWeekDays every repeatinWeek weeks, or
 * monthly.
 */
open class Data : RealmObject() {
    /**
     * The month rule is a single boxed Int, while weekdays come as a list.
     */
    @SerializedName("repeatin_month")
    @Expose
    var repeatinMonth: Int? = null

    @SerializedName("repeatin_day")
    @Expose
    var repeatinDay: Int? = null

    @SerializedName("repeatin_week")
    @Expose
    var repeatinWeek: Int? = null

    /**
     * A RealmList of Int is a list of primitives, stored with this object rather than as linked
     * rows.
     */
    @SerializedName("repeatin_week_days")
    @Expose
    var repeatinWeekDays: RealmList<Int>? = null
}
