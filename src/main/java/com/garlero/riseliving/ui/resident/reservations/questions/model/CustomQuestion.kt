/*
 * Gson fills these fields from the booking question's JSON keys, and a key missing from the JSON
 * leaves its field null. Readers must therefore cope with a null type, a null name or no options
 * at all.
 */
package com.garlero.riseliving.ui.resident.reservations.questions.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A custom question of an amenity booking. type is the id of the question kind; the answer is kept
 * in its options (for a file question, the first option's value is the file path).
 */
class CustomQuestion {

    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("question_name")
    @Expose
    var questionName: String? = null

    @SerializedName("options")
    @Expose
    var options: ArrayList<CustomQuestionOption>? = null

}
