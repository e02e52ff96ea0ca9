// Stands in for Stripe's client of payments-core (com.stripe.android.Stripe), whose token calls go
// to Stripe's servers, which can't be reached here. The token is made on the device from the
// details given, once they pass the checks Stripe makes (a 9-digit routing number, a card number
// with a valid check digit, an expiry not past); nothing is charged. The token's id carries the
// details the app's server keeps of a bank account or card: "btok_<country>_<currency>_<routing
// number>_<last 4>_<nonce>", "tok_<brand>_<last 4>_<month>_<year>_<nonce>". The callback is
// answered on the main thread, as Stripe's client does.
package com.stripe.android

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.stripe.android.model.BankAccountTokenParams
import com.stripe.android.model.CardParams
import com.stripe.android.model.Token
import java.security.SecureRandom
import java.util.Calendar

/**
 * The context, enableLogging, every stripeAccountId and every idempotencyKey go unused here;
 * Stripe's client sends a connected account's id in its Stripe-Account header and the key in its
 * Idempotency-Key header.
 */
class Stripe(
    context: Context,
    private val publishableKey: String,
    stripeAccountId: String? = null,
    enableLogging: Boolean = false
) {

    fun createBankAccountToken(
        bankAccountTokenParams: BankAccountTokenParams,
        idempotencyKey: String? = null,
        stripeAccountId: String? = null,
        callback: ApiResultCallback<Token>
    ) = answer(callback) {
        val params = bankAccountTokenParams
        val accountNumber = params.accountNumber.trim()
        when {
            !ROUTING_NUMBER.matches(params.routingNumber.orEmpty()) ->
                throw IllegalArgumentException("Routing number must have 9 digits.")
            !ACCOUNT_NUMBER.matches(accountNumber) ->
                throw IllegalArgumentException("Your account number is incorrect.")
        }
        Token("btok_${params.country}_${params.currency}_${params.routingNumber}_${accountNumber.takeLast(4)}_${nonce()}")
    }

    fun createCardToken(
        cardParams: CardParams,
        idempotencyKey: String? = null,
        stripeAccountId: String? = null,
        callback: ApiResultCallback<Token>
    ) = answer(callback) {
        val number = cardParams.number.filter { it.isDigit() }
        val now = Calendar.getInstance()
        val year = if (cardParams.expYear < 100) 2000 + cardParams.expYear else cardParams.expYear
        when {
            number.length !in 12..19 || !luhnValid(number) -> throw IllegalArgumentException("Your card number is incorrect.")
            cardParams.expMonth !in 1..12 -> throw IllegalArgumentException("Your card's expiration month is invalid.")
            year < now.get(Calendar.YEAR) || (year == now.get(Calendar.YEAR) && cardParams.expMonth < now.get(Calendar.MONTH) + 1) ->
                throw IllegalArgumentException("Your card has expired.")
            !CVC.matches(cardParams.cvc.orEmpty()) -> throw IllegalArgumentException("Your card's security code is invalid.")
        }
        Token("tok_${brand(number)}_${number.takeLast(4)}_${cardParams.expMonth}_${year}_${nonce()}")
    }

    /**
     * Every failure here reaches onError as an IllegalArgumentException; Stripe's client passes a
     * StripeException subclass instead, such as a CardException for a declined or mistyped card.
     */
    private fun answer(callback: ApiResultCallback<Token>, make: () -> Token) {
        val result = runCatching {
            require(publishableKey.startsWith("pk_")) { "Invalid API Key provided: $publishableKey" }
            make()
        }
        Handler(Looper.getMainLooper()).post {
            result.fold({ callback.onSuccess(it) }, { callback.onError(it as? Exception ?: Exception(it)) })
        }
    }

    private fun nonce(): String = (1..8).joinToString("") { "%x".format(random.nextInt(16)) }

    companion object {
        private val random = SecureRandom()
        private val ROUTING_NUMBER = Regex("\\d{9}")
        private val ACCOUNT_NUMBER = Regex("\\d{4,17}")
        private val CVC = Regex("\\d{3,4}")

        /** The card number's check digit (Luhn). */
        private fun luhnValid(number: String): Boolean =
            number.reversed().mapIndexed { index, c ->
                val digit = c - '0'
                if (index % 2 == 1) (digit * 2).let { if (it > 9) it - 9 else it } else digit
            }.sum() % 10 == 0

        private fun brand(number: String): String = when {
            number.startsWith("4") -> "Visa"
            number.startsWith("34") || number.startsWith("37") -> "AmericanExpress"
            number.take(2).toIntOrNull() in 51..55 || number.take(4).toIntOrNull() in 2221..2720 -> "MasterCard"
            number.startsWith("6011") || number.startsWith("65") -> "Discover"
            else -> "Unknown"
        }
    }
}
