/*
 * Stores one option together with the answer given for it, so a question's answers are read back
 * by walking its options.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

/**
 * One option of a custom work order question; key is its label. Text answers go in value, choices
 * in booleanValue.
 */
open class QuestionOption : RealmObject() {

    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("key")
    @Expose
    var key: String? = null

    @SerializedName("value")
    @Expose
    var value: String? = null

    /**
     * Nullable, so an option with no answer set reads as null rather than false.
     */
    @SerializedName("boolean_value")
    @Expose
    var booleanValue: Boolean? = null

}
