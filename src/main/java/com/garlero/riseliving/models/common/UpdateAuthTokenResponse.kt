/*
 * Plain Gson model, not stored in Realm, for a refreshed auth token and its expiry time, both kept
 * as strings.
 */
package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UpdateAuthTokenResponse {

    @SerializedName("auth_token")
    @Expose
    var authToken: String? = null

    @SerializedName("auth_token_expires_at")
    @Expose
    var authTokenExpiresAt: String? = null

}
