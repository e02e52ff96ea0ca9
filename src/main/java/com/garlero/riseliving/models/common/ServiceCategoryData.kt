/*
 * Realm model of a service category read from JSON: its id, display name, slug and profile image
 * url.
 */
package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

/**
 * A feature (service category) enabled for the user, identified by its slug.
 */
open class ServiceCategoryData : RealmObject() {

    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    /**
     * FeatureServiceCategory's secondary constructor copies this slug along with id, name and
     * profileImage.
     */
    @SerializedName("slug")
    @Expose
    var slug: String? = null

    @SerializedName("profile_image")
    @Expose
    var profileImage: String? = null

}
