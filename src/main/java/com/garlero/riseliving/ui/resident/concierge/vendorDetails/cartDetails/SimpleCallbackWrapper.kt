/*
 * Bridges ProductAdapter's listener interface to RxJava. The listener from getListener pushes each
 * change into one shared PublishSubject, and observable exposes that same subject, so a subscriber
 * sees only the changes made after it subscribes.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.cartDetails

import com.garlero.riseliving.ui.resident.concierge.vendorDetails.productsList.ProductAdapter

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Turns the cart's quantity-change callbacks into a stream, so they can be debounced: each change
 * is emitted as the product id and its new quantity.
 */
class SimpleCallbackWrapper {

    private val subject = PublishSubject.create<Pair<String, Int>>()

    /**
     * Typed as Observable, so callers can subscribe but cannot push values themselves.
     */
    val observable: Observable<Pair<String, Int>>
        get() = subject

    /**
     * Every call returns a new listener object, but all of them feed the same subject.
     */
    fun getListener(): ProductAdapter.ChangeProductsListener =
        object : ProductAdapter.ChangeProductsListener {
            override fun onChangeData(productId: String, quantity: Int) {
                subject.onNext(Pair(productId, quantity))
            }
        }
}
