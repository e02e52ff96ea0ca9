/*
 * Reply to a door-open request; only message is tied to a response key by annotations.
 */
package com.garlero.riseliving.models.resident.iBeacon

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * doorId and errorMessage are set by the app so a failed open can be matched to its door row.
 */
class OpenAuthenticatedDoorResponse {
    @SerializedName("message")
    @Expose
    var message: String? = null

    /**
     * Neither doorId nor errorMessage carries Gson annotations, so neither is bound to a response
     * key.
     */
    var doorId: String? = null
    var errorMessage: String? = null
}
