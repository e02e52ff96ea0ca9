/*
 * Gson body shared by addProductToCart and updateCart in CartManager; both fill products with
 * copies that set only productId and quantity.
 */
package com.garlero.riseliving.ui.resident.concierge.cartManagement

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.resident.concierge.ProductInCart

/**
 * Products with their quantities: one product to add to the cart, or the whole cart to replace it.
 */
class CartProductsRequest {
    @SerializedName("products")
    @Expose
    var products: ArrayList<ProductInCart>? = null
}
