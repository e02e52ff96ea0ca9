/*
 * Reply to submitting a poll answer, carrying only a nullable status code.
 */
package com.garlero.riseliving.models.staff.newsfeed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SubmitPollResponse {

    @SerializedName("code")
    @Expose
    var code: Int? = null
}
