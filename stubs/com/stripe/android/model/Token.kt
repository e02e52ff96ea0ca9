// Stands in for Stripe's token of payments-core (com.stripe.android.model.Token): the id the app
// hands to its server in place of a bank account's or card's details.
package com.stripe.android.model

/**
 * Only the id is kept here; Stripe's Token also carries its type, creation time and livemode flag,
 * and the card or bank account it was made from.
 */
class Token(val id: String)
