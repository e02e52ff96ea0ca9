/*
 * Gson target for a notification count reply, holding a nullable count.
 */
package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NotificationsCount {
    @SerializedName("count")
    @Expose
    var count: Int? = null
}
