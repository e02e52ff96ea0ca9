/*
 * Gson maps each option's JSON keys onto these fields, and any key absent from the JSON stays
 * null.
 */
package com.garlero.riseliving.ui.resident.reservations.questions.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One option of a custom booking question; key is its label. Text answers go in value, choices in
 * booleanValue.
 */
class CustomQuestionOption {

    @SerializedName("key")
    @Expose
    var key: String? = null

    @SerializedName("value")
    @Expose
    var value: String? = null

    /**
     * Null, not false, when the JSON has no "boolean_value", so a choice never answered differs
     * from one answered no.
     */
    @SerializedName("boolean_value")
    @Expose
    var booleanValue: Boolean? = null

}
