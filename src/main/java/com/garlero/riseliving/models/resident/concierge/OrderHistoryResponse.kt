/*
 * Wraps the results array of an order history reply.
 */
package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OrderHistoryResponse {
    /**
     * This field is a val, so Kotlin code cannot replace the list. Gson fills it by reflection and
     * leaves it null when results is absent.
     */
    @SerializedName("results")
    @Expose
    val results: ArrayList<OrderHistoryItem>? = null
}
