/*
 * Gson maps the disclaimer reply onto a numeric code and a nested result that holds an id, a show
 * flag and the disclaimer text.
 */
package com.garlero.riseliving.models.resident.workorder

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetDisclaimerResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("result")
    @Expose
    var result: Result? = null

    inner class Result {
        @SerializedName("_id")
        @Expose
        var id: String? = null

        /**
         * Stays null when the key is missing, so this flag has three states: true, false or
         * absent.
         */
        @SerializedName("show_disclaimer")
        @Expose
        var showDisclaimer: Boolean? = null

        @SerializedName("wo_disclaimer")
        @Expose
        var woDisclaimer: String? = null
    }
}
