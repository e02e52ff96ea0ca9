/*
 * Reply to a cancellation, holding only a nullable status code and message from the server.
 */
package com.garlero.riseliving.models.staff.reservations

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CancelReservationsResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    /** Set by the app when the call fails. */
    var errorMessage: String? = null
}
