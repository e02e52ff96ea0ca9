/*
 * Gson model for the delete-event reply: the server's msg plus an error text set outside the JSON
 * mapping.
 */
package com.garlero.riseliving.ui.common.events.detail.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class EventDeleteResponse {

    @SerializedName("msg")
    @Expose
    var message: String? = null

    var errorMessage: String? = null
}
