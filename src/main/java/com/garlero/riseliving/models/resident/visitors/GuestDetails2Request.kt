/*
 * Asks for one guest's details, naming only the guest_id.
 */
package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GuestDetails2Request {
    @SerializedName("guest_id")
    @Expose
    var guestId: String? = null
}
