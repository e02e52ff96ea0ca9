/*
 * Holds one service category (id, slug, name, icon) mapped from JSON by Gson and storable in
 * Realm, while Serializable lets it pass through Java serialization.
 */
package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

import java.io.Serializable

open class ServicesCategoryId : RealmObject(), Serializable {
    @SerializedName("_id")
    @Expose
    var id: String = ""

    @SerializedName("slug")
    @Expose
    var slug: String = ""

    @SerializedName("name")
    @Expose
    var name: String = ""

    @SerializedName("icon")
    @Expose
    var icon: String = ""
}
