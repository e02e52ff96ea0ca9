/*
 * Gson model of the reply to a lease renewal submission; only msg has a JSON key, while
 * errorMessage has no serialized name.
 */
package com.garlero.riseliving.ui.resident.leaseRenewal.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * msg confirms the request; errorMessage is set by the app on failure.
 */
class LeaseSubmitResponse {

    @Expose
    @SerializedName("msg")
    var msg: String? = null

    var errorMessage: String? = null
}
