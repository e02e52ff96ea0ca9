/*
 * Reads staff notification items in results, plus CountData entries and a list_count number. Every
 * part is nullable and stays null when its key is absent.
 */
package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.CountData
import com.garlero.riseliving.models.common.NotificationsStaffItem

class GetServicesStaffResponse {

    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("results")
    @Expose
    var results: ArrayList<NotificationsStaffItem>? = null

    @SerializedName("count_data")
    @Expose
    var countData: List<CountData>? = null

    @SerializedName("list_count")
    @Expose
    var listCount: Int? = null
}
