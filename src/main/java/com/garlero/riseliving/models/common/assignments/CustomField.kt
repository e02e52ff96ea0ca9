/*
 * Realm model of one custom field of a category: its name, its value, and whether it must be
 * filled in. It has the same shape as AssignmentCustomField.
 */
package com.garlero.riseliving.models.common.assignments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

/**
 * A custom field of an assignment category, also sent with its value when an assignment is added
 * or edited.
 */
open class CustomField : RealmObject() {

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("value")
    @Expose
    var value: String? = null

    /**
     * Stays false unless the JSON sets is_required to true.
     */
    @SerializedName("is_required")
    @Expose
    var isRequired: Boolean = false

}
