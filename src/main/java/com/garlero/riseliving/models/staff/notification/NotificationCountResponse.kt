/*
 * Gson target for the counts described below, with one nullable task count and a list of
 * ResultNotiCount entries.
 */
package com.garlero.riseliving.models.staff.notification

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The staff features menu's counts: the caller's open tasks, and one count per service category
 * (open work orders, pending packages and reservations, else unread notifications).
 */
class NotificationCountResponse {

    @Expose
    @SerializedName("my_task_count")
    var myTaskCount: Int? = null

    @Expose
    @SerializedName("result")
    var result: ArrayList<ResultNotiCount>? = null

    var errorMessage: String? = null
}
