/*
 * Realm-stored order record keyed by _id. It links a vendor to the products or reservation bought,
 * plus the transactions charged or refunded against it. The vendor, reservation and list entries
 * are nested objects, so saving an order saves them too.
 */
package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * An order is either a product purchase (products) or a service booking (reservation).
 */
open class OrderHistoryItem : RealmObject() {
    /**
     * Two orders with the same _id map to one stored row: copyToRealmOrUpdate overwrites it, while
     * copyToRealm throws on the duplicate.
     */
    @PrimaryKey
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("concierge_vendor_id")
    @Expose
    var conciergeVendorId: String? = null

    @SerializedName("concierge_vendor")
    @Expose
    var conciergeVendor: Vendor? = null

    @SerializedName("products")
    @Expose
    var products: RealmList<ProductInCart>? = null

    @SerializedName("reservation")
    @Expose
    var reservation: VendorServiceReservation? = null

    @SerializedName("transactions")
    @Expose
    var transactions: RealmList<OrderTransaction>? = null
}
