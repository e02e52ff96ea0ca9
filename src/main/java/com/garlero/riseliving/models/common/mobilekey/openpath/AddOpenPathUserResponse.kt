/*
 * Gson model of an OpenPath reply: a msg string and a nested data object carrying the token.
 */
package com.garlero.riseliving.models.common.mobilekey.openpath

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Reply to registering the user with OpenPath or asking for a new mobile credential token; it
 * succeeded only when openPathData carries a token.
 */
class AddOpenPathUserResponse {

    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var openPathData: OpenPathData? = null

    class OpenPathData {

        /**
         * Null when the data object or its token key is absent.
         */
        @SerializedName("token")
        @Expose
        var token: String? = null
    }
}
