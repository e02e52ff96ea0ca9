/*
 * Holds the question wording, whether an answer is required and the list of options, filled from
 * JSON and stored by Realm.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmList
import io.realm.RealmObject

/**
 * A custom question asked when a work order is raised. type is the id of the question kind
 * (multiple choice, checkboxes, dropdown, short or paragraph answer); the answer is kept in its
 * options.
 */
open class Questions : RealmObject() {

    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("question_text")
    @Expose
    var questionText: String? = null

    /**
     * Nullable, so a question without is_required reads as null, and a check for true treats it as
     * optional.
     */
    @SerializedName("is_required")
    @Expose
    var isRequired: Boolean? = null

    @SerializedName("options")
    @Expose
    var options: RealmList<QuestionOption>? = null

}
