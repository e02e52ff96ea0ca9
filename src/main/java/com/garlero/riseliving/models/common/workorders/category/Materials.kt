/*
 * Holds one material entry (identity, notes, quantity, cost, tax, markup and inventory values)
 * that Gson fills from snake_case JSON keys and Realm stores as a row keyed by id. Fields are
 * plain mutable properties, and the class itself does no cost or tax calculation.
 */
package com.garlero.riseliving.models.common.workorders.category

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.io.Serializable

/**
 * Realm needs the class to be open so it can subclass it with its managed proxy, and Serializable
 * lets an instance be passed in an Intent or Bundle.
 */
open class Materials : RealmObject(), Serializable {

    /**
     * Realm allows only one row per id, so saving a record with an id already stored must use an
     * update-style insert or it fails.
     */
    @SerializedName("_id")
    @Expose
    @PrimaryKey
    var id: String? = null

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("added_by")
    @Expose
    var addedBy: String? = null

    @SerializedName("created")
    @Expose
    var created: String? = null

    @SerializedName("is_billable")
    @Expose
    var isBillable: Boolean? = null

    @SerializedName("is_deleted")
    @Expose
    var isDeleted: Boolean? = null

    @SerializedName("material_category_id")
    @Expose
    var materialCategoryId: String? = null

    @SerializedName("material_id")
    @Expose
    var materialId: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("notes")
    @Expose
    var notes: String? = null

    @SerializedName("status")
    @Expose
    var status: Boolean? = null

    @SerializedName("quantity")
    @Expose
    var quantity: Float? = null

    @SerializedName("part_number")
    @Expose
    var partNumber: String? = null

    /**
     * Because the class has a no-argument constructor, Gson keeps 0f here when a key is missing,
     * unlike the nullable fields, which stay null.
     */
    @SerializedName("unit_cost")
    @Expose
    var unitCost: Float = 0f

    @SerializedName("material_cost")
    @Expose
    var materialCost: Float = 0f

    @SerializedName("tax")
    @Expose
    var tax: Float = 0f

    @SerializedName("total_cost")
    @Expose
    var totalCost: Float = 0f

    @SerializedName("is_taxable")
    @Expose
    var isTaxable: Boolean? = null

    @SerializedName("is_basic_tax_applicable")
    @Expose
    var isBasicTaxApplicable: Boolean? = null

    @SerializedName("basic_tax_percentage")
    @Expose
    var basicTaxPercentage: Float = 0f

    @SerializedName("basic_tax_amount")
    @Expose
    var basicTaxAmount: Float = 0f

    @SerializedName("markup_tax_percentage")
    @Expose
    var markupTaxPercentage: Float = 0f

    @SerializedName("markup_tax_amount")
    @Expose
    var markupTaxAmount: Float = 0f

    @SerializedName("is_markup_tax_applicable")
    @Expose
    var isMarkupTaxApplicable: Boolean? = null

    @SerializedName("manufacturer")
    @Expose
    var manufacturer: String? = null

    @SerializedName("is_markup_rate")
    @Expose
    var isMarkupRate: Boolean? = null

    /**
     * Unlike the other nullable fields, this one starts at 0f, so it is null only when set to null
     * explicitly.
     */
    @SerializedName("markup_rate")
    @Expose
    var markupRate: Float? = 0f

    @SerializedName("track_inventory")
    @Expose
    var trackInventory: Boolean? = null

    @SerializedName("inventory_quantity")
    @Expose
    var inventoryQuantity: Float? = null

}
