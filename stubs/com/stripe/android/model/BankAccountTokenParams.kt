// Stands in for Stripe's bank account token parameters of payments-core
// (com.stripe.android.model.BankAccountTokenParams): the details a bank account token is made from.
package com.stripe.android.model

class BankAccountTokenParams(
    val country: String,
    val currency: String,
    val accountNumber: String,
    val accountHolderType: Type? = null,
    val accountHolderName: String? = null,
    val routingNumber: String? = null
) {
    enum class Type(val code: String) {
        Individual("individual"),
        Company("company")
    }

    /** The parameters as the token request sends them. */
    fun toParamMap(): Map<String, Any> = mapOf(
        "bank_account" to listOfNotNull(
            "country" to country,
            "currency" to currency,
            "account_number" to accountNumber,
            accountHolderType?.let { "account_holder_type" to it.code },
            accountHolderName?.let { "account_holder_name" to it },
            routingNumber?.let { "routing_number" to it }
        ).toMap()
    )
}
