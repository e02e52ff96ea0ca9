/*
 * Gson target for the resident notification list: a code, the notification rows and per-row count
 * data, each null when its key is missing.
 */
package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.CountData
import com.garlero.riseliving.models.common.NotificationsResidentItem

class NotificationsResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("results")
    @Expose
    var results: ArrayList<NotificationsResidentItem>? = null

    @SerializedName("count_data")
    @Expose
    var countData: ArrayList<CountData>? = null
}
