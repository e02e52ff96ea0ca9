/*
 * Carries the body sent to edit one material line on a work order service: identifiers, the new
 * cost, quantity and tax figures, and the previous cost, quantity and billable values alongside
 * them. Gson writes each property under the key in its @SerializedName, and the class does no
 * computing of its own.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EditMaterialRequest {

    /**
     * Position of the material in its list, sent as given; nothing here checks its range.
     */
    @SerializedName("index")
    @Expose
    var index: Int? = null

    @SerializedName("materialId")
    @Expose
    var materialId: String? = null

    @SerializedName("serviceId")
    @Expose
    var serviceId: String? = null

    @SerializedName("unitCost")
    @Expose
    var unitCost: Float? = null

    @SerializedName("quantity")
    @Expose
    var quantity: Float? = null

    @SerializedName("totalCost")
    @Expose
    var totalCost: Float? = null

    @SerializedName("isBillable")
    @Expose
    var isBillable: Boolean? = null

    @SerializedName("trackInventory")
    @Expose
    var trackInventory: Boolean? = null

    @SerializedName("user_type_id")
    @Expose
    var userTypeId: Int? = null

    @SerializedName("user_id")
    @Expose
    var userId: String? = null

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("basicTax")
    @Expose
    var basicTax: Float? = null

    @SerializedName("markupTax")
    @Expose
    var markupTax: Float? = null

    @SerializedName("basicTaxApplicable")
    @Expose
    var basicTaxApplicable: Boolean? = null

    @SerializedName("basicTaxPercentage")
    @Expose
    var basicTaxPercentage: Float? = null

    @SerializedName("markupTaxApplicable")
    @Expose
    var markupTaxApplicable: Boolean? = null

    @SerializedName("materialCost")
    @Expose
    var materialCost: Float? = null

    @SerializedName("markupTaxPercentage")
    @Expose
    var markupTaxPercentage: Float? = null

    /**
     * Unlike the other fields, oldCost is non-null and starts at 0.0, so it is always written,
     * even when never set.
     */
    @SerializedName("oldCost")
    @Expose
    var oldCost: Float = 0.0f

    @SerializedName("oldQuantity")
    @Expose
    var oldQuantity: Float? = null

    @SerializedName("oldIsBillable")
    @Expose
    var oldIsBillable: Boolean? = null

}
