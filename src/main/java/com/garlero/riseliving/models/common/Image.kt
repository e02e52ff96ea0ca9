/*
 * Realm-stored Gson model of an image, with its URL, extension, flags and an optional local file
 * path. It also implements Serializable, so instances can be written with Java serialization.
 */
package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

import java.io.Serializable

open class Image : RealmObject(),Serializable {

    @SerializedName("url")
    @Expose
    var url: String = ""

    @SerializedName("extension")
    @Expose
    var extension: String = ""

    @SerializedName("_id")
    @Expose
    var id: String = ""

    @SerializedName("is_new")
    @Expose
    var isNew: Boolean = false

    @SerializedName("is_profile")
    @Expose
    var isProfile: Boolean = false

    @SerializedName("description")
    @Expose
    var description: String = ""

    @SerializedName("is_deleted")
    @Expose
    var isDeleted: Boolean = false

    @SerializedName("status")
    @Expose
    var status: Boolean? = null

    var filePath: String? = null

}
