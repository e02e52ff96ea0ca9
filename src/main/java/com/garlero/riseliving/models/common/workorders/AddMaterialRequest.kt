/*
 * Gson body for adding a material line to a work order service. It uses the same identity, tax and
 * billing keys as AddLaborRequest, but carries materialId, quantity, unitCost and trackInventory
 * instead of the labor rate fields.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddMaterialRequest {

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
    @SerializedName("materialId")
    var materialId: String? = null

    @Expose
    @SerializedName("materialCost")
    var materialCost: Float? = null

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
    @SerializedName("isBillable")
    var isBillable: Boolean? = null

    @Expose
    @SerializedName("trackInventory")
    var trackInventory: Boolean? = null

    /**
     * hours is an Int here, unlike the Float hours in AddLaborRequest, so fractional hours cannot
     * be held.
     */
    @Expose
    @SerializedName("hours")
    var hours: Int? = null

    /**
     * Like the cost fields, quantity is a Float, so fractional quantities are allowed.
     */
    @Expose
    @SerializedName("quantity")
    var quantity: Float? = null

    @Expose
    @SerializedName("unitCost")
    var unitCost: Float? = null

    @Expose
    @SerializedName("basicTaxApplicable")
    var basicTaxApplicable: Boolean? = null

    @Expose
    @SerializedName("markupTaxApplicable")
    var markupTaxApplicable: Boolean? = null
}
