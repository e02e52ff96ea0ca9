/*
 * Realm-stored package entry from the additional packages list, with three extra Boolean fields
 * that default to false.
 */
package com.garlero.riseliving.models.staff.packages

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.UnitsId
import com.garlero.riseliving.models.common.UsersId
import com.garlero.riseliving.models.common.property.PackageRoom

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class AdditionalPackageItem : RealmObject() {

    /**
     * Primary key: Realm keeps one row per id, so saving the same package twice with
     * insertOrUpdate replaces it instead of adding a copy.
     */
    @PrimaryKey
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("is_signed")
    @Expose
    var isSigned: Boolean? = null

    @SerializedName("package_room")
    @Expose
    var pacakgeRoom: PackageRoom? = null

    @SerializedName("author")
    @Expose
    var author: UsersId? = null

    @SerializedName("resident")
    @Expose
    var resident: UsersId? = null

    @SerializedName("carrier")
    @Expose
    var carrier: String? = null

    @SerializedName("created")
    @Expose
    var created: String? = null

    @SerializedName("unit")
    @Expose
    var unit: UnitsId? = null

    /**
     * Unannotated but still a Realm column, so its value is persisted with the row.
     */
    var isHeader: Boolean = false

    var isHeaderCbCheck: Boolean = false

    var isPackageCheck: Boolean = false
}
