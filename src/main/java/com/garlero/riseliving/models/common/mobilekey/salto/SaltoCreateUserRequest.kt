/*
 * Gson body for creating a Salto user, carrying only the user's email.
 */
package com.garlero.riseliving.models.common.mobilekey.salto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SaltoCreateUserRequest {

    @SerializedName("user_email")
    @Expose
    var userEmail: String? = null

}
