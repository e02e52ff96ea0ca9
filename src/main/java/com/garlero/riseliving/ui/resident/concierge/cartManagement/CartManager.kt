/*
 * Talks to the resident cart endpoints and keeps a local copy of the cart. Each call builds its
 * request, sends it through ApiHelper.enqueueWithRetry with the bearer authorization, and hands
 * any successful answer to saveCart, which rewrites the per-vendor entries in App.dbHelper and the
 * item count in dataManager. Failures are logged or fall back to that stored count; callers learn
 * results only through the optional listeners.
 */
package com.garlero.riseliving.ui.resident.concierge.cartManagement

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.garlero.riseliving.App
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.concierge.CartByVendor
import com.garlero.riseliving.models.resident.concierge.OrderHistoryResponse
import com.garlero.riseliving.models.resident.concierge.ProductInCart
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.visible

import io.realm.RealmList

import retrofit2.Call

import timber.log.Timber

/**
 * The resident's concierge cart, kept by the server. Every answer from the server is copied into
 * the local store as one CartByVendor per vendor (key "userId_vendorId"), and the total number of
 * items is kept in the data manager for the cart badges.
 */
class CartManager(val context: Context, val dataManager: DataManager) {

    /**
     * Built again on each use, so a changed authToken applies to the next request.
     */
    private val authorization: String
        get() = "Bearer ${dataManager.authToken}"

    /** A new request for the whole cart. */
    val productsApiCall: Call<OrderHistoryResponse>
        get() = App.serverResidentAPI.getCart(authorization)

    /**
     * Replaces the cart on the server with the given products and quantities.
     */
    fun updateCart(list: ArrayList<ProductInCart>) {
        val request = CartProductsRequest()
        // Fresh ProductInCart objects carry only productId and quantity, so no other field of the
        // caller's items goes into the body and the caller's list is left untouched.
        request.products = ArrayList(list.map { item ->
            ProductInCart().apply {
                productId = item.productId
                quantity = item.quantity
            }
        })
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.updateCart(authorization, request),
            object : OnCallbackListener<OrderHistoryResponse> {
                override fun onResponse(response: OrderHistoryResponse?) {
                    // No listener here: the answer only updates the local store and count.
                    saveCart(response)
                }

                override fun onFailure(call: Call<OrderHistoryResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    Timber.d("updateCart failed ${errorModel?.msg}")
                }
            })
    }

    /**
     * Adds the product with its quantity (or sets the quantity when it is in the cart already);
     * the listener gets the cart's new item count.
     */
    fun addProductToCart(productInCart: ProductInCart, listener: AddProductListener?) {
        val request = CartProductsRequest()
        request.products = arrayListOf(ProductInCart().apply {
            productId = productInCart.productId
            quantity = productInCart.quantity
        })
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.addProductToCart(authorization, request),
            object : OnCallbackListener<OrderHistoryResponse> {
                override fun onResponse(response: OrderHistoryResponse?) {
                    // The listener gets the total that saveCart counts across all vendors, not the
                    // quantity of the added product; an answer without results gives the stored
                    // count, and on failure the listener is not called.
                    listener?.productWasAdded(saveCart(response))
                }

                override fun onFailure(call: Call<OrderHistoryResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    Timber.d("addProductToCart failed ${errorModel?.msg}")
                }
            })
    }

    /**
     * Reloads the cart and shows its item count in tvCount. The cart view is hidden while the cart
     * is empty unless alwaysShowCart is set. The listener gets the quantity of productId in the
     * cart, or null when that product is not in it.
     */
    fun getCountOfProducts(
        cartView: View? = null,
        tvCount: TextView? = null,
        progressBar: ProgressBar? = null,
        alwaysShowCart: Boolean = false,
        productId: String? = null,
        listener: CountListener? = null
    ) {
        progressBar?.visible()
        // A Retrofit Call can be executed only once, so reading productsApiCall here gets a fresh
        // one for every refresh.
        ApiHelper.enqueueWithRetry(productsApiCall, object : OnCallbackListener<OrderHistoryResponse> {
            override fun onResponse(response: OrderHistoryResponse?) {
                progressBar?.gone()
                val count = saveCart(response)
                tvCount?.text = count.toString()
                if (count > 0 || alwaysShowCart) cartView?.visible() else cartView?.gone()
                // First match of productId among all vendors' products; with a null productId
                // nothing matches and the listener gets null.
                val quantity = response?.results?.flatMap { it.products ?: RealmList() }
                    ?.firstOrNull { productId != null && it.productId == productId }?.quantity
                listener?.productIsInBasket(quantity)
            }

            // Failure keeps the cart view in line with the last stored count, and the listener is
            // not called.
            override fun onFailure(call: Call<OrderHistoryResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                progressBar?.gone()
                val count = dataManager.getCartProductCount
                tvCount?.text = count.toString()
                if (count > 0 || alwaysShowCart) cartView?.visible() else cartView?.gone()
            }
        })
    }

    /**
     * Stores the cart by vendor and returns the total quantity. Vendors no longer in the cart
     * keep an empty entry, so screens reading the store show zero for them.
     */
    private fun saveCart(response: OrderHistoryResponse?): Int {
        // A null response or null results leaves the store untouched and returns the count saved
        // last time.
        val results = response?.results ?: return dataManager.getCartProductCount
        val userId = dataManager.userId
        // toList() copies the stored entries before the loop saves into the same store. Only keys
        // starting with the current user's id and "_" are looked at, so other users' carts stay as
        // they are; example: user u1 with stored u1_v1 and u1_v2 and results only for v1, so u1_v2
        // is saved with an empty list.
        App.dbHelper.getObjectListByClass(CartByVendor())?.toList()?.forEach { stored ->
            val cart = stored as? CartByVendor ?: return@forEach
            if (cart.userId_conciergeVendorId?.startsWith("${userId}_") == true &&
                results.none { "${userId}_${it.conciergeVendorId}" == cart.userId_conciergeVendorId }) {
                App.dbHelper.saveObjectToDB(CartByVendor(cart.userId_conciergeVendorId, RealmList()))
            }
        }
        var count = 0
        // Each vendor's entry is saved with the products of the answer. Example: vendor A with
        // quantities 2 and 1 and vendor B with 3 give 6; a null quantity adds 0.
        results.forEach { vendorCart ->
            val products = RealmList<ProductInCart>()
            vendorCart.products?.forEach { item ->
                products.add(item)
                count += item.quantity ?: 0
            }
            App.dbHelper.saveObjectToDB(CartByVendor("${userId}_${vendorCart.conciergeVendorId}", products))
        }
        dataManager.updateCartProductCount(count)
        return count
    }

    interface AddProductListener {
        fun productWasAdded(countOfProducts: Int)
    }

    interface CountListener {
        fun productIsInBasket(count: Int?)
    }
}
