/*
 * Describes one material as a Gson-mapped JSON object that is also a Realm record, so one instance
 * can come from the server and be stored locally. The class stays open and extends RealmObject so
 * that Realm can subclass it. Most fields are nullable and stay null when their key is absent.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable

open class MaterialId : RealmObject(), Serializable {

    /**
     * Realm primary key, so stored materials are identified by this server id.
     */
    @SerializedName("_id")
    @PrimaryKey
    @Expose
    var id: String? = null

    @SerializedName("is_deleted")
    @Expose
    var isDeleted: Boolean? = null

    @SerializedName("material_category_id")
    @Expose
    var materialCategoryId: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("part_number")
    @Expose
    var partNumber: String? = null

    @SerializedName("manufacturer")
    @Expose
    var manufacturer: String? = null

    @SerializedName("track_inventory")
    @Expose
    var trackInventory: Boolean? = null

    @SerializedName("inventory_quantity")
    @Expose
    var inventoryQuantity: Float? = null

    /**
     * Non-null with a 0 default, so a missing unit_cost key leaves the cost at 0 rather than null;
     * tax below works the same way.
     */
    @SerializedName("unit_cost")
    @Expose
    var unitCost: Float = 0F

    @SerializedName("is_taxable")
    @Expose
    var isTaxable: Boolean? = null

    @SerializedName("tax")
    @Expose
    var tax: Float = 0F

    @SerializedName("markup_rate")
    @Expose
    var markupRate: Float? = null

    @SerializedName("is_markup_rate")
    @Expose
    var isMarkupRate: Boolean? = null

    @SerializedName("status")
    @Expose
    var status: Boolean? = null

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("created")
    @Expose
    var created: String? = null

    /**
     * Runs after the markupRate initializer above, so a new instance starts with a markup rate of
     * 0 instead of null.
     */
    init {
        markupRate = 0f
    }
}
