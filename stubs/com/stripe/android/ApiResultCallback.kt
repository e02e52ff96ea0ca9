// Stands in for Stripe's callback of payments-core (com.stripe.android.ApiResultCallback): the
// result of a token request of the Stripe stand-in.
package com.stripe.android

interface ApiResultCallback<in ResultType> {
    fun onSuccess(result: ResultType)

    fun onError(e: Exception)
}
