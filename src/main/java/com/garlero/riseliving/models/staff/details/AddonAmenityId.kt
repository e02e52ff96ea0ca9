/*
 * Stores an add-on amenity's id and title as a Realm object, without a primary key.
 */
package com.garlero.riseliving.models.staff.details

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

open class AddonAmenityId : RealmObject() {

    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("addon_amenity_title")
    @Expose
    var addonAmenityTitle: String? = null
}
