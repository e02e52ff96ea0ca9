/*
 * Gson model of a social feed reply, holding a status code and an untyped list of results.
 */
package com.garlero.riseliving.models.resident.home.property

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SocialFeedResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("result")
    @Expose
    var result: List<Any>? = null

    /**
     * Has no Gson annotations, so it is not bound to a response key; it holds an error text
     * instead.
     */
    var errorMessage: String? = null
}
