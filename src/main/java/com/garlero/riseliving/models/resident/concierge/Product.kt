/*
 * Realm-stored catalogue product keyed by _id, with its media, two prices, vendor link and
 * disabled flag; ProductListResponse and ProductInCart carry it.
 */
package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * quantity and price are copied in from the cart; showLoading marks the paging placeholder.
 */
open class Product : RealmObject() {
    @PrimaryKey
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("link")
    @Expose
    var link: String? = null

    @SerializedName("media")
    @Expose
    var media: RealmList<Media>? = null

    /**
     * Both prices are nullable, and this class does not decide which one applies.
     */
    @SerializedName("original_price")
    @Expose
    var originalPrice: Double? = null

    @SerializedName("offer_price")
    @Expose
    var offerPrice: Double? = null

    /**
     * This flag is boxed, so a product without is_disabled reads null, not false.
     */
    @SerializedName("is_disabled")
    @Expose
    var isDisabled: Boolean? = null

    @SerializedName("concierge_vendor_id")
    @Expose
    var conciergeVendorId: String? = null

    @SerializedName("concierge_vendor")
    @Expose
    var conciergeVendor: Vendor? = null

    var quantity: Int? = null
    var price: Double? = null
    var showLoading: Boolean = false
}
