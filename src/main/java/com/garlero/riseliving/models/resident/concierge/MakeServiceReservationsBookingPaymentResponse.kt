/*
 * Reply to a payment: the created order's id and its vendor's id, each null if the server leaves
 * it out.
 */
package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MakeServiceReservationsBookingPaymentResponse {
    @SerializedName("order_id")
    @Expose
    var orderId: String? = null

    @SerializedName("concierge_vendor_id")
    @Expose
    var conciergeVendorId: String? = null
}
