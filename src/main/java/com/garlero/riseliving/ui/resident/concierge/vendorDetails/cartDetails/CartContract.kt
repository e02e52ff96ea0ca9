/*
 * Holds one nested view interface. Calling calculateCostWithAmountFees with no arguments asks for
 * a recalculation with no bank verification fee, because the defaults are false and 0.0.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.cartDetails

/**
 * What the payment picker (PaymentController) asks of the cart screen.
 */
interface CartContract {

    interface IView {
        /**
         * Recalculates the costs for the chosen payment type; the arguments carry a bank
         * verification fee, if one applies.
         */
        fun calculateCostWithAmountFees(
            applyCustomPlaidBankVerificationFee: Boolean = false,
            plaidBankVerificationFeeAmount: Double = 0.0
        )

        /**
         * True when a card or bank account is chosen.
         */
        fun paymentCardAccountSelected(cardAccountSelected: Boolean)
    }
}
