/*
 * Realm-stored Gson model with the same fields as Image. It differs in that id and isDeleted are
 * nullable and it is not Serializable.
 */
package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

open class NewImage : RealmObject() {

    @SerializedName("url")
    @Expose
    var url: String = ""

    @SerializedName("extension")
    @Expose
    var extension: String = ""

    /**
     * Nullable, so a JSON null clears it instead of failing the Kotlin non-null type.
     */
    @SerializedName("_id")
    @Expose
    var id: String? = ""

    @SerializedName("is_new")
    @Expose
    var isNew: Boolean = false

    @SerializedName("is_profile")
    @Expose
    var isProfile: Boolean = false

    @SerializedName("description")
    @Expose
    var description: String = ""

    /**
     * Nullable, unlike Image.isDeleted, so a null from the JSON is kept as is.
     */
    @SerializedName("is_deleted")
    @Expose
    var isDeleted: Boolean? = false

    @SerializedName("status")
    @Expose
    var status: Boolean? = null

    var filePath: String? = null

}
