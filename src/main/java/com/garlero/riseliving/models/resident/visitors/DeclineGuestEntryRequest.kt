/*
 * Identifies one guest entry by its kiosk, guest and service ids, plus the room as text, for the
 * resident's answer.
 */
package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The guest calling from the lobby kiosk, whom the resident turns away or lets in.
 */
class DeclineGuestEntryRequest {
    @SerializedName("kiosk_id")
    @Expose
    var kioskId: String? = null

    @SerializedName("guest_id")
    @Expose
    var guestId: String? = null

    @SerializedName("service_id")
    @Expose
    var serviceId: String? = null

    @SerializedName("room")
    @Expose
    var room: String? = null
}
