/*
 * Request body that pairs a refresh token with its user id, using snake_case JSON keys.
 */
package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UpdateAuthTokenRequest{
    @SerializedName("refresh_token")
    @Expose
    var refreshToken: String = ""

    @SerializedName("user_id")
    @Expose
    var userId: String = ""

}
