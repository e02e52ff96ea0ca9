/*
 * Holds one material entry of a work order, read from JSON by Gson and stored in Realm;
 * Serializable lets an instance be passed in a Bundle or Intent.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable

open class Material  : RealmObject(), Serializable {

    @PrimaryKey
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("added_by")
    @Expose
    var addedBy: AddedBy? = null

    @SerializedName("notes")
    @Expose
    var notes: String? = null

    @SerializedName("material_id")
    @Expose
    var materialId: MaterialId? = null

    @SerializedName("quantity")
    @Expose
    var quantity: Float? = null

    /**
     * The cost and tax fields are non-null floats starting at 0.0f, so a key absent from the JSON
     * reads as zero instead of null.
     */
    @SerializedName("material_cost")
    @Expose
    var materialCost: Float = 0.0f

    @SerializedName("markup_tax_amount")
    @Expose
    var markupTaxAmount: Float =  0.0f

    @SerializedName("markup_tax_percentage")
    @Expose
    var markupTaxPercentage: Float =  0.0f

    @SerializedName("basic_tax_amount")
    @Expose
    var basicTaxAmount: Float = 0.0f

    @SerializedName("basic_tax_percentage")
    @Expose
    var basicTaxPercentage: Float = 0.0f

    @SerializedName("is_billable")
    @Expose
    var isBillable: Boolean? = null

    @SerializedName("is_markup_tax_applicable")
    @Expose
    var isMarkupTaxApplicable: Boolean? = null

    @SerializedName("is_basic_tax_applicable")
    @Expose
    var isBasicTaxApplicable: Boolean? = null

    @SerializedName("total_cost")
    @Expose
    var totalCost: Float = 0.0f

    @SerializedName("unit_cost")
    @Expose
    var unitCost: Float = 0.0f

    @SerializedName("created")
    @Expose
    var created: String? = null

}
