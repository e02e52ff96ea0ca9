/*
 * Realm model with the same three fields as CustomField; isRequired stays false when the JSON
 * omits is_required, because Gson leaves the initial value in place.
 */
package com.garlero.riseliving.models.common.assignments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

/**
 * A custom field filled in on an assignment, as stored with its details.
 */
open class AssignmentCustomField : RealmObject() {

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("value")
    @Expose
    var value: String? = null

    @SerializedName("is_required")
    @Expose
    var isRequired: Boolean = false

}
