/*
 * Realm-stored booking of a VendorService keyed by _id, embedded in OrderHistoryItem.reservation.
 * It holds the booked window, status, cost figures and creation data, plus the full service,
 * vendor and user objects nested. Saving it also writes those nested objects.
 */
package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class VendorServiceReservation : RealmObject() {
    @PrimaryKey
    @SerializedName("_id")
    @Expose
    var id: String? = null

    /**
     * The window uses the same time_from and time_to keys as
     * CreateReservationForConciergeServiceRequest, stored as raw strings.
     */
    @SerializedName("time_from")
    @Expose
    var timeFrom: String? = null

    @SerializedName("time_to")
    @Expose
    var timeTo: String? = null

    /**
     * status is a free string with no set of values enforced here.
     */
    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("cost")
    @Expose
    var cost: Double? = null

    @SerializedName("amount_due")
    @Expose
    var amountDue: Double? = null

    /**
     * A primitive defaulting to 0.0: Gson leaves 0.0 when the key is missing or null, so a zero
     * here does not tell missing from free.
     */
    @SerializedName("amount_with_processing_fees")
    @Expose
    var amountWithProcessingFees: Double = 0.0

    @SerializedName("users_id")
    @Expose
    var usersId: String? = null

    @SerializedName("created_date")
    @Expose
    var createdDate: String? = null

    @SerializedName("concierge_vendor_id")
    @Expose
    var conciergeVendorId: String? = null

    @SerializedName("concierge_service_id")
    @Expose
    var conciergeServiceId: String? = null

    @SerializedName("concierge_service")
    @Expose
    var conciergeService: VendorService? = null

    @SerializedName("concierge_service_vendor")
    @Expose
    var conciergeServiceVendor: Vendor? = null

    @SerializedName("concierge_service_user")
    @Expose
    var conciergeServiceUser: ConciergeServiceUser? = null
}
