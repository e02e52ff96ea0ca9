/*
 * Gson target for the reply to an emergency work order update or close call: a numeric code and a
 * message, both nullable.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WorkorderEmergencyUpdateCloseResponse {

    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

}
