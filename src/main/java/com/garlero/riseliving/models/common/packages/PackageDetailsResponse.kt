/*
 * Holds one package record parsed from JSON by Gson and storable in Realm, keyed by its _id.
 * Nested user, unit, package-room and document objects come from the same response, and the
 * message and errorMessage fields carry text beside the package data.
 */
package com.garlero.riseliving.models.common.packages

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.UnitsId
import com.garlero.riseliving.models.common.UsersId
import com.garlero.riseliving.models.common.newsfeed.Document
import com.garlero.riseliving.models.common.property.PackageRoom

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class PackageDetailsResponse : RealmObject() {

    @Expose
    @SerializedName("_id")
    @PrimaryKey
    var id: String = ""

    @Expose
    @SerializedName("author")
    var author: UsersId? = null

    @Expose
    @SerializedName("is_signed")
    var isSigned: Boolean? = null

    @Expose
    @SerializedName("is_luxer_type")
    var isLuxerType: Boolean? = null

    @Expose
    @SerializedName("luxer_picture_url")
    var luxerPictureUrl: String? = null

    @Expose
    @SerializedName("luxer_confirmation_code")
    var luxerConfirmationCode: String? = null

    @Expose
    @SerializedName("carrier")
    var carrier: String? = null

    @Expose
    @SerializedName("resident")
    var resident: UsersId? = null

    @Expose
    @SerializedName("unit")
    var unit: UnitsId? = null

    @Expose
    @SerializedName("documents")
    var documents: RealmList<Document>? = null

    @Expose
    @SerializedName("package_room")
    var packageRoom: PackageRoom? = null

    var errorMessage: String? = null

    @Expose
    @SerializedName("message")
    var message: String? = null
}
