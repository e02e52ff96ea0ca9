/*
 * Unwraps the LaborRate under the data key; data is null when the reply has none.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The labor rate that applies to one staff member or group.
 */
class LaborRateResponse {

    @SerializedName("data")
    @Expose
    var data: LaborRate? = null

}
