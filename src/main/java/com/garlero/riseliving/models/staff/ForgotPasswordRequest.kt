/*
 * Sends only an email address to start a password reset.
 */
package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ForgotPasswordRequest {
    @SerializedName("email")
    @Expose
    var email: String? = null
}
