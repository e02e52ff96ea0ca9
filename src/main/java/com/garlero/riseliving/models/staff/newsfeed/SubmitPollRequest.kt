/*
 * Request body for submitting a user's answers to a poll, with each chosen answer as a
 * SelectedAnswer entry.
 */
package com.garlero.riseliving.models.staff.newsfeed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SubmitPollRequest {

    @SerializedName("users_id")
    @Expose
    var usersId: String? = null

    @SerializedName("polls_id")
    @Expose
    var pollsId: String? = null

    /**
     * Starts empty, so Gson sends [] rather than omitting the key when nothing was picked.
     */
    @SerializedName("selectedAnswer")
    @Expose
    var selectedAnswer: ArrayList<SelectedAnswer> = arrayListOf()

    @SerializedName("token")
    @Expose
    var token: String? = null


    class SelectedAnswer {
        @SerializedName("ans_id")
        @Expose
        var ansId: String? = null

        @SerializedName("answer")
        @Expose
        var answer: String? = null
    }

}
