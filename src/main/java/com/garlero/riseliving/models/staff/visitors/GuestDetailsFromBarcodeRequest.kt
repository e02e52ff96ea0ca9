/*
 * Staff request that looks up a guest from a scanned QR code. It sends the logged-in user id, the
 * property id and the code text, all as strings.
 */
package com.garlero.riseliving.models.staff.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GuestDetailsFromBarcodeRequest {

    @Expose
    @SerializedName("loggedinuserid")
    var loggedinuserid: String? = null

    @Expose
    @SerializedName("property_id")
    var propertyId: String? = null

    @Expose
    @SerializedName("qr_code")
    var qrCode: String? = null
}
