/*
 * Realm model of a section heading: a title and a description, both nullable, with no id.
 */
package com.garlero.riseliving.models.common.forms

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

open class Section : RealmObject() {

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

}
