/*
 * Gson model of one form's details: a code and a nested Form with its Question list. Form itself
 * is a plain class, but its questions are Realm Question objects.
 */
package com.garlero.riseliving.models.common.forms

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One form with its questions; on a form the user has submitted, the questions hold the answers.
 */
class FormsDetailsResponse {

    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("results")
    @Expose
    var results: Form? = null

    class Form {

        @SerializedName("_id")
        @Expose
        var id: String? = null

        @SerializedName("name")
        @Expose
        var name: String? = null

        /**
         * An ArrayList rather than a RealmList; null when the JSON has no questions key.
         */
        @SerializedName("questions")
        @Expose
        var questions: ArrayList<Question>? = null
    }
}
