/*
 * A Realm-stored id and name pair, with the JSON key "_id" mapped to id. The class is open because
 * Realm subclasses its model classes.
 */
package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

open class AssignmentCategoryId : RealmObject() {

    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

}
