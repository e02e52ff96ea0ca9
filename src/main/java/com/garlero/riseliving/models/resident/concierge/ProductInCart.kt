/*
 * One cart line: product id, quantity, price and the full nested Product. Unlike Product it has no
 * primary key, so Realm can hold several rows with the same _id.
 */
package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

open class ProductInCart : RealmObject() {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("product_id")
    @Expose
    var productId: String? = null

    @SerializedName("quantity")
    @Expose
    var quantity: Int? = null

    @SerializedName("price")
    @Expose
    var price: Double? = null

    @SerializedName("product")
    @Expose
    var product: Product? = null
}
