/*
 * Describes the changed labor entry: the work order and entry, who makes the change, rate, hours,
 * costs, billable flag and notes.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Body for editing a labor entry of a work order; index is the entry's position in the work
 * order's labor list. Gson leaves out fields that are null.
 */
class EditLaborRequest {

    /**
     * Unlike property_id and user_id, this key is camelCase, as are laborCost, totalCost and
     * isBillable.
     */
    @Expose
    @SerializedName("serviceId")
    var serviceId: String? = null

    @Expose
    @SerializedName("index")
    var index: Int? = null

    @Expose
    @SerializedName("property_id")
    var propertyId: String? = null

    @Expose
    @SerializedName("user_id")
    var userId: String? = null

    @Expose
    @SerializedName("rate")
    var rate: Float? = null

    @Expose
    @SerializedName("hours")
    var hours: Float? = null

    /**
     * laborCost and totalCost are sent as given; nothing here derives them from rate and hours, so
     * the caller has to keep them consistent.
     */
    @Expose
    @SerializedName("laborCost")
    var laborCost: Float? = null

    @Expose
    @SerializedName("totalCost")
    var totalCost: Float? = null

    @Expose
    @SerializedName("isBillable")
    var isBillable: Boolean? = null

    @Expose
    @SerializedName("notes")
    var notes: String? = null
}
