/*
 * Holds only a category id, as a Realm object that is also Serializable.
 */
package com.garlero.riseliving.models.staff.details

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

import java.io.Serializable

open class CategoryIdDetail : RealmObject(), Serializable {

    @SerializedName("_id")
    @Expose
    var id: String? = null
}
