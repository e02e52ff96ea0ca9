/*
 * Persistable equipment record that Gson fills from JSON using the snake_case key in each
 * SerializedName and Realm stores as a RealmObject, with the category held as a nested Realm
 * object.
 */
package com.garlero.riseliving.models.common.tasks

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * Every property defaults to null, so any key missing from the JSON stays null.
 */
open class EquipmentId : RealmObject() {
    @SerializedName("added_by")
    @Expose
    var addedBy: String? = null

    /**
     * Holds a whole nested object rather than an id string, which Realm stores as a link to an
     * EquipmentCategoryId record.
     */
    @SerializedName("equipment_category_id")
    @Expose
    var equipmentCategoryId: EquipmentCategoryId? = null

    @SerializedName("floor")
    @Expose
    var floor: String? = null

    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("identification")
    @Expose
    var identification: String? = null

    @SerializedName("is_critical")
    @Expose
    var isCritical: Boolean? = null

    @SerializedName("is_deleted")
    @Expose
    var isDeleted: Boolean? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("units_id")
    @Expose
    var unitsId: String? = null

    @SerializedName("__v")
    @Expose
    var v: Int? = null
}
