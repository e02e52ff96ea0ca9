/*
 * Product page reply. totalProducts is a count kept apart from the size of productList, which Gson
 * reads from the products key.
 */
package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProductListResponse {
    @SerializedName("total_products")
    @Expose
    var totalProducts: Int? = null

    @SerializedName("products")
    @Expose
    var productList: ArrayList<Product>? = null
}
