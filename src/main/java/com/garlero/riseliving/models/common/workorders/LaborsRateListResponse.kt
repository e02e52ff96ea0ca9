/*
 * Gson wrapper for a labor-rate list reply: a code plus LaborRate entries, not stored in Realm.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LaborsRateListResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("data")
    @Expose
    var data: ArrayList<LaborRate>? = null
}
