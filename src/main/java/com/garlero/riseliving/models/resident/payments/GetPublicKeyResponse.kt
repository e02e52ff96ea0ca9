/*
 * Reply whose data is a bare key string; errorMessage is not bound to a response key.
 */
package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetPublicKeyResponse {
    @SerializedName("data")
    @Expose
    var data: String? = null

    var errorMessage: String? = null
}
