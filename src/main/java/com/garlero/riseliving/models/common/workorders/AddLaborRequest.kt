/*
 * Gson body for adding a labor entry to a work order service, identified by property, user,
 * serviceId and index. Keys mix snake_case and camelCase, so each @SerializedName must match the
 * server key exactly; renaming a Kotlin property leaves the JSON unchanged, but changing an
 * annotation does not.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddLaborRequest {

    @Expose
    @SerializedName("property_id")
    var propertyId: String? = null

    @Expose
    @SerializedName("user_type_id")
    var userTypeId: Int? = null

    @Expose
    @SerializedName("user_id")
    var userId: String? = null

    @Expose
    @SerializedName("serviceId")
    var serviceId: String? = null

    @Expose
    @SerializedName("index")
    var index: Int? = null

    /**
     * No value is derived here: markupTax, basicTax and totalCost are sent exactly as the caller
     * sets them, and with Gson's default settings any field left null is dropped from the JSON.
     */
    @Expose
    @SerializedName("laborCost")
    var laborCost: Float? = null

    @Expose
    @SerializedName("markupTaxPercentage")
    var markupTaxPercentage: Float? = null

    @Expose
    @SerializedName("markupTax")
    var markupTax: Float? = null

    @Expose
    @SerializedName("basicTaxPercentage")
    var basicTaxPercentage: Float? = null

    @Expose
    @SerializedName("basicTax")
    var basicTax: Float? = null

    @Expose
    @SerializedName("totalCost")
    var totalCost: Float? = null

    @Expose
    @SerializedName("laborRateId")
    var laborRateId: String? = null

    @Expose
    @SerializedName("rate")
    var rate: Float? = null

    @Expose
    @SerializedName("isBillable")
    var isBillable: Boolean? = null

    @Expose
    @SerializedName("notes")
    var notes: String? = null

    @Expose
    @SerializedName("hours")
    var hours: Float? = null

    @Expose
    @SerializedName("basicTaxApplicable")
    var basicTaxApplicable: Boolean? = null

    @Expose
    @SerializedName("markupTaxApplicable")
    var markupTaxApplicable: Boolean? = null
}
