/*
 * Gson target for one poll's details: data holds the question, author, options and creation time,
 * while results holds a count for each choice.
 */
package com.garlero.riseliving.models.staff.newsfeed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.user.User

class PollDetailsResponse {

    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    /**
     * Boolean?, so a missing key reads as null rather than false.
     */
    @SerializedName("statistics")
    @Expose
    var statistics: Boolean? = null

    @SerializedName("data")
    @Expose
    var data: Data? = null

    @SerializedName("results")
    @Expose
    var results: List<Result>? = null

    class Data {
        @SerializedName("users_id")
        @Expose
        var usersId: User? = null

        @SerializedName("questions")
        @Expose
        var questions: String? = null

        @SerializedName("is_multiple")
        @Expose
        var isMultiple: Boolean? = null

        /**
         * Options arrive as a read-only List of id and answer pairs, in the order the JSON lists
         * them.
         */
        @SerializedName("options")
        @Expose
        var options: List<Option>? = null

        @SerializedName("created")
        @Expose
        var created: String? = null
    }

    class Option {
        @SerializedName("_id")
        @Expose
        var id: String? = null

        @SerializedName("answer")
        @Expose
        var answer: String? = null
    }

    /**
     * One row per choice. Count is a Float, so a JSON value of 3 reads as 3.0f, and fractional
     * values such as 33.3 also fit.
     */
    class Result {
        @SerializedName("choice")
        @Expose
        var choice: String? = null

        @SerializedName("count")
        @Expose
        var count: Float? = null
    }
}
