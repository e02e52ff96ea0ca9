package com.garlero.riseliving.models.common.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UnitResidentResponse {

    @SerializedName("code")
    @Expose
    var code: Int? = null

    /**
     * Set locally when the request fails; not part of the server response.
     */
    var errorMessage: String? = null

}
