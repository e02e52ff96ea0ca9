// Stands in for Stripe's card parameters of payments-core (com.stripe.android.model.CardParams):
// the details a card token is made from.
package com.stripe.android.model

class CardParams(
    val number: String,
    val expMonth: Int,
    val expYear: Int,
    val cvc: String? = null,
    val name: String? = null
)
