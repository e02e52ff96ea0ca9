/*
 * Holds one labor line of a work order, read from JSON by Gson and stored in Realm. Each field
 * maps to the snake_case key in its @SerializedName, and @Expose keeps it when Gson skips
 * unexposed fields. The class stays open with a no-argument constructor because Realm subclasses
 * it.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import java.io.Serializable

open class Labor: RealmObject(), Serializable {

    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("added_by")
    @Expose
    var addedBy: AddedBy? = null

    @SerializedName("total_cost")
    @Expose
    var totalCost: Float? = null

    @SerializedName("labor_cost")
    @Expose
    var laborCost:  Float? = null

    @SerializedName("markup_tax_amount")
    @Expose
    var markupTaxAmount:  Float? = null

    @SerializedName("markup_tax_percentage")
    @Expose
    var markupTaxPercentage:  Float? = null

    @SerializedName("basic_tax_amount")
    @Expose
    var basicTaxAmount: Float? = null

    @SerializedName("basic_tax_percentage")
    @Expose
    var basicTaxPercentage:  Float? = null

    @SerializedName("rate")
    @Expose
    var rate: Float? = null

    @SerializedName("hours")
    @Expose
    var hours: Float? = null

    @SerializedName("notes")
    @Expose
    var notes: String? = null

    @SerializedName("labor_rate_id")
    @Expose
    var laborRateId: LaborRateId? = null

    @SerializedName("created")
    @Expose
    var created: String? = null

    @SerializedName("is_markup_tax_applicable")
    @Expose
    var isMarkupTaxApplicable: Boolean? = null

    @SerializedName("is_basic_tax_applicable")
    @Expose
    var isBasicTaxApplicable: Boolean? = null

    @SerializedName("import_export_to_yardi")
    @Expose
    var importExportToYardi: Boolean? = null

    @SerializedName("is_yardi_type")
    @Expose
    var isYardiType: Boolean? = null

    /**
     * isBillable is the only non-null field, so a missing key leaves it false rather than null.
     */
    @SerializedName("is_billable")
    @Expose
    var isBillable = false

}
