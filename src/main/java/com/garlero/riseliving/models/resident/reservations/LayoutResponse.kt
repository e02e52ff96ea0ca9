/*
 * Realm-stored seating layout of an amenity, with its capacity and images.
 */
package com.garlero.riseliving.models.resident.reservations

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.Image
import io.realm.RealmList
import io.realm.RealmObject

/**
 * A seating layout of an amenity; isSelected is the user's pick on screen, not server data.
 */
open class LayoutResponse : RealmObject() {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("capacity")
    @Expose
    var capacity: Int? = null

    @SerializedName("images")
    @Expose
    var images: RealmList<Image>? = null

    @SerializedName("is_deleted")
    @Expose
    var isDeleted: Boolean? = null

    var isSelected: Boolean = false
}
