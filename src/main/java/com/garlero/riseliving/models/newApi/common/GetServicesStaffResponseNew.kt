/*
 * Gson target for the staff work order list call. Each list stays null when its key is missing
 * from the reply, so callers check both before pairing them.
 */
package com.garlero.riseliving.models.newApi.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.CountData

class GetServicesStaffResponseNew {

    @SerializedName("results")
    @Expose
    var results: ArrayList<NewNotificationsStaffItem>? = null

    /**
     * Unread counts, matched to results by id.
     */
    @SerializedName("count_data")
    @Expose
    var countData: ArrayList<CountData>? = null

}
