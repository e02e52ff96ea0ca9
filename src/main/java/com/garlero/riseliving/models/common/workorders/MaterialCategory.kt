/*
 * Holds a material category stored in Realm under a unique id; its materials are kept as a
 * RealmList, so they are persisted and read along with the category.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.workorders.category.Materials
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class MaterialCategory : RealmObject() {

    @PrimaryKey
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("status")
    @Expose
    var status: Boolean? = null

    /**
     * Here addedBy is a plain String, while Labor and Material parse added_by into an AddedBy
     * object.
     */
    @SerializedName("added_by")
    @Expose
    var addedBy: String? = null

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("is_deleted")
    @Expose
    var isDeleted: Boolean? = null

    @SerializedName("created")
    @Expose
    var created: String? = null

    @SerializedName("__v")
    @Expose
    var v: Int? = null

    @SerializedName("materials")
    @Expose
    var materials: RealmList<Materials>? = null

}
