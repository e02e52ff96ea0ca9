/*
 * Realm model of one question, mapped from JSON by Gson, with nested Option and Section objects
 * that are also stored in Realm.
 */
package com.garlero.riseliving.models.common.forms

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmList
import io.realm.RealmObject

/**
 * A question of a form or of an amenity booking. The answer is kept in its options: the first
 * option's value for text answers, booleanValue for choices, datetimeValue for a date and the
 * files for a file or a signature.
 */
open class Question : RealmObject() {

    @SerializedName("_id")
    @Expose
    var id: String? = null

    /**
     * The kind of answer: short_answer, paragraph, multiple_choice, checkbox, dropdown, date,
     * file_upload, signature, or section (a heading).
     */
    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("question")
    @Expose
    var question: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    /**
     * isRequired, isSubmittedForm and isResponseEditAllowed are Boolean?, so an absent key gives
     * null rather than false; check them against true.
     */
    @SerializedName("is_required")
    @Expose
    var isRequired: Boolean? = null

    /**
     * RealmList of Option; null when the JSON has no options key.
     */
    @SerializedName("options")
    @Expose
    var options: RealmList<Option>? = null

    /**
     * A nested Section object holding a title and a description.
     */
    @SerializedName("section")
    @Expose
    var section: Section? = null

    @SerializedName("is_submitted_form")
    @Expose
    var isSubmittedForm: Boolean? = null

    @SerializedName("is_response_edit_allowed")
    @Expose
    var isResponseEditAllowed: Boolean? = null

}
