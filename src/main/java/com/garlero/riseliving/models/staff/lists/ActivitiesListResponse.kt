/*
 * Gson target for one page of the staff activities list; the items, the count entries and the list
 * count come from separate keys, and all are nullable.
 */
package com.garlero.riseliving.models.staff.lists

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.CountData
import com.garlero.riseliving.models.staff.activity.ActivityItem

class ActivitiesListResponse {

    @Expose
    @SerializedName("code")
    var code: Int? = null

    @Expose
    @SerializedName("message")
    var message: String? = null

    /**
     * A mutable ArrayList, so a caller can append the next page's items onto it; it is null when
     * the key is absent.
     */
    @Expose
    @SerializedName("result")
    var result: ArrayList<ActivityItem>? = null

    @Expose
    @SerializedName("count_data")
    var countData: List<CountData>? = null

    @Expose
    @SerializedName("list_count")
    var listCount: Int? = null
}
